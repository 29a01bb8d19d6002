/*
 * Loads native ads on the main thread with the listeners, template maps and options collected by
 * the builder. Each loadAd creates a fresh AdWrapper, configures it, starts the load and keeps
 * only a weak reference to it. isLoading and getMediationAdapterName read through that reference,
 * so they answer about the most recent load and fall back to false or null before any load or once
 * the wrapper is garbage collected. A single lock serializes the wrapper creation on the main
 * thread with these queries from other threads.
 */
package ads.init;

import android.content.Context;

import com.google.android.gms.ads.internal.client.AdRequestParcel;
import com.google.android.gms.ads.internal.client.AdSizeParcel;
import com.google.android.gms.ads.internal.formats.NativeAdOptionsParcel;
import com.google.android.gms.ads.internal.util.client.VersionInfoParcel;

import ads.formats.AdListener;
import ads.formats.AdapterCreator;
import androidx.annotation.Keep;
import ads.formats.MainThread;
import ads.formats.NativeListener;
import ads.formats.TemplateBuilder;
import ads.formats.TemplateListener;

import androidx.collection.SimpleArrayMap;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import ads.client.AdEventListener;
import ads.client.NativeAdManager;
import ads.client.PublisherListener;

@Keep
public class NativeAdManagerStub extends NativeAdManager.Stub {
   private final Context context;
   private final String adUnitId;
   private final Object lock = new Object();
   /**
    * The same instance as the builder's map, so it can change after construction.
    */
   private final SimpleArrayMap<String, TemplateListener> templateListeners;
   private final AdapterCreator requestConfig;
   private final NativeAdOptionsParcel nativeOptions;
   private final NativeListener nativeListener;
   private final AdListener adListener;
   private final SimpleArrayMap<String, TemplateBuilder> templateBuilders;
   private final AdSizeHolder adSizeHolder;
   private final VersionInfoParcel versionInfo;
   private final List<String> assetKeys;
   private final AdEventListener listener;
   /**
    * Weak, so this manager does not keep a finished ad alive; replaced on every loadAd.
    */
   private WeakReference<AdWrapper> adRef;
   private final PublisherListener publisherListener;

   NativeAdManagerStub(Context context, String adUnitId, AdapterCreator requestConfig, VersionInfoParcel versionInfo, AdEventListener listener, AdListener adListener, NativeListener nativeListener, SimpleArrayMap<String, TemplateBuilder> templateBuilders, SimpleArrayMap<String, TemplateListener> templateListeners, NativeAdOptionsParcel nativeOptions, PublisherListener publisherListener, AdSizeHolder adSizeHolder) {
      this.context = context;
      this.adUnitId = adUnitId;
      this.requestConfig = requestConfig;
      this.versionInfo = versionInfo;
      this.listener = listener;
      this.nativeListener = nativeListener;
      this.adListener = adListener;
      this.templateBuilders = templateBuilders;
      this.templateListeners = templateListeners;
      this.nativeOptions = nativeOptions;
      this.assetKeys = this.collectAssetFlags();
      this.publisherListener = publisherListener;
      this.adSizeHolder = adSizeHolder;
   }

   /**
    * Builds the list of ad kinds requested: "1" if a native listener is set, "2" if an ad listener
    * is set, "3" if any template builder exists. For example, a native listener plus one template
    * gives ["1", "3"].
    */
   private List<String> collectAssetFlags() {
      ArrayList<String> list = new ArrayList<>();
      if(this.nativeListener != null) {
         list.add("1");
      }

      if(this.adListener != null) {
         list.add("2");
      }

      if(this.templateBuilders.size() > 0) {
         list.add("3");
      }

      return list;
   }

   /**
    * Protected so a subclass can run the task another way.
    */
   protected void postToMainThread(Runnable runnable) {
      MainThread.handler.post(runnable);
   }

   @Override
   public void loadAd(final AdRequestParcel adRequest) {
      // The request object is captured and used later on the main thread, so loadAd returns before
      // loading starts.
      this.postToMainThread(new Runnable() {
         @Override
         public void run() {
            synchronized(NativeAdManagerStub.this.lock) {
               AdWrapper adWrapper = NativeAdManagerStub.this.createAdWrapper();
               NativeAdManagerStub.this.adRef = new WeakReference(adWrapper);
               adWrapper.setAdListener(NativeAdManagerStub.this.adListener);
               adWrapper.setNativeListener(NativeAdManagerStub.this.nativeListener);
               adWrapper.setTemplateBuilders(NativeAdManagerStub.this.templateBuilders);
               adWrapper.setListener(NativeAdManagerStub.this.listener);
               adWrapper.setTemplateListeners(NativeAdManagerStub.this.templateListeners);
               // Recomputed here rather than reusing assetKeys, so templates added to the shared
               // maps after construction are counted.
               adWrapper.setAssetKeys(NativeAdManagerStub.this.collectAssetFlags());
               adWrapper.setNativeOptions(NativeAdManagerStub.this.nativeOptions);
               adWrapper.setPublisherListener(NativeAdManagerStub.this.publisherListener);
               adWrapper.load(adRequest);
            }
         }
      });
   }

   protected AdWrapper createAdWrapper() {
      // Always requests the native ad size for the given context.
      return new AdWrapper(this.context, this.adSizeHolder, AdSizeParcel.nativeAdSize(this.context), this.adUnitId, this.requestConfig, this.versionInfo);
   }

   @Override
   public boolean isLoading() {
      synchronized(this.lock) {
         boolean loading = false;
         // No load has been posted yet.
         if(this.adRef != null) {
            AdWrapper adWrapper;
            // The wrapper may have been collected, in which case it is reported as not loading.
            if((adWrapper = this.adRef.get()) != null) {
               loading = adWrapper.isLoading();
            }

            return loading;
         } else {
            return false;
         }
      }
   }

   @Override
   public String getMediationAdapterName() {
      synchronized(this.lock) {
         if(this.adRef != null) {
            AdWrapperInfo adWrapper;
            // AdWrapper is usable as AdWrapperInfo here; null is returned when the wrapper is
            // gone.
            return (adWrapper = this.adRef.get()) != null?adWrapper.getMediationAdapterName():null;
         } else {
            return null;
         }
      }
   }
}
