// Stand-in for the AWS SDK's Regions (sign-in services are not rebuilt; see README).
package com.amazonaws.regions;

/**
 * The SDK lists many regions, but this stub has only one.
 */
public enum Regions {
    US_EAST_1
}
