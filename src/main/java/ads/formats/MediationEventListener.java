/*
 * Receives mediation outcomes: a failure with a code, or an opened event with a string argument.
 */
package ads.formats;

public interface MediationEventListener {
    void onAdFailed(String error, int errorCode);
    void onAdOpened(String error);
}
