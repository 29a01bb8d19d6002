/*
 * Receives lifecycle callbacks, each Command, and integer progress updates.
 */
package app.command;

public interface CommandListener {
    void onCreate();

    void onResume();

    void onCommand(Command command);

    void onProgress(int progress);

    void onFinish();

    void onStop();
    void onDestroy();
}
