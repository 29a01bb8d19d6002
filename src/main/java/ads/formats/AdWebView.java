/*
 * Declares the contract for a web-view-backed ad surface. It covers loading content by URL, raw
 * data or script, measuring itself and placing itself in a layout, and tracking ad size, slot and
 * URL. It also holds listeners and overlay or browser helpers, and moves through pause, resume,
 * rendering and destroy states. Several methods repeat the signatures of Android's View and
 * WebView, so an implementation can forward them directly. The extended listener interfaces add
 * initialization, web-message and native-ad callbacks.
 */
package ads.formats;

import androidx.annotation.Keep;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import ads.init.AdSizeInfo;
import ads.init.InitializationListener;

import com.google.android.gms.ads.internal.client.AdSizeParcel;
import com.google.android.gms.ads.internal.util.client.VersionInfoParcel;

import java.util.Map;

import org.json.JSONObject;

import ads.frame.AdFrame;

/**
 * Keep stops code shrinking from removing or renaming this interface and its methods, so callers
 * that look it up by name still find it.
 */
@Keep
public interface AdWebView extends InitializationListener, WebMessageHandler, NativeAdListener {
    Activity getActivity();
    void setContext(Context context);
    void setCustomClose(boolean customClose);
    void setPosition(int position);
    AdFrame getAdView();
    AdFrame getOverlayView();
    void setAdFrame(AdFrame adFrame);
    void attachAdFrame(AdFrame adFrame);
    boolean isInterstitial();
    void setInterstitialMode(boolean interstitialMode);
    void setAdSize(AdSizeParcel adSize);
    void setScrollable(boolean canScroll);
    int getRequestedHeight();
    int getMeasuredHeight();
    void setRequestedOrientation(int screenOrientation);
    View.OnClickListener getClickListener();
    Context getContext();
    Context getApplicationContext();
    AdSize getAdSize();
    AdSizeInfo getAdSizeInfo();
    AdSlot getAdSlot();
    AdSizeParcel getAdSizeParcel();
    ViewParent getParent();
    String getAdUrl();
    VersionInfoParcel getVersionInfo();
    void setAdUrl(String adUrl);
    InterstitialListener getInterstitialListener();
    void setAdListener(AdListener adListener);
    void setWebViewClient(WebViewClient client);
    void setWebChromeClient(WebChromeClient client);
    void startRendering();
    void stopRendering();
    void resetAdState();
    void destroy();
    boolean isDestroyed();
    boolean isPaused();
    void destroyWebView();
    void refreshAd();
    void initialize(Context context, AdSizeParcel adSize, AdSignalStore signalStore);
    void setBackgroundColor(int color);
    void setOnClickListener(View.OnClickListener listener);
    void setOnTouchListener(View.OnTouchListener listener);
    void measure(int width, int height);
    void loadUrl(String url);
    void evaluateScript(String script);
    void stopLoading();
    boolean isReady();
    View getAdContentView();
    boolean isLoading();

    /**
     * Redeclared from an extended interface: this form receives a message already parsed into a
     * JSONObject, while onBridgeMessage below receives its payload as an unparsed string.
     */
    @Override
    void onJsonMessage(String messageName, JSONObject message);

    @Override
    void onBridgeMessage(String messageName, String data);
    WebView getWebView();
    void loadData(String data, String type, String encoding);
    void loadDataWithBaseURL(String baseUrl, String data, String type, String encoding, String encodingCharset);
    AdListener getAdListener();
    void cleanUp();
    OverlayController getOverlayController();
    InAppBrowser getInAppBrowser();
    ViewGroup.LayoutParams getLayoutParams();
    int getMeasuredWidth();
    /**
     * Takes a caller-supplied array to fill rather than returning one, the same shape as
     * View.getLocationOnScreen, which writes x into index 0 and y into index 1.
     */
    void getLocationOnScreen(int[] position);
    void onPause();
    void onResume();
    void dispatchEvent(String eventName, Map<String, ?> eventData);
}
