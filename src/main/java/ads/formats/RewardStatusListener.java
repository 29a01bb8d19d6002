/*
 * Callback contract for reward reporting; the interface fixes no order between its two calls.
 */
package ads.formats;

/**
 * Two callbacks: onStatus carries an integer status, and onComplete carries nothing.
 */
public interface RewardStatusListener {
    void onStatus(int status);
    void onComplete();
}
