// Stand-in for the AWS SDK's transfer observer (see README: S3 uploads stay on the phone).
// The listener hears the transfer's outcome on the main thread once it is set.
package com.amazonaws.mobileconnectors.s3.transferutility;

import android.os.Handler;
import android.os.Looper;

public class TransferObserver {

    private final int id;
    private final long bytes;
    private final Exception error;

    TransferObserver(int id, long bytes, Exception error) {
        this.id = id;
        this.bytes = bytes;
        this.error = error;
    }

    public void setTransferListener(TransferListener listener) {
        // Each call replays the finished outcome once, so no IN_PROGRESS or partial progress is
        // ever reported.
        new Handler(Looper.getMainLooper()).post(() -> {
            if (error != null) {
                listener.onError(id, error);
                listener.onStateChanged(id, TransferState.FAILED);
                return;
            }
            listener.onProgressChanged(id, bytes, bytes);
            listener.onStateChanged(id, TransferState.COMPLETED);
        });
    }
}
