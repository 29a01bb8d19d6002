/*
 * Receives native content ad events through the inherited stub's onEvent and hands each one to the
 * AdLoader callback, wrapped in a NativeContentAdWrapper.
 */
package ads.formats;

import androidx.annotation.Keep;

import ads.loader.AdLoader;

@Keep
public class ListenerBridge extends ListenerStub.Stub {
    private final AdLoader.Callback listener;

    public ListenerBridge(AdLoader.Callback callback) {
        this.listener = callback;
    }

    NativeContentAdWrapper wrapEvent(NativeContentAd event) {
        return new NativeContentAdWrapper(event);
    }

    @Override
    public void onEvent(NativeContentAd event) {
        listener.onLoaded(this.wrapEvent(event));
    }
}
