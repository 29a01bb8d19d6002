package ads.formats;

import androidx.annotation.Keep;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.AsyncTask;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.webkit.WebView;

import ads.init.AdRequestSender;
import ads.util.AppLogger;

import com.google.android.gms.ads.internal.request.AdResponseParcel;

/**
 * Repeatedly draws the web view into a bitmap and counts non-transparent pixels until an ad is
 * seen, stop() is called, or the retry budget runs out.
 */
@Keep
public class AdVisibilityChecker implements Runnable {
    protected final AdWebView adWebView;

    private final int height;

    private final int width;

    private final long initialDelayMs;

    private final android.os.Handler handler;

    private long retryDelayMs;

    private WebViewCallbacks.AdVisibilityListener listener;

    protected boolean adDetected;

    protected boolean stopped;

    public AdVisibilityChecker(WebViewCallbacks.AdVisibilityListener listener, AdWebView adWebView, int width, int height) {
        // The last argument works as a retry budget, because each check subtracts one from it. The
        // defaults allow up to 50 checks, about 200 ms apart.
        this(listener, adWebView, width, height, 200L, 50L);
    }

    public AdVisibilityChecker(WebViewCallbacks.AdVisibilityListener listener, AdWebView adWebView, int width, int height, long initialDelayMs, long retryDelayMs) {
        this.initialDelayMs = initialDelayMs;
        this.retryDelayMs = retryDelayMs;
        // Uses a main-looper handler so that run() and the view work in onPreExecute happen on the
        // main thread.
        this.handler = new android.os.Handler(Looper.getMainLooper());
        this.adWebView = adWebView;
        this.listener = listener;
        this.stopped = false;
        this.adDetected = false;
        this.height = height;
        this.width = width;
    }

    public void loadAd(AdResponseParcel response) {
        AdWebViewClient client = new AdWebViewClient(this, this.adWebView, response.url);
        loadHtml(response, client);
    }

    public void loadHtml(AdResponseParcel response, AdWebViewClient client) {
        String baseUrl = null;
        adWebView.setWebViewClient(client);
        // An empty or null base leaves baseUrl null.
        if (!TextUtils.isEmpty(response.baseUrl))
            baseUrl = AdRequestSender.getUrlHelper().resolveUrl(response.baseUrl);
        adWebView.loadDataWithBaseURL(baseUrl, response.html, "text/html", "UTF-8", null);
    }

    public void scheduleCheck() {
        handler.postDelayed(this, initialDelayMs);
    }

    public synchronized void stop() {
        this.stopped = true;
    }

    public synchronized boolean isStopped() {
        return this.stopped;
    }

    /**
     * Returns true, if ad (visible pixels) was detected.
     */
    public boolean isAdDetected() {
        return this.adDetected;
    }

    @Override
    public void run() {
        // With no web view, or after stop(), the listener still gets one onVisibilityChecked call
        // and adDetected keeps its value.
        if (adWebView != null)
            if (isStopped()) {
                listener.onVisibilityChecked(adWebView, true);
                return;
            } else {
                new PixelCheckTask(adWebView.getWebView()).execute(new Void[0]);
                return;
            }
        listener.onVisibilityChecked(adWebView, true);
    }

    protected final class PixelCheckTask extends AsyncTask {

        private final WebView webView;
        private Bitmap bitmap;

        public PixelCheckTask(WebView webView) {
            super();
            this.webView = webView;
        }

        /**
         * Samples every 10th pixel in each direction, but divides by the full pixel count. For a
         * 320x50 bitmap that is 160 samples over 16000 pixels, so filledPct = px / 160. At least
         * 17 non-zero samples are needed to exceed 0.1.
         */
        protected synchronized Boolean countPixels(Void... params) {
            final int bmpWidth = this.bitmap.getWidth();
            final int bmpHeight = this.bitmap.getHeight();
            if (bmpWidth == 0 || bmpHeight == 0) {
                return false;
            }
            int px = 0;
            // Sample every 10th pixel in both directions
            for (int x = 0; x < bmpWidth; x += 10) {
                for (int y = 0; y < bmpHeight; y += 10) {
                    int color = bitmap.getPixel(x, y);
                    // Only fully transparent black (0) counts as empty.
                    if (color != 0) {
                        px++;
                    }
                }
            }

            final double filledPct = (px / (bmpWidth * bmpHeight / 100.0));
            return filledPct > 0.1;
        }

        protected void handleResult(Boolean result) {
            // The budget drops on every result, including a successful detection.
            --retryDelayMs;

            // Retries only when nothing was detected, the checker is not stopped and budget
            // remains. Otherwise the result is recorded and the listener is told once.
            if (!result && !isStopped() && retryDelayMs > 0L) {
                if (retryDelayMs > 0L) {
                    if (AppLogger.isLoggable(Log.VERBOSE)) {
                        AppLogger.debug("Ad not detected, scheduling another run.");
                    }
                    handler.postDelayed(AdVisibilityChecker.this, initialDelayMs);
                }
                return;
            }
            adDetected = result;
            listener.onVisibilityChecked(adWebView, true);
        }

        @Override
        protected Object doInBackground(Object[] params) {
            return countPixels((Void[]) params);
        }

        @Override
        protected void onPostExecute(Object result) {
            handleResult((Boolean) result);
        }

        @Override
        protected synchronized void onPreExecute() {
            // Runs on the main thread, laying out and drawing at the fixed size into a new bitmap.
            // The background step then reads only that bitmap.
            bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
            webView.setVisibility(View.VISIBLE);
            webView.measure(
                    View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.UNSPECIFIED),
                    View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.UNSPECIFIED)
            );
            webView.layout(0, 0, width, height);

            Canvas canvas = new Canvas(bitmap);
            webView.draw(canvas);
            webView.invalidate();
        }
    }
}
