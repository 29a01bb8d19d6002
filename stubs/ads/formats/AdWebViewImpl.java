// Stand-in for the Google Mobile Ads SDK's ad web view, under the name the ad files use (the ad SDK is not rebuilt; see README).
// A plain WebView that keeps the ad state the ad code sets and reads.
package ads.formats;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import ads.frame.AdFrame;
import ads.init.AdSizeInfo;

import com.google.android.gms.ads.internal.client.AdSizeParcel;
import com.google.android.gms.ads.internal.util.client.VersionInfoParcel;

import java.util.Map;

import org.json.JSONObject;

public class AdWebViewImpl extends WebView implements AdWebView {

    private Activity activity;
    private Context context;
    private boolean customClose;
    private int position;
    private AdFrame adView;
    private AdFrame overlayView;
    private AdFrame adFrame;
    private boolean interstitial;
    private boolean interstitialMode;
    private boolean scrollable;
    private int requestedHeight;
    private int requestedOrientation;
    private View.OnClickListener clickListener;
    private AdSizeInfo adSizeInfo;
    private AdSlot adSlot;
    private AdSizeParcel adSizeParcel;
    private String adUrl;
    private VersionInfoParcel versionInfo;
    private InterstitialListener interstitialListener;
    private AdListener adListener;
    private boolean destroyed;
    private View.OnClickListener onClickListener;
    private View.OnTouchListener onTouchListener;
    private boolean ready;
    private View adContentView;
    private boolean loading;
    private OverlayController overlayController;
    private InAppBrowser inAppBrowser;

    public AdWebViewImpl(Context context) {
        super(context);
    }

    /** A view that takes over another ad web view's place and state. */
    public AdWebViewImpl(AdWebView inner) {
        super(inner.getContext());
        adSizeParcel = inner.getAdSizeParcel();
        adUrl = inner.getAdUrl();
    }

    @Override
    public Activity getActivity() {
        return activity;
    }

    @Override
    public void setContext(Context context) {
        this.context = context;
    }

    @Override
    public void setCustomClose(boolean customClose) {
        this.customClose = customClose;
    }

    @Override
    public void setPosition(int position) {
        this.position = position;
    }

    @Override
    public AdFrame getAdView() {
        return adView;
    }

    @Override
    public AdFrame getOverlayView() {
        return overlayView;
    }

    @Override
    public void setAdFrame(AdFrame adFrame) {
        this.adFrame = adFrame;
    }

    @Override
    public void attachAdFrame(AdFrame adFrame) {
    }

    @Override
    public boolean isInterstitial() {
        return interstitial;
    }

    @Override
    public void setInterstitialMode(boolean interstitialMode) {
        this.interstitialMode = interstitialMode;
    }

    @Override
    public void setAdSize(AdSizeParcel adSize) {
        this.adSizeParcel = adSize;
    }

    @Override
    public void setScrollable(boolean canScroll) {
        this.scrollable = canScroll;
    }

    @Override
    public int getRequestedHeight() {
        return requestedHeight;
    }

    @Override
    public void setRequestedOrientation(int screenOrientation) {
        this.requestedOrientation = screenOrientation;
    }

    @Override
    public View.OnClickListener getClickListener() {
        return clickListener;
    }

    @Override
    public Context getApplicationContext() {
        return getContext().getApplicationContext();
    }

    @Override
    public AdSize getAdSize() {
        return null;
    }

    @Override
    public AdSizeInfo getAdSizeInfo() {
        return adSizeInfo;
    }

    @Override
    public AdSlot getAdSlot() {
        return adSlot;
    }

    @Override
    public AdSizeParcel getAdSizeParcel() {
        return adSizeParcel;
    }

    @Override
    public String getAdUrl() {
        return adUrl;
    }

    @Override
    public VersionInfoParcel getVersionInfo() {
        return versionInfo;
    }

    @Override
    public void setAdUrl(String adUrl) {
        this.adUrl = adUrl;
    }

    @Override
    public InterstitialListener getInterstitialListener() {
        return interstitialListener;
    }

    @Override
    public void setAdListener(AdListener adListener) {
        this.adListener = adListener;
    }

    @Override
    public void startRendering() {
    }

    @Override
    public void stopRendering() {
    }

    @Override
    public void resetAdState() {
    }

    @Override
    public boolean isDestroyed() {
        return destroyed;
    }

    @Override
    public void destroyWebView() {
    }

    @Override
    public void refreshAd() {
    }

    @Override
    public void initialize(Context context, AdSizeParcel adSize, AdSignalStore signalStore) {
        this.adSizeParcel = adSize;
    }

    @Override
    public void setOnClickListener(View.OnClickListener listener) {
        // Unlike View.setOnClickListener, super is not called. The listener is only kept in a
        // field, so the view is not made clickable and taps never reach it.
        this.onClickListener = listener;
    }

    @Override
    public void setOnTouchListener(View.OnTouchListener listener) {
        // Likewise, View never sees this touch listener, so touch events do not call it.
        this.onTouchListener = listener;
    }

    @Override
    public void evaluateScript(String script) {
    }

    @Override
    public boolean isReady() {
        return ready;
    }

    @Override
    public View getAdContentView() {
        return adContentView;
    }

    @Override
    public boolean isLoading() {
        return loading;
    }

    @Override
    public void onJsonMessage(String messageName, JSONObject message) {
    }

    @Override
    public void onBridgeMessage(String messageName, String data) {
    }

    @Override
    public WebView getWebView() {
        return this;
    }

    @Override
    public AdListener getAdListener() {
        return adListener;
    }

    @Override
    public void cleanUp() {
    }

    @Override
    public OverlayController getOverlayController() {
        return overlayController;
    }

    @Override
    public InAppBrowser getInAppBrowser() {
        return inAppBrowser;
    }

    @Override
    public void dispatchEvent(String eventName, Map<String, ?> eventData) {
    }

    @Override
    public void onInitialized() {
    }

    @Override
    public void onInitializationFailed() {
    }
}
