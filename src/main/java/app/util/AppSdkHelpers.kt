package app.util

// Helpers copied from the ad and analytics SDKs (AdMob, measurement, InMobi, conscrypt, AppLovin
// JSON glue, dnsjava): they need SDK internals that no registry serves and nothing in the app
// calls them, so this file stays out of the build (build-exclude.txt). Moved out of AppUtils.kt.

import android.graphics.Paint
import android.net.Uri
import android.os.Bundle
import android.os.Parcel
import android.os.RemoteException
import android.view.View
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import ads.listener.AdUtils
import app.ads.nativead.AdSettingKey
import app.util.json.JsonUtils
import app.util.json.ResultCallback
import com.google.android.gms.dynamic.IObjectWrapper
import com.google.android.gms.internal.ads.zzazk
import com.google.android.gms.measurement.internal.zzfl
import com.inmobi.media.fn
import com.inmobi.media.gk
import com.torbelia.proxy.fast.account.ui.LoginFragment
import dns.text.ParseErrorFactory
import kotlin.jvm.internal.Ref
import org.conscrypt.OpenSSLProvider
import org.json.JSONException
import org.json.JSONObject
import org.xbill.DNS.TextParseException
import org.xmlpull.v1.XmlPullParser
import java.util.Date
import java.util.concurrent.TimeUnit

object AppSdkHelpers {
    
    fun putPairsAndNewBuilder(p: OpenSSLProvider, k1: String, v1: String, k2: String, v2: String): StringBuilder {
        // Both pairs go into the provider as a side effect, and if k1 equals k2 the second value
        // replaces the first. The returned builder is new and empty.
        p.put(k1, v1)
        p.put(k2, v2)
        return StringBuilder()
    }
    
    fun newIntRef(x: Any?): Ref.IntRef {
        // verify runs only for its side effect. The returned ref starts at 0 and takes nothing
        // from x.
        AdUtils.verify(x)
        return Ref.IntRef()
    }
    
    fun newObjectRef(x: Any?): Ref.ObjectRef<Any?> {
        // The returned ref starts out holding null, whatever x is.
        AdUtils.verify(x)
        return Ref.ObjectRef()
    }
    
    fun newEmptyJsonObject(): JSONObject {
        // update() runs on every call, before the empty object is returned.
        JsonUtils.sdkInstance.controller().update()
        return JSONObject()
    }
    
    fun newParseException(p1: String, p2: String, f: ParseErrorFactory): TextParseException {
        return f.createException(StringBuffer().append(p1).append(p2).toString())
    }
    
    fun logEvent(number: Int, int1: Int, str: String, boolean: Boolean) {
        JsonUtils.sdkInstance.logger().log(number, int1, str, boolean)
    }
    
    fun logInfo(logger: zzfl, str: String) {
        logger.zzat().zzb().zza(str)
    }
    
    fun logError(logger: zzfl, str: String) {
        logger.zzat().zze().zza(str)
    }
    
    fun logWarning(logger: zzfl, str: String) {
        logger.zzat().zzk().zza(str)
    }
    
    fun reportException(error: Exception, listener: fn) {
        listener.a(gk(error))
    }
    
    fun appendAndPut(builder: StringBuilder, p1: String, p2: String, p: OpenSSLProvider, key: String) {
        builder.append(p1)
        builder.append(p2)
        // The whole builder content is stored under key, including anything it held before p1 and
        // p2 were appended.
        p.put(key, builder.toString())
    }
    
    fun reportJsonException(exception: JSONException, listener: fn) {
        listener.a(gk(exception))
    }
    
    fun putAndReport(json: JSONObject, key: String, value: Boolean, callback: ResultCallback, result: JSONObject) {
        JsonUtils.putBooleanValue(json, key, value)
        // The value is stored in json before the callback fires, and it is result that is
        // dispatched.
        callback.onResult(result).dispatch()
    }
    
    fun newRemoteException(str: String, throwable: Throwable): RemoteException {
        // The message and throwable go only to zzazk.zzc. The returned exception carries neither.
        zzazk.zzc(str, throwable)
        return RemoteException()
    }
    
    fun newTimeoutRequest(unit: TimeUnit, value: Long, action: String): AdSettingKey {
        // The value is converted to milliseconds first; e.g. SECONDS and 5 give 5000. TimeUnit
        // saturates at Long.MAX_VALUE instead of overflowing.
        return AdSettingKey.create(action, unit.toMillis(value))
    }
    
    fun readObjectWrapper(parcel: Parcel): IObjectWrapper {
        // The parcel is recycled once its binder has been read, so the caller must not read from
        // or recycle it again after this returns.
        return IObjectWrapper.Stub.asInterface(parcel.readStrongBinder()).also {
            parcel.recycle()
        }
    }
    
    fun appendViewDescription(view: RecyclerView, builder: StringBuilder): String {
        // The builder is modified in place, and the returned string includes whatever it already
        // held.
        builder.append(view.z())
        return builder.toString()
    }
}
