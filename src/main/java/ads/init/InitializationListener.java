/*
 * Callback contract with separate success and failure notifications for initialization.
 */
package ads.init;

public interface InitializationListener {
    void onInitialized();

    void onInitializationFailed();
}
