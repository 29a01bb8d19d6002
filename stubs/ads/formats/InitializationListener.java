// Stand-in for the Google Mobile Ads SDK's own type, under the name the ad files use (the ad SDK is not rebuilt; see README).
package ads.formats;

public interface InitializationListener {
    java.util.concurrent.ExecutorService getExecutor();

    ClassLoader getClassLoader();

    byte[] getKey();

    AesCipher getAesCipher();
}
