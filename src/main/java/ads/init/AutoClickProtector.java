/*
 * Holds back ad clicks that were not preceded by a real touch, according to a per-ad configuration
 * parcel. Input code calls markTouched, click handling asks isClickAllowed, and a blocked click
 * can be reported to the configured URLs. The touched flag is never reset, so one touch allows
 * every later click from this instance.
 */
package ads.init;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

import com.google.android.gms.ads.internal.request.AutoClickProtectionConfigurationParcel;

import ads.formats.AdOwner;
import androidx.annotation.Keep;

import ads.util.AppLogger;

import java.util.Iterator;

@Keep
public class AutoClickProtector {
   private final Context context;
   private boolean touched;
   private final AutoClickProtectionConfigurationParcel config;

   public AutoClickProtector(Context context) {
      // Passes false as the enabled value of the configuration.
      this(context, false);
   }

   public AutoClickProtector(Context context, AdOwner.Holder holder) {
      this.context = context;
      AutoClickProtectionConfigurationParcel parcel;
      // A missing holder or missing response config falls back to a default-constructed parcel.
      if(holder == null || holder.response.autoClickConfig == null) {
         parcel = new AutoClickProtectionConfigurationParcel();
      } else {
         parcel = holder.response.autoClickConfig;
      }

      this.config = parcel;
   }

   public AutoClickProtector(Context context, boolean enabled) {
      this.context = context;
      this.config =  new AutoClickProtectionConfigurationParcel(enabled);
   }

   public void markTouched() {
      this.touched = true;
   }

   public boolean isClickAllowed() {
      // True when protection is off or a touch has been seen; false only when enabled and
      // untouched.
      return !this.config.enabled || this.touched;
   }

   public void reportBlockedClick(String navigationUrl) {
      if(navigationUrl == null) {
         // Null becomes empty so the placeholder is still replaced with an empty value.
         navigationUrl = "";
      }

      AppLogger.error("Action was blocked because no touch was detected.");
      // Nothing is sent unless the protection is enabled and the report URL list exists; empty
      // entries in it are skipped.
      if(this.config.enabled && this.config.reportUrls != null) {
         Iterator<String> urls = this.config.reportUrls.iterator();

         // Each configured URL gets the blocked navigation URL filled in and is then requested.
         while(urls.hasNext()) {
            String url = urls.next();
            if(!TextUtils.isEmpty(url)) {
               // Uri.encode percent-encodes the URL, so a navigation URL of "a b" is inserted as
               // "a%20b".
               url = url.replace("{NAVIGATION_URL}", Uri.encode(navigationUrl));
               AdRequestSender.getInstance().sendRequest(this.context, "", url);
            }
         }
      }

   }
}
