/*
 * Wraps Firebase Remote Config in a single, lazily created instance whose in-app defaults come
 * from the remote_config_defaults XML resource. The constructor walks that resource with a pull
 * parser, pairing the key and value text of each entry element into a map. It then hands the map
 * to setDefaultsAsync.
 */
package app.remoteconfig;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.XmlResourceParser;

import com.google.android.gms.tasks.Tasks;

import java.io.IOException;
import java.util.Date;
import java.util.HashMap;

import kotlin.LazyThreadSafetyMode;

import org.jetbrains.annotations.NotNull;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.xmlpull.v1.XmlPullParserException;

import vpn.fastvpn.freevpn.R;

import com.base.lib.framework.BaseApplication;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;

import kotlin.Lazy;
import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

import kotlin.LazyKt;

public final class RemoteConfigManager {
   @NotNull
   public static final Lazy lazyInstance$delegate = LazyKt.lazy(LazyThreadSafetyMode.SYNCHRONIZED, DataFactory.INSTANCE);
   @NotNull
   public static final RemoteConfigManager instance = null;
   public FirebaseRemoteConfig remoteConfig;

   public RemoteConfigManager() {
      FirebaseRemoteConfig config = FirebaseRemoteConfig.getInstance();
      Intrinsics.checkNotNullExpressionValue(config, "FirebaseRemoteConfig.getInstance()");
      this.remoteConfig = config;
      Context context = BaseApplication.getAppContext();
      HashMap defaults = new HashMap();

      try {
         Resources resources = context.getResources();
         if(resources != null) {
            XmlResourceParser parser = resources.getXml(R.xml.remote_config_defaults);
            try {
            // tagName is the element currently open, so a TEXT event can tell whether it belongs
            // to a key or a value.
            String tagName = null;
            String key = null;
            String value = null;

            // collects the key/value pairs of every "entry" element
            for(int eventType = parser.getEventType(); eventType != 1; eventType = parser.next()) {
               // The event codes are XmlPullParser constants: 2 START_TAG, 3 END_TAG, 4 TEXT, and
               // 1 END_DOCUMENT, which ends the loop.
               if(eventType == 2) {
                  tagName = parser.getName();
               } else if(eventType == 3) {
                  if(parser.getName().equals("entry")) {
                     // An entry that lacks a key or a value is skipped. A later entry with the
                     // same key overwrites the earlier one.
                     if(key != null && value != null) {
                        defaults.put(key, value);
                     }

                     key = null;
                     value = null;
                  }

                  // Cleared on every end tag, so whitespace text between elements is never stored
                  // as a key or value.
                  tagName = null;
               } else if(eventType == 4 && tagName != null) {
                  int hash = tagName.hashCode();
                  // The hash comparison only pre-filters; the equals call decides between "value"
                  // and "key".
                  if(hash != 106079) {
                     if(hash == 111972721 && tagName.equals("value")) {
                        value = parser.getText();
                     }
                  } else if(tagName.equals("key")) {
                     key = parser.getText();
                  }
               }
            }
            } finally {
               parser.close();
            }
         }
      } catch (IOException ignored) {
      } catch (XmlPullParserException ignored) {
      }

      // The returned task is not awaited here.
      config.setDefaultsAsync(defaults);
   }

   @NotNull
   public static final RemoteConfigManager getInstance() {
      return (RemoteConfigManager)lazyInstance$delegate.getValue();
   }

   // reads "ad_abtest" from the active config, falling back to the defaults
   @NotNull
   public final String getAdAbTest() {
      String result = this.remoteConfig.getString("ad_abtest");
      Intrinsics.checkNotNullExpressionValue(result, "remoteConfig.getString(\"ad_abtest\")");
      return result;
   }
}
