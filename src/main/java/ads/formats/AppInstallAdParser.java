/*
 * Builds an AppInstallAd from a native ad JSON object on behalf of AssetLoader. The image list,
 * app icon and media content loads are all started before any result is awaited, so they can run
 * together; the parser then blocks on each future in turn. The two constructor flags go to the
 * asset loader to control caching and, for the image list, deferred loading.
 */
package ads.formats;

import androidx.annotation.Keep;

import android.os.Bundle;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.Future;

import org.json.JSONException;
import org.json.JSONObject;

import ads.nativead.AppInstallAd;
import ads.nativead.MediaContent;
import ads.nativead.NativeAdModel;
import ads.nativead.NativeImage;

@Keep
public class AppInstallAdParser implements AssetLoader.AssetParser {
    private final boolean allowCaching;
    private final boolean allowDeferredLoading;

    public AppInstallAdParser(boolean allowCaching, boolean allowDeferredLoading) {
        this.allowCaching = allowCaching;
        this.allowDeferredLoading = allowDeferredLoading;
    }

    @Override
    public NativeAdModel.Assets parse(AssetLoader assetLoader, JSONObject json) throws InterruptedException, ExecutionException, JSONException {
        return parseAppInstallAd(assetLoader, json);
    }

    public AppInstallAd parseAppInstallAd(AssetLoader assetLoader, JSONObject json) throws InterruptedException, ExecutionException, JSONException {
        List<ResultFuture<NativeImage>> imageFutures = assetLoader.loadImages(json, "images", true, allowCaching, allowDeferredLoading);
        Future iconFuture = assetLoader.loadImage(json, "app_icon", true, allowCaching);
        Future videoFuture = assetLoader.loadMediaContent(json);
        List<NativeImage> images = new ArrayList<NativeImage>();
        for (ResultFuture<NativeImage> future : imageFutures) {
            // Images keep the order in which the loader returned their futures, and each get()
            // waits for that image before the next is read.
            images.add(future.get());
        }
        // headline, body and call_to_action are required and throw JSONException if absent. rating
        // defaults to -1.0, and store and price default to an empty string. Both get() calls
        // block, and an ExecutionException or InterruptedException passes to the caller.
        return new AppInstallAd(json.getString("headline"), images, json.getString("body"), (ImageAsset) iconFuture.get(),
                json.getString("call_to_action"), json.optDouble("rating", -1.0d), json.optString("store"),
                json.optString("price"), (MediaContent) videoFuture.get(), new Bundle());
    }
}
