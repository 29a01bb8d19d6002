// Stand-in for the AWS SDK's TransferUtility (see README: S3 uploads stay on the phone).
// An upload copies the file to files/s3/<bucket>/<key> in the app's storage, where a run or a
// test reads it back.
package com.amazonaws.mobileconnectors.s3.transferutility;

import android.content.Context;

import com.amazonaws.services.s3.AmazonS3Client;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

public class TransferUtility {

    private static int nextId = 1;

    private final Context context;

    public TransferUtility(AmazonS3Client client, Context context) {
        this.context = context.getApplicationContext();
    }

    public static File storedObject(Context context, String bucket, String key) {
        return new File(context.getFilesDir(), "s3/" + bucket + "/" + key);
    }

    /**
     * Copies at once on the calling thread and ignores the client; key "a/b.png" in bucket "x"
     * lands at files/s3/x/a/b.png.
     */
    public TransferObserver upload(String bucket, String key, File file) {
        File target = storedObject(context, bucket, key);
        try {
            target.getParentFile().mkdirs();
            Files.copy(file.toPath(), target.toPath(), StandardCopyOption.REPLACE_EXISTING);
            return new TransferObserver(nextId++, target.length(), null);
        } catch (IOException e) {
            return new TransferObserver(nextId++, 0, e);
        }
    }
}
