// Stand-in for the Google Mobile Ads SDK's own type, under the name the ad files use (the ad SDK is not rebuilt; see README).
package ads.formats;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.Future;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/** Loads the images and media of a native ad from its JSON. Here the image is its URL. */
public class AssetLoader {

    public interface AssetParser {
        ads.nativead.NativeAdModel.Assets parse(AssetLoader assetLoader, JSONObject json)
                throws InterruptedException, ExecutionException, JSONException;
    }

    public List<ResultFuture<ads.nativead.NativeImage>> loadImages(JSONObject json, String key, boolean required,
                                                                 boolean allowCaching, boolean allowDeferred) throws JSONException {
        List<ResultFuture<ads.nativead.NativeImage>> images = new ArrayList<>();
        JSONArray array = required ? json.getJSONArray(key) : json.optJSONArray(key);
        for (int i = 0; array != null && i < array.length(); i++) {
            // Futures are completed before return, so get never blocks. allowCaching and
            // allowDeferred are ignored, and no image is downloaded.
            ResultFuture<ads.nativead.NativeImage> future = new ResultFuture<>();
            JSONObject image = array.getJSONObject(i);
            future.complete(new ads.nativead.NativeImage(image.getString("url")));
            images.add(future);
        }
        return images;
    }

    public Future<ImageAsset> loadImage(JSONObject json, String key, boolean required, boolean allowCaching) throws JSONException {
        ResultFuture<ImageAsset> future = new ResultFuture<>();
        JSONObject image = required ? json.getJSONObject(key) : json.optJSONObject(key);
        future.complete(image == null ? null : new ads.nativead.NativeImage(image.getString("url")));
        return future;
    }

    public Future<ads.nativead.MediaContent> loadMediaContent(JSONObject json) {
        ResultFuture<ads.nativead.MediaContent> future = new ResultFuture<>();
        JSONObject video = json.optJSONObject("video");
        future.complete(video == null ? null : new ads.nativead.MediaContent());
        return future;
    }
}
