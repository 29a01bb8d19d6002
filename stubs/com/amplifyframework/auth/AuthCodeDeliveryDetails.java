// Stand-in for Amplify Android's AuthCodeDeliveryDetails (sign-in services are not rebuilt; see README).
package com.amplifyframework.auth;

/**
 * Amplify's DeliveryMedium also has SMS and PHONE; this stub has only these two.
 */
public final class AuthCodeDeliveryDetails {

    public enum DeliveryMedium {
        EMAIL,
        UNKNOWN
    }

    private final String destination;
    private final DeliveryMedium deliveryMedium;

    public AuthCodeDeliveryDetails(String destination, DeliveryMedium deliveryMedium) {
        this.destination = destination;
        this.deliveryMedium = deliveryMedium;
    }

    public String getDestination() {
        return destination;
    }

    public DeliveryMedium getDeliveryMedium() {
        return deliveryMedium;
    }
}
