package ads.formats;

/**
 * Two callbacks: onStatus carries an integer status, and onComplete carries nothing.
 */
public interface ResultCallback2 {
    void onStatus(int status);
    void onComplete();
}
