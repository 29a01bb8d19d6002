/*
 * Implementers override only the events they need, since every method has an empty default;
 * CloudClient reports write acknowledgements through onServiceTaskCompleted.
 */
package callback;

/**
 * Told about the LAN side of a device: its zero-config service found and resolved, and the
 * results of tasks sent to it. Every method does nothing unless overridden.
 */
public interface ContentsCallback {

    default void onContentsReceived(String task, String[] values, int status) {
    }

    default void onNsdServiceResolved() {
    }

    /** The resolved service can be reached; called right after onNsdServiceResolved. */
    default void onConnected() {
    }

    default void onServiceTaskCompleted(String task, String[] values, int status) {
    }
}
