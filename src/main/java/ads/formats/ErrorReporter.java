/*
 * Callback that receives an error label, a message and a stack trace as text.
 */
package ads.formats;

public interface ErrorReporter {
    void reportError(String error, String message, String stacktrace);
}
