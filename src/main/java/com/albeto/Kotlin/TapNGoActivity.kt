package com.albeto.Kotlin

import android.Manifest
import android.app.Activity
import android.bluetooth.BluetoothAdapter
import android.bluetooth.BluetoothDevice
import android.bluetooth.BluetoothManager
import android.bluetooth.le.BluetoothLeScanner
import android.bluetooth.le.ScanCallback
import android.bluetooth.le.ScanResult
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.os.VibrationEffect
import android.os.Vibrator
import android.util.Log
import android.view.View
import android.widget.Button
import android.widget.RelativeLayout
import android.widget.Toast
import androidx.core.app.ActivityCompat
import app.database.DeviceDb
import app.ui.attrs.Zone
import com.albeto.AddDeviceActivity
import com.albeto.BleTapAddDevice
import com.albeto.R
import com.albeto.ZonesActivity
import device.Device
import weather.WeatherDevice

class TapNGoActivity : Activity() {
    private val locationRequestCode = 233
    lateinit private var currentZone: Zone
    lateinit private var devices: List<Device>
    lateinit private var loadingScreen: RelativeLayout 
    private var deviceDB = DeviceDb(this)

    // Get handle to Bluetooth and bluetooth low energy scanner
    private val bluetoothAdapter: BluetoothAdapter? by lazy(LazyThreadSafetyMode.NONE) {
        val bluetoothManager = getSystemService(Context.BLUETOOTH_SERVICE) as BluetoothManager
        bluetoothManager.getAdapter()
    }
    private val bleScanner: BluetoothLeScanner? by lazy {
        bluetoothAdapter?.bluetoothLeScanner
    }

    // Scanning flag and time out
    private var scanning: Boolean = false
    private val scanTimeoutMs: Long = 300000 // Scans for 5 minutes
    private val minRssi: Int = -60 // MIN RSSI to auto connect

    /**
     * Opens the zones screen before this activity finishes.
     */
    override fun onBackPressed() {
        val intent = Intent(this, ZonesActivity::class.java)
        startActivity(intent)
        super.onBackPressed()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_tap_ngo)

        // Get current zone and all existing device attached to the zone
        currentZone = (intent.getSerializableExtra("Zone") as Zone)
        deviceDB.open()
        // Weather devices are left out, so they are not counted when skipping devices that are
        // already added.
        devices = deviceDB.getAllDevices(currentZone.id).filter{it !is WeatherDevice}
        deviceDB.close()

        loadingScreen = findViewById(R.id.discovering)

        requestLocationPermission()

        val addDeviceButton = findViewById<Button>(R.id.addDeviceButton)
        addDeviceButton.setOnClickListener { _: View ->
            val intent = Intent(this, AddDeviceActivity::class.java)
            intent.putExtra("Zone", this.currentZone)
            startActivity(intent)
        }
    }

    // Request Fine Location Permission
    fun requestLocationPermission() {
        // Scanning only starts once fine location is granted, either here or in
        // onRequestPermissionsResult. A user who denied it once is told why, then asked again.
        if (ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.ACCESS_FINE_LOCATION)) {
                Toast.makeText(this, "Location is needed to find devices nearby.", Toast.LENGTH_LONG).show()
            }
            ActivityCompat.requestPermissions(this, arrayOf(Manifest.permission.ACCESS_FINE_LOCATION), locationRequestCode)
        } else {
            println("SSS Permisson granted already")
            scanForDevices(true)
        }
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        // grantResults is empty when the permission request is interrupted.
        if (requestCode == locationRequestCode && grantResults.isNotEmpty() && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            println("SSS PERMISSION GRANTED")
            scanForDevices(true)
        }
    }

    override fun onPause() {
        println("SSS IN onpause Front")
        // Stops results while the screen is paused. The pending timeout from scanForDevices stays
        // posted.
        bleScanner?.stopScan(scanCallback)
        super.onPause()
    }

    override fun onRestart() {
        super.onRestart()
        // Back on this screen: the overlay goes and the scan that onPause stopped starts again.
        loadingScreen.visibility = View.GONE
        requestLocationPermission()
    }

    // Vibrate the phone for 300 ms
    fun vibrate() {
        val v = getSystemService(Context.VIBRATOR_SERVICE) as Vibrator

        // VibrationEffect exists from API 26. Older versions use the duration-only call.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            v.vibrate(VibrationEffect.createOneShot(300, VibrationEffect.DEFAULT_AMPLITUDE))
        } else {
            v.vibrate(300)
        }
    }

    // Function to scan for bluetooth devices. scanForDevices(true) starts a scan that stops after the timeout, scanForDevices(false) stops it
    private fun scanForDevices(enable: Boolean) {
        println("SSS Start scanning devices...")
        if (enable) {
            // Start scanning with timeout
            Handler().postDelayed({
                scanning = false
                bleScanner?.stopScan(scanCallback)
            }, scanTimeoutMs)
            scanning = true
            bleScanner?.startScan(scanCallback)
        } else {
            scanning = false
            bleScanner?.stopScan(scanCallback)
        }
    }

    // device scan callback.
    private val scanCallback = object : ScanCallback() {
        // Reacts only to named devices that match a known pattern, are not already in the zone,
        // and arrive while scanning is true.
        private fun onDeviceFound(device: BluetoothDevice, activity: TapNGoActivity, rssi: Int) {
            val deviceName = device.name

            if (!deviceName.isNullOrBlank()) {
                //Find device name using pattern
                if (!findMatchingPattern(device.name).isNullOrBlank()) {
                    if (activity.scanning) {
                        //Skip devices that are already part of the awning
                        if (activity.devices.none { it.name == device.name }) {
                            Log.d("TAG", "leScanCallback ${device.name} $rssi")
                            println("SSS>${device.name} RSSI=$rssi")

                            // if device is in RSSI range then connect to ble to add device
                            if (rssi >= activity.minRssi) {
                                activity.loadingScreen.visibility = View.VISIBLE
                                activity.vibrate()
                                // Clearing the flag makes later results ignored, so only the first
                                // qualifying device is connected. The BLE scan itself keeps
                                // running.
                                activity.scanning = false

                                Handler().postDelayed(
                                    {
                                        connectToDevice(activity,device)
                                    },
                                    600
                                )
                            }
                        }
                    }
                }
            }
        }

        override fun onScanResult(callbackType: Int, result: ScanResult) {
            super.onScanResult(callbackType, result)
            val device = result.device
            val resultRSSI = result.rssi
            // Results can arrive off the main thread, and onDeviceFound changes views.
            runOnUiThread {
                onDeviceFound(device,this@TapNGoActivity,resultRSSI)
            }
        }

        private fun connectToDevice(activity: TapNGoActivity, device: BluetoothDevice) {
            Log.i("tag", "This'll run 600 milliseconds later")

            // BleTapAddDevice receives the zone, name and address of the chosen device.
            val intent = Intent(activity, BleTapAddDevice::class.java)
            intent.putExtra("Zone", activity.currentZone)
            intent.putExtra("DeviceName",device.name)
            intent.putExtra("DeviceAddress",device.address)
            activity.startActivity(intent)
        }
    }

    companion object {
        private val bleNamePatterns: List<String> = listOf(
            "BND-.*"
        )

        fun findMatchingPattern(name: String): String? {
            for (pattern in bleNamePatterns) {
                // matches requires the whole name to fit the pattern, so "BND-01" matches but
                // "XBND-01" does not. The pattern string is returned, not the name.
                if (name matches Regex(pattern)) return pattern // Return if a match is found
            }
            return null // Return null if no match is found
        }
    }
}
