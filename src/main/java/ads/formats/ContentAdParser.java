/*
 * Builds a ContentAd from a native ad JSON object on behalf of AssetLoader. The image list,
 * secondary image and media content loads are started first, and only then does the parser wait on
 * each result. The two constructor flags go to the asset loader to control caching and, for the
 * image list, deferred loading.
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

import ads.nativead.ContentAd;
import ads.nativead.MediaContent;
import ads.nativead.NativeAdModel;
import ads.nativead.NativeImage;

@Keep
public class ContentAdParser implements AssetLoader.AssetParser {
    private final boolean allowCaching;
    private final boolean allowDeferredLoading;

    public ContentAdParser(boolean allowCaching, boolean allowDeferredLoading) {
        this.allowCaching = allowCaching;
        this.allowDeferredLoading = allowDeferredLoading;
    }

    @Override
    public NativeAdModel.Assets parse(AssetLoader assetLoader, JSONObject json) throws InterruptedException, ExecutionException, JSONException {
        return parseContentAd(assetLoader, json);
    }

    public ContentAd parseContentAd(AssetLoader assetLoader, JSONObject json) throws InterruptedException, ExecutionException, JSONException {
        List<ResultFuture<NativeImage>> imageFutures = assetLoader.loadImages(json, "images", true, allowCaching, allowDeferredLoading);
        Future secondaryFuture = assetLoader.loadImage(json, "secondary_image", false, allowCaching);
        Future mediaContentFuture = assetLoader.loadMediaContent(json);
        List<NativeImage> images = new ArrayList<NativeImage>();
        // Images keep the order in which the loader returned their futures; each get() blocks
        // until that image is ready.
        for (ResultFuture<NativeImage> future : imageFutures) {
            images.add(future.get());
        }
        // headline, body, call_to_action and advertiser are required and throw JSONException when
        // missing. The secondary image and media futures block here, and any failure passes to the
        // caller as an ExecutionException. The Bundle starts empty.
        return new ContentAd(json.getString("headline"), images, json.getString("body"), (ImageAsset) secondaryFuture.get(),
                json.getString("call_to_action"), json.getString("advertiser"), (MediaContent) mediaContentFuture.get(),
                new Bundle());
    }
}
