/*
 * Searches the LAN by DNS-SD for HTTP services, resolves each one whose name begins with
 * serviceName, and keeps the latest resolved one for getServiceInfo. discoveryListener doubles as
 * the running flag: startDiscovery makes a new one, and pauseDiscovery stops and clears it.
 * Because of this, start, pause and resume can be called in any order. A resolved service also
 * triggers the callback, when one was given.
 */
package nsd;

import android.content.Context;
import android.net.nsd.NsdManager;
import android.net.nsd.NsdServiceInfo;
import android.util.Log;

import callback.ContentsCallback;

/**
 * Finds a device's zero-config HTTP service on the LAN: the first service whose name starts with
 * the given name is resolved, kept, and reported to the callback.
 */
public class NsdHelper {

    public static final String SERVICE_TYPE = "_http._tcp.";
    private static final String TAG = "NsdHelper";

    public final String serviceName;
    private final NsdManager nsdManager;
    private final ContentsCallback callback;
    /**
     * Non-null from startDiscovery until pauseDiscovery or a failed start clears it.
     */
    private NsdManager.DiscoveryListener discoveryListener;
    private NsdServiceInfo serviceInfo;

    public NsdHelper(Context context, String serviceName, ContentsCallback callback) {
        this.serviceName = serviceName;
        this.callback = callback;
        nsdManager = (NsdManager) context.getSystemService(Context.NSD_SERVICE);
    }

    public NsdHelper(Context context, String serviceName) {
        this(context, serviceName, null);
    }

    /** Starts looking; does nothing while a search is already running. */
    public void startDiscovery() {
        if (discoveryListener != null) {
            return;
        }
        discoveryListener = new NsdManager.DiscoveryListener() {
            @Override
            public void onStartDiscoveryFailed(String serviceType, int errorCode) {
                Log.e(TAG, "discovery failed: " + errorCode);
                // Cleared so that a later startDiscovery can try again instead of returning early.
                discoveryListener = null;
            }

            @Override
            public void onStopDiscoveryFailed(String serviceType, int errorCode) {
                Log.e(TAG, "stopping discovery failed: " + errorCode);
            }

            @Override
            public void onDiscoveryStarted(String serviceType) {
                Log.d(TAG, "looking for " + serviceName + " in " + serviceType);
            }

            @Override
            public void onDiscoveryStopped(String serviceType) {
                Log.d(TAG, "discovery stopped");
            }

            @Override
            public void onServiceFound(NsdServiceInfo service) {
                // A prefix match, so a name of "Thermo" also accepts "Thermo (2)"; each match gets
                // its own ResolveListener, because the platform rejects a listener that is already
                // in use.
                if (service.getServiceName().startsWith(serviceName)) {
                    nsdManager.resolveService(service, new ResolveListener());
                }
            }

            @Override
            public void onServiceLost(NsdServiceInfo service) {
                // Forgets the kept service only when the lost one has the same name; other losses
                // leave it in place.
                if (serviceInfo != null && serviceInfo.getServiceName().equals(service.getServiceName())) {
                    serviceInfo = null;
                }
            }
        };
        nsdManager.discoverServices(SERVICE_TYPE, NsdManager.PROTOCOL_DNS_SD, discoveryListener);
    }

    public void pauseDiscovery() {
        if (discoveryListener != null) {
            nsdManager.stopServiceDiscovery(discoveryListener);
            // Cleared so the next startDiscovery creates and registers a fresh listener.
            discoveryListener = null;
        }
    }

    public void resumeDiscovery() {
        startDiscovery();
    }

    public void tearDown() {
        pauseDiscovery();
    }

    /** The resolved service, or null before one is found. */
    public NsdServiceInfo getServiceInfo() {
        return serviceInfo;
    }

    private class ResolveListener implements NsdManager.ResolveListener {

        @Override
        public void onResolveFailed(NsdServiceInfo service, int errorCode) {
            Log.e(TAG, "resolving " + service.getServiceName() + " failed: " + errorCode);
        }

        @Override
        public void onServiceResolved(NsdServiceInfo service) {
            // Overwrites any earlier result, so when several services match, the last one resolved
            // is the one kept.
            serviceInfo = service;
            if (callback != null) {
                // The resolved call always comes before the connected call, and both happen only
                // when a callback was given.
                callback.onNsdServiceResolved();
                callback.onConnected();
            }
        }
    }
}
