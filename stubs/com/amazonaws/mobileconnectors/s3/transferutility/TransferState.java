// Stand-in for the AWS SDK's transfer states (see README: S3 uploads stay on the phone).
package com.amazonaws.mobileconnectors.s3.transferutility;

/**
 * Only two of the SDK's transfer states exist here.
 */
public enum TransferState {
    COMPLETED,
    FAILED
}
