/*
 * Connects a phone to a hub over BLE and hands it WiFi credentials. onCreate reads the zone from
 * the intent, fills the network spinner and calls connectViaBle; onBluetoothReady(true) starts an
 * 8 second scan, and the first device whose name contains "HUB-G" is stored in openedDevice before
 * the scan stops and the BLE service is bound. Once services are discovered, an MTU query is sent.
 * When the user confirms an SSID and password, the credentials are saved and sent, the hub record
 * is written, and a 20 second timer closes the screen, keeping the loading overlay up until it
 * ends.
 */
package com.obvatix

import android.annotation.SuppressLint
import android.app.Activity
import android.bluetooth.BluetoothAdapter
import android.bluetooth.BluetoothDevice
import android.os.Bundle
import android.os.CountDownTimer
import android.os.Handler
import android.util.Log
import android.view.View
import android.view.inputmethod.InputMethodManager
import android.widget.AdapterView
import android.widget.ArrayAdapter
import android.widget.EditText
import android.widget.Spinner
import android.widget.TextView
import app.ble.AppLogger
import app.ble.BleCommandMaker
import app.ble.DialogTaskHandler
import app.ble.WifiScanner
import app.database.DeviceDb
import app.database.RecordDb
import app.ui.attrs.Zone
import com.albeto.R
import device.Device
import kotlin.properties.Delegates
import org.json.JSONObject
import prefs.PrefsStore

@SuppressLint("Registered")
open class Dansons : EspBleActivity() {

    /**
     * Built from the runtime class, so each subclass logs under its own simple name.
     */
    var tag =  "SSS "+ javaClass.simpleName
        private set
    /**
     * Delegates.notNull throws IllegalStateException if this is read before onCreate assigns it.
     */
    var GREY_COLOUR_ID: Int by Delegates.notNull()
    /**
     * True only during the 20 second window after credentials are sent, and hideLoading keeps the
     * overlay up while it is set.
     */
    var isTimerTicking = false
    private var createCount = 0 
    var mScanning: Boolean = false 
        private set

    /**
     * Created in okayButtonClicked, which replaces the reference each time.
     */
    private var countDownTimer: CountDownTimer? = null

    // Picks up HUB-G devices, stores them as the selected device and connects to them
    private val leScanCallback = BluetoothAdapter.LeScanCallback { device: BluetoothDevice, rssi: Int, scanRecord: ByteArray? ->
        if (device.name!=null && device.name.contains("HUB-G")) {
            // For a name that begins with "HUB-G", this takes the six characters at indices 5 to
            // 10, right after that prefix; a shorter name gives the characters it has there.
            val awsThingName="WiFi_HUB-G_"+device.name.drop(5).take(6)
            Log.e(tag,"aws thing name : $awsThingName")
            Log.d(tag, "Found ble >" + device.name + " with mac address=" + device.address)
            // okayButtonClicked later reads this name and address to save the hub record.
            openedDevice.name = device.name
            openedDevice.deviceAddress = device.address
            runOnUiThread { findViewById<TextView>(R.id.deviceName).text = device.name }
            // Stopping the scan before binding keeps later results from overwriting openedDevice.
            stopScan()
            bindBleService()
        }
    }

    /**
     * Duplicate SSIDs are dropped and first-seen order is kept, so [A, B, A] shows as [A, B]. With
     * no networks the spinner is empty, its selectedItem is null, and okayButtonClicked then uses
     * an empty SSID.
     */
    private fun populateWifiList(activity: Activity) {
        val wifis = WifiScanner.get24GHzNetworks(activity)
        val wifiSpinner = activity.findViewById<Spinner>(R.id.wifiList)
        val names: MutableList<String> = ArrayList<String>()
        for (wifi in wifis) {
            if (!names.contains(wifi.SSID)) names.add(wifi.SSID)
        }
        val adapter = ArrayAdapter<String>(activity, R.layout.custom_spinner_wifi, names)
        adapter.setDropDownViewResource(R.layout.custom_spinner_dropdown)
        wifiSpinner.adapter = adapter
        wifiSpinner.onItemSelectedListener = SpinnerItemListener(wifiSpinner)
        wifiSpinner.setSelection(0)
    }

    /**
     * Does nothing when no view has focus, since there is no window token to hide the keyboard
     * from.
     */
    private fun hideKeyboard() {
        val currentFocusedView = currentFocus
        if (currentFocusedView != null) {
            val inputManager = getSystemService(INPUT_METHOD_SERVICE) as InputMethodManager?
            inputManager?.hideSoftInputFromWindow(currentFocusedView.windowToken, 0)
        }
    }

    /**
     * Deletes any device with this name and the zone's existing hub, then creates the new hub
     * numbered one above RecordDb's count, so a count of 4 gives 5. The counter is only stored
     * when createDevice returns an id above -1. The record is read back by name after writing.
     */
    private fun saveHubToDb(hubName: String, deviceAddress: String): Device {

        val hdb = RecordDb(context)
        val ddb: DeviceDb = DeviceDb(context)
        hdb.open()
        ddb.open()
        ddb.deleteDeviceByName(hubName)
        ddb.deleteHubByZone(zone.id)
        val num: Long = (hdb.getNumDevice() + 1).toLong()

        val id = ddb.createDevice(
            applicationContext,
            num.toInt(),
            zone.id,
            "default_make",
            hubName,
            "Hub",
            "default_make",
            "Off",
            deviceAddress,
            "default_password",
            0,
            "default_make",
            "default_make",
            "Channel 1",
            0,
            "Channel 2",
            0,
            "Channel 3",
            0,
            "Channel 4",
            0,
            "Channel 5",
            0
        )
        if (id > -1) hdb.updateNumDevice(num.toInt()) else Log.e(
            tag,
            "saveHubToDb: SSS FAIL TO CREATE DEVICE, ID = $id"
        )

        println("SSS ID = $id")
                     val hub = ddb.getDeviceByName(hubName)
        ddb.close()
        hdb.close()

        return hub
    }

    /**
     * With enable true the scan runs until the callback stops it or the posted stop fires 8000 ms
     * later.
     */
    private fun scanLeDevice(enable: Boolean) {

        if (enable) {
            Handler().postDelayed(Runnable {
                bluetoothAdapter!!.stopLeScan(leScanCallback)
                Log.d(tag, "scanLeDevice finishes")
            }, 8000)
            bluetoothAdapter!!.startLeScan(leScanCallback)
        } else {
            bluetoothAdapter!!.stopLeScan(leScanCallback)
        }
    }

    private fun stopScan() {

        bluetoothAdapter!!.stopLeScan(leScanCallback)

        println("SSS Scanning finishes")
    }

    override
    /**
     * Registers this activity as the service callback, then sends the first query, an MTU request.
     */
    fun onServicesDiscovered() {
        super.onServicesDiscovered()
        AppLogger.debug("", "SSS Bluetooth is discovered. Ready to send command? " )
        bleService.setCallback(this)
        bleService?:return
         startQueryTask("Not available", "Request MTU")
    }

    override
    /**
     * Left empty so the parent's Bluetooth setup does not run; connectViaBle sets up the adapter
     * from onCreate instead.
     */
    fun initBluetooth() {
        AppLogger.debug("", "Disable parent class functionalities")
     }

    /**
     * Any layout a subclass sets must contain wifiList, deviceName, wifiPassword and
     * loadingScreen, because other methods look them up by id.
     */
    protected open fun initLayout() {
        setContentView(R.layout.device_screen_activity)
    }

    open fun toggleGreyColour() {}

    fun emptySpaceOnClick(view: View) {
        AppLogger.debug("", "SSS Setting page empty space clicked.")
    }

    fun connectViaBle() {
        AppLogger.error("SSS", "Wifi is not available. Trying to connect via BLE")
        initBluetoothAdapter()
    }

    /**
     * The flow runs only when both SSID and password are non-empty. It stores them in PrefsStore,
     * sends the WiFi command, sets isTimerTicking before showing the overlay, saves the hub, then
     * starts the timer.
     */
    fun okayButtonClicked(v: View) {
        hideKeyboard()
        val ssid = if(findViewById<Spinner>(R.id.wifiList).selectedItem!=null){findViewById<Spinner>(R.id.wifiList).selectedItem.toString()}else{""}

        val password = findViewById<EditText>(R.id.wifiPassword).text.toString()
        if (ssid.isNotEmpty() && password.isNotEmpty()) {
            AppLogger.debug("", "$tag SSS wifi credential entered.")
            PrefsStore.putString("Wifi_SSID", ssid)
            PrefsStore.putString("Wifi_Password", password)
            AppLogger.debug(tag, "SSS sending Normalizer.Form ssid = $ssid")
            val command = BleCommandMaker().buildWifiCommand(ssid, password)

            startQueryTask(command, "Command Set")
            isTimerTicking = true
            DialogTaskHandler(this).showDialog("Wifi Set Up Initiated", "Please wait while your hub is connecting to your WiFi network. The loading screen will appear and once the process is completed you will be taken to the device screen. You can click on the tile to re enter the device screen.", "OK", "Do Nothing")
            findViewById<View>(R.id.loadingScreen).visibility = View.VISIBLE

            val hubName = openedDevice.name
            val deviceAddress = openedDevice.deviceAddress
            saveHubToDb(hubName, deviceAddress)

            // Runs 20000 ms with 1000 ms ticks, so it logs about 19 down to 0 seconds remaining
            // before onFinish clears the flag and leaves the screen.
            countDownTimer = object : CountDownTimer(20000, 1000) {
                override fun onFinish() {
                    isTimerTicking = false
                    AppLogger.debug("", "$tag SSS delay finishes. isTimerTicking = $isTimerTicking")
                    try {
                        exitActivity()
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                }

                override fun onTick(millisUntilFinished: Long) {
                    AppLogger.debug("", "SSS isTimerticking = $isTimerTicking ,seconds remaining: " + millisUntilFinished / 1000)
                }
            }
            (countDownTimer as CountDownTimer).start()
        } else {
            AppLogger.debug("", "$tag SSS Wifi credential is not available yet.")
            // A missing SSID or password leaves the screen instead of sending anything.
            onBackPressed()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Zone must be set here before anything reads it, including saveHubToDb.
        zone = intent.getSerializableExtra("Zone") as Zone
        GREY_COLOUR_ID = getColor(R.color.schedule_dark_grey)
        createCount++
        initLayout()

        populateWifiList(this)

        connectViaBle()
    }

    override fun onPause() {
        super.onPause()
        AppLogger.error(tag, "onPause: is here")
        // Stops the BLE service whenever the screen leaves the foreground.
        bleService?.stopSelf()
    }

    override fun onResume() {
        super.onResume()
        // The overlay is shown on every resume and stays up until hideLoading runs.
        findViewById<View>(R.id.loadingScreen).visibility = View.VISIBLE
    }

    override fun onBluetoothReady(isReady: Boolean) {
        if (isReady) {
            scanLeDevice(true)
        }
    }

    override fun onDataAvailable(value: String?) {
        super.onDataAvailable(value)
        AppLogger.debug(tag, "onBleGattDataReceived##: $value")

        try {
            // A null value, non-JSON text or a missing integer "id" throws and is ignored, leaving
            // the overlay as it is.
            val responseThingName = JSONObject(value).getInt("id")

            // Only a reply whose id is 999 hides the overlay.
            if (responseThingName == 999) {
                runOnUiThread { hideLoading() }
            }
        } catch (ignored: Exception) {
        }
    }

    /**
     * Returns early while the countdown runs, so a 999 reply during those 20 seconds does not hide
     * the overlay.
     */
    private fun hideLoading() {
        if (isTimerTicking) {
            return
        }
        findViewById<View>(R.id.loadingScreen).visibility = View.GONE
    }

    /**
     * Logs the selected network only; okayButtonClicked reads the spinner's selection directly.
     */
    class SpinnerItemListener(private val spinner: Spinner) : AdapterView.OnItemSelectedListener {
        override fun onItemSelected(parent: AdapterView<*>, view: View?, position: Int, id: Long) {
            AppLogger.error("Spinner Tool", "onCreate the final selected item is: " + spinner.selectedItem)
        }

        override fun onNothingSelected(adapterView: AdapterView<*>?) {}
    }
}
