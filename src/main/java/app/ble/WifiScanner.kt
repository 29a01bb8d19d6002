/*
 * Returns the 2.4 GHz networks from the Wi-Fi service's latest scan results, strongest first, with
 * empty-SSID entries removed. It sorts first, then filters by band, then by name.
 */
package app.ble

import android.app.Activity
import android.content.Context
import android.net.wifi.ScanResult
import android.net.wifi.WifiManager
import java.util.ArrayList

object WifiScanner {

    fun get24GHzNetworks(activity: Activity): List<ScanResult> {
        // get a list of local 2.4 Ghz wifi networks, strongest signal first
        val context = activity.applicationContext
        val wifiManager = context.getSystemService(Context.WIFI_SERVICE) as WifiManager
        val results: MutableList<ScanResult> = wifiManager.scanResults
        if (results.size > 1) {
            // level is in dBm, so -40 sorts before -70.
            results.sortWith { first, second -> compareValues(second.level, first.level) }
        }
        val networks24: MutableList<ScanResult> = ArrayList()
        for (result in results) {
            // 2.4 GHz channels sit at 2412–2484 MHz and 5 GHz ones above 5000 MHz, so 2500
            // separates the two bands.
            if (result.frequency <= 2500) networks24.add(result)
        }
        val named: MutableList<ScanResult> = ArrayList()
        for (network in networks24) {
            if (network.SSID.length > 0) named.add(network)
        }
        return named
    }
}
