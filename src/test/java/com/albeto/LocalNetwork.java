/*
 * Simulates NSD discovery: advertise passes the service first to the first discovery listener
 * registered for "_http._tcp.", then to the first resolve listener for that service. The app must
 * already be discovering and must have asked to resolve the service it was told of, or get(0)
 * finds no listener.
 */
package com.albeto;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.nsd.NsdManager;
import android.net.nsd.NsdServiceInfo;

import java.net.InetAddress;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNsdManager;

/**
 * The host's part for the phone's Wi-Fi network: a device's web service on this machine, found
 * by zero-config discovery under its name and resolved to this machine's address, port 80.
 */
public final class LocalNetwork {

    private LocalNetwork() {
    }

    public static void advertise(String serviceName) {
        NsdServiceInfo service = new NsdServiceInfo();
        service.setServiceName(serviceName);
        service.setServiceType("_http._tcp.");
        ShadowNsdManager network = shadowOf((NsdManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.NSD_SERVICE));
        network.getDiscoveryListeners("_http._tcp.").get(0).onServiceFound(service);
        // Host and port are set only after discovery, so the found service carries just its name
        // and type.
        service.setHost(InetAddress.getLoopbackAddress());
        service.setPort(80);
        network.getResolveListeners(service).get(0).onServiceResolved(service);
    }
}
