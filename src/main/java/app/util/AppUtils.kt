package app.util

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

// Small shared helpers for building strings and setting up common objects.
object AppUtils {
    
    
    
    /**
     * StringBuffer is synchronized, unlike the StringBuilder variants below.
     */
    fun newStringBuffer(str: String): StringBuffer {
        return StringBuffer().append(str)
    }
    
    /**
     * Capacity sets only the initial size; the builder still grows if the parts are longer.
     */
    fun newBuilderWithCapacity(capacity: Int, p1: String, p2: String, p3: String, p4: String): StringBuilder {
        return StringBuilder(capacity).append(p1).append(p2).append(p3).append(p4)
    }
    
    fun newStringBuilder(str: String): StringBuilder {
        return StringBuilder().append(str)
    }
    
    fun newBuilderWithInt(str: String, num: Int, str2: String): StringBuilder {
        return StringBuilder().append(str).append(num).append(str2)
    }
    
    fun newBuilderPair(a: String, b: String): StringBuilder {
        return StringBuilder().append(a).append(b)
    }
    
    fun newBuilderTriple(a: String, b: String, c: String): StringBuilder {
        return StringBuilder().append(a).append(b).append(c)
    }
    
    fun putPairsAndNewBuilder(p: OpenSSLProvider, k1: String, v1: String, k2: String, v2: String): StringBuilder {
        // Both pairs go into the provider as a side effect, and if k1 equals k2 the second value
        // replaces the first. The returned builder is new and empty.
        p.put(k1, v1)
        p.put(k2, v2)
        return StringBuilder()
    }
    
    fun newHashMapOf(k: String, v: String): HashMap<String, String> {
        return hashMapOf(k to v)
    }
    
    fun newAntiAliasPaint(aa: Boolean): Paint {
        return Paint().apply { isAntiAlias = aa }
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
    
    fun appendWithChar(builder: StringBuilder, p1: String, p2: Char, p3: String) {
        builder.append(p1)
        builder.append(p2)
        builder.append(p3)
    }
    
    fun newBundleWithString(key: String, value: String): Bundle {
        return Bundle().apply { putString(key, value) }
    }
    
    fun appendThree(builder: StringBuilder, p1: String, p2: String, p3: String) {
        builder.append(p1)
        builder.append(p2)
        builder.append(p3)
    }
    
    fun appendFour(builder: StringBuilder, p1: String, p2: String, p3: String, p4: String) {
        builder.append(p1)
        builder.append(p2)
        builder.append(p3)
        builder.append(p4)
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
    
    fun lerp(p1: Float, p2: Float, p3: Float, p4: Float): Float {
        // Offsets p1 by p2, scales, then shifts; e.g. (5 - 1) * 0.5 + 2 = 4.
        return (p1 - p2) * p3 + p4
    }
    
    fun findViewByIdOrThrow(v: View, id: Int, msg: String): View {
        return v.findViewById(id)
    }
    
    fun scaleAndOffset(a: Int, b: Int, c: Int, offset: Int): Int {
        // Multiplies before dividing, so integer truncation happens only once; e.g. 7 * 3 / 2 + 1
        // = 10 + 1 = 11. A zero c throws ArithmeticException, and a * b can overflow Int before
        // the division.
        return a * b / c + offset
    }
    
    fun newTimeoutRequest(unit: TimeUnit, value: Long, action: String): AdSettingKey {
        // The value is converted to milliseconds first; e.g. SECONDS and 5 give 5000. TimeUnit
        // saturates at Long.MAX_VALUE instead of overflowing.
        return AdSettingKey.create(action, unit.toMillis(value))
    }
    
    fun formatIntStringInt(capacity: Int, p1: String, num: Int): String {
        return StringBuilder(capacity).append(p1).append(num).toString()
    }
    
    fun readObjectWrapper(parcel: Parcel): IObjectWrapper {
        // The parcel is recycled once its binder has been read, so the caller must not read from
        // or recycle it again after this returns.
        return IObjectWrapper.Stub.asInterface(parcel.readStrongBinder()).also {
            parcel.recycle()
        }
    }
    
    fun formatMixed(capacity: Int, p1: String, int1: Int, p2: String, int2: Int): String {
        return StringBuilder(capacity).append(p1).append(int1).append(p2).append(int2).toString()
    }
    
    fun formatStringPair(capacity: Int, a: String, b: String): String {
        return StringBuilder(capacity).append(a).append(b).toString()
    }
    
    fun formatStringTriple(capacity: Int, p1: String, p2: String, p3: String): String {
        return StringBuilder(capacity).append(p1).append(p2).append(p3).toString()
    }
    
    fun appendViewDescription(view: RecyclerView, builder: StringBuilder): String {
        // The builder is modified in place, and the returned string includes whatever it already
        // held.
        builder.append(view.z())
        return builder.toString()
    }
    
    fun concatStringInt(str: String, num: Int): String {
        return str + num
    }
    
    fun concatStringIntChar(str: String, num: Int, c: Char): String {
        return str + num + c
    }
    
    fun concatStringIntString(str: String, num: Int, str2: String): String {
        return str + num + str2
    }
    
    fun concatStringIntStringInt(str: String, num: Int, str2: String, num2: Int): String {
        return str + num + str2 + num2
    }
    
    fun concatStringLong(str: String, l: Long): String {
        return str + l
    }
    
    fun lengthPlus(str: String?, num: Int): Int {
        // A null str becomes "null" through toString(), so lengthPlus(null, 2) returns 6, not 2.
        return str.toString().length + num
    }
    
    fun concatStringUri(str: String, uri: Uri): String {
        return str + uri
    }
    
    fun concatStringFragment(str: String, fragment: Fragment, suffix: String): String {
        return str + fragment + suffix
    }
    
    fun concatStringClass(str: String, cl: Class<*>): String {
        return str + cl
    }
    
    fun concatStringObject(str: String, obj: Any?): String {
        return str + obj
    }
    
    fun concatStrings(str1: String, str2: String): String {
        return str1 + str2
    }
    
    fun getStringResource(prefix: String, key: String, fragment: LoginFragment, l: Int, value: String): String {
        return fragment.getString(l)
    }
    
    fun concatThree(str1: String, str2: String, str3: String): String {
        return str1 + str2 + str3
    }
    
    fun appendIntCharToString(builder: StringBuilder, i: Int, c: Char): String {
        builder.append(i)
        builder.append(c)
        return builder.toString()
    }
    
    fun appendIntStringToString(builder: StringBuilder, i: Int, s: String): String {
        builder.append(i)
        builder.append(s)
        return builder.toString()
    }
    
    fun appendPairToString(builder: StringBuilder, a: String, b: String): String {
        builder.append(a)
        builder.append(b)
        return builder.toString()
    }
    
    fun nowMillis(): Long {
        // Wall-clock time, which can jump if the device clock is changed.
        return Date().time
    }
    
    fun appendTripleToString(builder: StringBuilder, p1: String, p2: String, p3: String): String {
        builder.append(p1)
        builder.append(p2)
        builder.append(p3)
        return builder.toString()
    }
    
    fun appendParserPosition(parser: XmlPullParser, builder: StringBuilder, suffix: String): String {
        builder.append(parser.positionDescription)
        builder.append(suffix)
        return builder.toString()
    }
    
    
}
