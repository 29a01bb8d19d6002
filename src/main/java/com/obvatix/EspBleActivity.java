/*
 * Opens the one device passed in the launching intent and connects to it through the base class's
 * BLE service as soon as the service binds. onCreate reads the Device and Zone extras, then picks
 * teleMode from the device's connected state and its name. Mode 4 runs NSD discovery on resume and
 * tears it down on stop, and onNsdServiceResolved keeps the resolved host address. A scan callback
 * rewrites the opened device's address when a device with the same name is seen, and disconnects
 * go to the base retry logic.
 */
package com.obvatix;

import android.annotation.SuppressLint;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.ComponentName;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.os.IBinder;
import android.util.Log;
import android.widget.Toast;

import androidx.core.content.ContextCompat;

import app.ui.attrs.Zone;
import device.Device;
import nsd.NsdHelper;
import callback.ContentsCallback;

public class EspBleActivity extends BaseBleActivity implements ContentsCallback {


    /**
     * Used only in mode 4; onStop tears it down and clears it, so onResume skips discovery until
     * it is set again.
     */
    public NsdHelper nsdHelper;
    private  final String logTag = this.getClass().getSimpleName();

    public Device openedDevice;
    public Zone zone;

    public int  teleMode;// 1=BLE, 2=Wi-Fi, 3=demo, 4=NSD
    /**
     * Textual host address of the last resolved NSD service.
     */
    public String resolvedHost;
    /**
     * Copied from openedDevice in onCreate; the scan callback matches scanned names against it.
     */
    public String deviceName;

    protected boolean isScanning = false;

    // Updates the stored device address when a device with the expected name is found.
    private BluetoothAdapter.LeScanCallback leScanCallback = new BluetoothAdapter.LeScanCallback() {
        @Override
        public void onLeScan(final BluetoothDevice scannedDevice, int rssi, byte[] scanRecord) {
            // Moves to the UI thread before touching openedDevice. Devices without a name, or with a
            // different name, are skipped.
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // Names are compared exactly, so case and spacing must match.
                    if (scannedDevice.getName() != null && scannedDevice.getName().equals(deviceName)) {
                        String previousAddress = openedDevice.getDeviceAddress();
                        openedDevice.setDeviceAddress(scannedDevice.getAddress());
                        System.out.println("SSS Reset Device to >> " + scannedDevice.getAddress() + " | previous = " + previousAddress
                                + " isScanning = " + isScanning);
                    }
                }
            });
        }
    };

    private void showNoInternetToast(){


        Toast.makeText(this,"Frostline can not detect Internet connection.\n Please ensure the Internet network is available \nAnd Internet premission is given to this app.", Toast.LENGTH_SHORT).show();

    }

    /**
     * Runs the base disconnect handling directly, skipping the override below, so the base retry
     * or exit path applies.
     */
    public void disconnectAndStop(){

        System.out.println("SSS isScanning (should be false) is "+isScanning);
        super.onGattDisconnected();
    }

    @Override
    public void onContentsReceived(String deviceUuid, String[] units, int wifiStrength) {

    }

    @Override
    public void onNsdServiceResolved() {
        Log.d(logTag, "onNsdServiceResolved: get the zero config service host address ");

        // Needs nsdHelper set and its service info resolved before this runs.
        resolvedHost = nsdHelper.getServiceInfo().getHost().getHostAddress();


    }




    /**
     * The Device extra must be present, since its name and connected state are read without a null
     * check.
     */
    @SuppressLint("SourceLockedOrientationActivity")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // super.onCreate already binds the service through the override below. onServiceConnected
        // runs later on the main thread, after openedDevice is read here.
        super.onCreate(savedInstanceState);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        openedDevice = (Device) getIntent().getSerializableExtra("Device");

        deviceName = openedDevice.getName();
        zone = (Zone) getIntent().getSerializableExtra("Zone");


        // Worked cases: a connected device named IGTST-01 gives 4, because matches needs the whole
        // name and the pattern demands the IGTST prefix; any other connected name gives 1. A name
        // containing Demo then gives 3, connected or not, and a disconnected non-demo device keeps
        // 0 and reaches the default case.
        if(openedDevice.isConnected()) {
            if(openedDevice.getName().matches("IGTST(.*)")){
                teleMode = 4;
            }else{
                teleMode = 1;
            }

        }
        if( openedDevice.getName().contains("Demo")) teleMode = 3;
        switch (teleMode){
            case 1: {
                Log.d(logTag, "onCreate : start bluetooth part");

                break;
            }
            case 2: {
                Log.d(logTag, "onCreate : start wifi part");

                // Without a network this mode leaves at once and skips the rest of onCreate.
                if(!isNetworkConnected()){
                    showNoInternetToast();
                    onBackPressed();
                    return;
                }
                break;
            }
            case 3:{
                Log.e(logTag, "onCreate: TELE_MOD_DEMO does nothing.");
                break;
            }
            case 4:{


                Log.e(logTag, "onCreate: TELE_MOD_NSD try search the nearby services, But the activity will do the init part.");
                break;
            }

            default:{
                Log.e(logTag, "onCreate : illegal TELE_MOD: "+teleMode);
                break;
            }
        }




    }





    @Override
    protected void onPause() {
        super.onPause();
    }




    @Override
    protected void onResume() {
        super.onResume();

        // By this point the base onResume has registered the receiver and, if a device and service
        // exist, started a reconnect.
        if(teleMode == 4 && nsdHelper != null){
            nsdHelper.startDiscovery();
        }





    }





    @Override
    protected void onStop() {
        super.onStop();
        if(teleMode == 4 && nsdHelper != null){
            nsdHelper.tearDown();
            nsdHelper = null;
        }

    }

    /**
     * Defines callbacks for service binding, passed to bindService()
     */
    @Override
    public void bindBleService() {
        // Replaces the base binding so that the service connection also connects to openedDevice
        // right after initialize; base onCreate reaches this through initBluetooth.
        serviceConnection = new ServiceConnection() {

            @Override
            public void onServiceConnected(ComponentName componentName, IBinder service) {
                System.out.println("Service Connected");
                bleService = ((BluetoothLeServiceESP32.LocalBinder) service).getService();
                if (!bleService.initialize()) {
                    Log.e(logTag, "Unable to initialize Bluetooth");
                    finish();
                }
                connectDevice(openedDevice);



            }

            @Override
            public void onServiceDisconnected(ComponentName componentName) {
                bleService = null;

                System.out.println("Server is disconnected!");
            }
        };
        // Binds to the BLE service, creating it if needed.
        Intent gattServiceIntent = new Intent(this, BluetoothLeServiceESP32.class);
        bindService(gattServiceIntent, serviceConnection, BIND_AUTO_CREATE);
        serviceBound = true;
        // A second bind, once the scan finds the hub, keeps the one registration.
        if (!receiverRegistered)
            ContextCompat.registerReceiver(this, gattReceiver, com.obvatix.BaseBleActivity.gattIntentFilter(), ContextCompat.RECEIVER_NOT_EXPORTED);
        receiverRegistered =true;

    }



    /**
     * Every disconnect goes through disconnectAndStop to the base handling.
     */
    @Override
    public void onGattDisconnected() {
        System.out.println("SSS Ready to call disconnect in xxx ms.");

       disconnectAndStop();


    }
}
