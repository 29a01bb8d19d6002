/*
 * Checked exception for ad operations, either wrapping an underlying cause or carrying none.
 */
package ads.formats;

public class AdException extends Exception {
    public AdException(Throwable e) {
        super(e);
    }

    public AdException() {
    }
}
