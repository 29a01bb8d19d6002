// Stand-in for the AWS SDK's S3 client (see README: S3 uploads stay on the phone).
package com.amazonaws.services.s3;

import com.amazonaws.auth.CognitoCachingCredentialsProvider;

public class AmazonS3Client {

    /**
     * The credentials are ignored.
     */
    public AmazonS3Client(CognitoCachingCredentialsProvider credentials) {
    }
}
