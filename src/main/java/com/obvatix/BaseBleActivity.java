/*
 * Drives a BLE link to one device through a bound BluetoothLeServiceESP32 and the broadcasts it
 * sends. onCreate binds the service, registers gattReceiver and checks the adapter; onResume
 * reconnects to the stored device; the receiver turns each GATT broadcast into a hook call.
 * Discovered services are sorted into writeService and subscribeService, which sendCommand,
 * enableNotification and readCharacteristic then use, so those calls need discovery to have run
 * first. Commands go out as a queue of segments written one at a time. Incoming text collects in
 * responseLines and responseBuffer until clearResponses, and named steps run on background
 * AsyncTasks through startQueryTask.
 */
package com.obvatix;

import android.annotation.SuppressLint;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothManager;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.util.Log;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;

import com.albeto.R;

import app.ble.AppLogger;
import app.ble.BleCommandSegment;
import app.database.DeviceDb;
import device.Device;
import ble.BleUuids;
import tasks.TaskCallback;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.UUID;

public class BaseBleActivity extends AppCompatActivity implements TaskCallback {

    /**
     * Takes a View so it can serve as a click handler; it only logs.
     */
    public void ignoreClicks(View view) {
        AppLogger.debug("", "SSS Ignoring clicks.l");
    }


    /**
     * Runs one named step on a background SendCommandTask. A null command is dropped before any
     * task is made, even for task names that never use the command. AsyncTask.execute queues tasks
     * on one serial executor, so steps run one at a time in call order.
     */
    public void startQueryTask(String  bleCommand, String taskName)
    {
        if(bleCommand == null){
            return;
        }


        new SendCommandTask(bleCommand, taskName).execute();

    }


    /**
     * Keys of the per-service maps built in handleServices.
     */
    private final String nameKey = "NAME";
    private final String uuidKey = "UUID";

    /**
     * Set from the subscribe service in handleServices; onServicesDiscovered treats either of the
     * first two being null as a failed discovery, and enableNotification sets the third.
     */
    private BluetoothGattCharacteristic txCharacteristic, rxCharacteristic, notifyCharacteristic;


    public Handler mainHandler = new Handler();
    public Handler secondaryHandler = new Handler();


    /**
     * True from connectDevice until onGattConnected; while it is true, onGattDisconnected treats a
     * disconnect as a failed connect and may retry.
     */
    public boolean connectPending;




    /**
     * Retries made since the last successful connect; onGattDisconnected allows one before giving
     * up.
     */
    private int retryCount = 0;


    private boolean gattConnected;



    /**
     * Returns the live list, not a copy, so later onDataAvailable and clearResponses calls change
     * what the caller holds.
     */
    @Override
    public ArrayList<String> getResponseList()
    {
        return responseLines;
    }

    /**
     * Concatenation of every data string received since the last clearResponses.
     */
    @Override
    public String getResponseText()
    {
        return responseBuffer.toString();
    }

    /**
     * Empties both stores together so the list and the text stay in step.
     */
    @Override
    public void clearResponses()
    {
        responseBuffer.setLength(0); // clear responseBuffer and reset length to zero
        responseLines.clear();
    }
    private int sequence = 0;



    public TaskCallback listener = this;


    public boolean scanInProgress = false;
    public Device device;// the partner device.
    public Context context = this;
    public BluetoothLeServiceESP32 bleService;// the ble instance.
    public ServiceConnection serviceConnection;
    public BluetoothAdapter bluetoothAdapter;
    public DeviceDb deviceDb = new DeviceDb(this);
    private ArrayList<String> responseLines = new ArrayList<>();
    private StringBuilder responseBuffer = new StringBuilder();

    private final String logTag = this.getClass().getSimpleName();
    public BluetoothGattService writeService;
    public BluetoothGattService subscribeService;
    protected  boolean serviceBound = false;
    protected boolean  receiverRegistered;


    /**
     * Segments waiting to be written; sendNextSegment only ever looks at index 0, which is the
     * segment in flight or the next to go.
     */
    public ArrayList<BleCommandSegment> commandQueue = new ArrayList<>();

    // Splits the source into chunks of at most the given length.
    private String[] splitChunks(String source,int length){

        // Capacity is the ceiling of source length over chunk size: 45 chars in chunks of 20 give
        // (45+19)/20 = 3.
        List<String> ret = new ArrayList<String>( (source.length() + length-1) /length);

        // Math.min cuts the last chunk short: 45 chars give 0-20, 20-40 and 40-45. An empty source
        // gives an empty array.
        for(int start = 0; start < source.length(); start += length){
            ret.add(source.substring(start,  (Math.min(source.length(), start + length))));
        }

        return ret.toArray(new String[ret.size()]);
    }


    /**
     * Names each service with BleUuids.lookup, falling back to the unknown_service string. A
     * service whose name equals BleUuids.SUBSCRIBE_SERVICE becomes subscribeService and supplies
     * the rx and tx characteristics; one equal to BleUuids.WRITE_SERVICE becomes writeService. A
     * later match overwrites an earlier one, and every other service only logs.
     */
    private void handleServices(List<BluetoothGattService> gattServices) {
        // A null list leaves the service and characteristic fields as they were.
        if (gattServices == null)
            return;

        String uuid = null;
        String unknownServiceString = getResources().getString(R.string.unknown_service);
        ArrayList<HashMap<String, String>> gattServiceData = new ArrayList<HashMap<String, String>>();


        for (BluetoothGattService gattService : gattServices)
        {
            HashMap<String, String> currentServiceData = new HashMap<String, String>();
            uuid = gattService.getUuid().toString();
            currentServiceData.put(
                    nameKey, BleUuids.lookup(uuid, unknownServiceString));

            if (BleUuids.lookup(uuid, unknownServiceString).equals("HM 10 Serial"))
            {
                AppLogger.debug("","HM 10 Serial service");
            } else if (BleUuids.lookup(uuid, unknownServiceString).equals(BleUuids.SUBSCRIBE_SERVICE)) {
                AppLogger.debug("","SSS Acme Grill Subscribe service");

                currentServiceData.put(
                        uuidKey, uuid);
                gattServiceData.add(currentServiceData);

                gattService.getCharacteristics();

                //subscription.
                subscribeService = gattService;
                rxCharacteristic = gattService.getCharacteristic(BluetoothLeServiceESP32.notifyUuid);
                txCharacteristic = gattService.getCharacteristic(BluetoothLeServiceESP32.notifyUuid);


                AppLogger.debug("", logTag + " uuid type = B K Subscribe SSS displayGattServices: RX TX "+ txCharacteristic +" "+ rxCharacteristic);


            } else if (BleUuids.lookup(uuid, unknownServiceString).equals(BleUuids.WRITE_SERVICE)) {
                AppLogger.debug("","SSS Acme Grill WRITE service uuid" );
                currentServiceData.put(
                        uuidKey, uuid);
                gattServiceData.add(currentServiceData);

                gattService.getCharacteristics();


                writeService = gattService;





            } else {
                AppLogger.debug("","Not a Serial, its uuid is  "+uuid);
            }


        }


    }

    /**
     * Lists the same four actions that gattReceiver compares against, so the filter and those
     * checks must change together.
     */
    public static IntentFilter gattIntentFilter() {
        final IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.example.bluetooth.le.ACTION_GATT_CONNECTED");
        intentFilter.addAction("com.example.bluetooth.le.ACTION_GATT_DISCONNECTED");
        intentFilter.addAction("com.example.bluetooth.le.ACTION_GATT_SERVICES_DISCOVERED");
        intentFilter.addAction("com.example.bluetooth.le.ACTION_DATA_AVAILABLE");

        return intentFilter;
    }



    /**
     * When BLE service discovered.
     */
    public void onServicesDiscovered() {
        // Without a bound service nothing is read and the fields stay as they were.
        if (bleService == null) {
            AppLogger.debug("", "SSS onBleGattServiceDiscovered: Error mBluetoothLeService is null before calling");
            return;
        }

        handleServices(bleService.getServices());
        // Missing characteristics trigger one more pass over the service list; if that pass also
        // misses, the link is dropped through the service.
        if (txCharacteristic == null || rxCharacteristic == null)
        {
            AppLogger.error(logTag, "onBleGattServiceDiscovered: Failed to get expected Gatt Service 1");

            handleServices(bleService.getServices());


            if (txCharacteristic == null || rxCharacteristic == null)
            {
                AppLogger.error(logTag, "onBleGattServiceDiscovered: Failed to get expected Gatt Service 2");
                bleService.disconnect();

            }

        } else {
            AppLogger.debug("", "SSS First attempt to grab service characteristic. OK");
        }


    }


    /**
     * Reached when the one reconnect retry has also failed; it leaves the screen through
     * exitActivity.
     */
    public void onMacChanged(){

        AppLogger.debug("","SSS The mac address has been changed. Go back now.");
        exitActivity();

    }

    /**
     * Binds the service and registers the receiver, then checks the adapter, which either calls
     * onBluetoothReady(true) at once or starts the enable request.
     */
    public void initBluetooth (){
        AppLogger.debug("","SSS Initiate bluetooth in parent activity.");
        bindBleService();
        initBluetoothAdapter();

    }

    /**
     * Calls the framework back handling directly, skipping the logging onBackPressed override in
     * this class and any subclass override.
     */
    public void exitActivity(){super.onBackPressed();};


    /**
     * Looks up the characteristic under the given UUID in tmpService and asks the service to read
     * it only when its properties carry PROPERTY_READ.
     */
    public void readCharacteristic(BluetoothGattService tmpService,UUID serviceUuid)
    {
        if (bleService == null) {
            AppLogger.error(logTag, "SSSS read: mBluetoothLeService is null");
            return;
        }
        BluetoothGattCharacteristic characteristic = tmpService.getCharacteristic(serviceUuid);

        final int charaProp = characteristic.getProperties();
        if ((charaProp & BluetoothGattCharacteristic.PROPERTY_READ) > 0) {

            bleService.readCharacteristic(characteristic);


        } else {
            AppLogger.error(logTag, "No read characteristic");
        }

    }





    /**
     * Writes the head of commandQueue and flags it sent, leaving it in the queue. While the head
     * is flagged, calls return without writing, so only one segment is in flight at a time. An
     * empty queue only logs.
     */
    public void sendNextSegment(){
        if (commandQueue.size() == 0) {
            AppLogger.error(logTag, "sendCommandSegmentFromQueue: EMPTY QUEUE ERROR");
            return;
        }

        if (commandQueue.get(0).isSent() == true) { // Will come back later when the queue free up
            AppLogger.error(logTag, "sendCommandSegmentFromQueue: Working on something right now. Will come back to it");
            return;
        }

        commandQueue.get(0).setSent(true);

        BleCommandSegment command = commandQueue.get(0);
        BluetoothGattCharacteristic characteristic = command.getCharacteristic();
        byte[] segment = command.getData();

        bleService.writeCharacteristic(characteristic, segment);
    }

    /**
     * Queues a 4-byte length header on the write characteristic, then the text in 20-char chunks
     * on the status characteristic, and starts sending. The length is the text's UTF-8 byte count,
     * big-endian. For example, a 300-byte command gives the header {0, 0, 1, 44}.
     */
    protected void sendCommand(String command) {
        // With no write service or no bound service, the command is dropped and nothing is queued.
        if (writeService == null || bleService == null) {
            AppLogger.error(logTag, "sendCommandSet: essential services are null.");
        } else {

            int length = command.getBytes(StandardCharsets.UTF_8).length;
            // Shifts take the top byte first: for 300, the first three shifts give 0, 0 and 1, and
            // the cast keeps the low byte 44.
            byte[] lengthBytes = {(byte) (length >>> 24), (byte) (length >>> 16), (byte) (length >>> 8), (byte) length};
            commandQueue.add(new BleCommandSegment(writeService.getCharacteristic(BluetoothLeServiceESP32.writeUuid), lengthBytes));


            // Chunks are cut by char count while the header counts UTF-8 bytes, and getBytes
            // encodes each chunk with the platform default charset.
            String segmentsCommands [] = splitChunks(command,20);
            for(String fragment : segmentsCommands){
                commandQueue.add(new BleCommandSegment(writeService.getCharacteristic(BluetoothLeServiceESP32.statusUuid), fragment.getBytes()));

            }

            // Starts the head segment; if a segment of an earlier command is still flagged, this
            // returns and the new segments wait behind it.
            sendNextSegment();

        }
    }




    /**
     * Looks up the characteristic under the given UUID in tmpService1 and, when bit 0x10 of its
     * properties is set, keeps it as notifyCharacteristic and asks the service to enable
     * notification. A null service, a missing characteristic or any other exception is caught and
     * printed, so the caller gets no failure signal.
     */
    public void  enableNotification(BluetoothGattService tmpService1,UUID serviceUuid)
    {


        try {


            BluetoothGattCharacteristic chars = tmpService1.getCharacteristic(serviceUuid);


            final int charaProp = chars.getProperties();
            if ((charaProp & 0x10) > 0) {
                AppLogger.debug("","SSS ready to set notification");
                notifyCharacteristic = chars;
                try {
                    bleService.setCharacteristicNotification(chars, true);
                }catch(NullPointerException err){
                    AppLogger.debug("","SSS Found bluetoothLeSevice is null.");
                }


            }

        } catch (Exception err) {
            err.printStackTrace();
        }
    }





    public void setPendingConnect() {
        connectPending = true;
    }


    /**
     * Undoes only what the flags record and clears each flag after undoing it, so a second call
     * does nothing.
     */
    public void unregisterAll(){
        if (gattReceiver != null && receiverRegistered == true){
            unregisterReceiver(gattReceiver);
            receiverRegistered =false;
        }


        if(serviceBound == true) {
            unbindService(serviceConnection);
            serviceBound = false;
        }

    }

    // Result of the request to enable Bluetooth.
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Code 1 is the one initBluetoothAdapter passes; results for other codes are ignored here,
        // and both outcomes of this one go through onBluetoothReady.
        if (requestCode == 1) {
            if (resultCode == RESULT_OK) {
                AppLogger.error(logTag, "onActivityResult: Bluetooth enabled");
                onBluetoothReady(true);
            } else {
                AppLogger.error(logTag, "onActivityResult: Bluetooth is not ready");
                onBluetoothReady(false);
            }
        }
    }

    @Override
    public void onBackPressed() {

        AppLogger.debug("","SSS onBackPressed is triggered.");

        super.onBackPressed();
    }

    /**
     * initBluetooth dispatches to any subclass override of bindBleService, so subclasses get their
     * own binding by calling super.onCreate.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initBluetooth();
    }


    /**
     * Unregisters and unbinds before closing the GATT link, then clears bleService so later code
     * sees it as absent.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();



        Log.e(logTag,"onDestroy: in baseble esp32");
        unregisterAll();



        if (bleService != null) {
            bleService.disconnect();
            bleService.close();
            bleService = null;
        }

    }

    @Override
    protected void onPause() {
        super.onPause();


    }




    @Override
    protected void onResume() {
        super.onResume();


        // The receiver is registered on resume unless bindBleService already did. The flag lets
        // unregisterAll remove it later.
        if (!receiverRegistered)
            ContextCompat.registerReceiver(this, gattReceiver, gattIntentFilter(), ContextCompat.RECEIVER_NOT_EXPORTED);
        receiverRegistered =true;

        // With both a service and a remembered device, a resume reconnects and marks the connect
        // pending, so a failed attempt gets the retry in onGattDisconnected.
        if(bleService != null && device != null){
            gattConnected = false;
            this.connectDevice(device);
            setPendingConnect();
        }


    }



    /**
     * Stores v even when it is null and marks the connect pending before calling the service. For
     * a non-null v, bleService must already be bound because connect is called on it directly. The
     * boolean result is only logged.
     */
    public void connectDevice(Device v) {

        device = v;
        connectPending = true;

        if (device != null) {

            String address = device.getDeviceAddress();
            final boolean result = bleService.connect(address);
            AppLogger.debug("","BaseBle SSS bleServiceConnectDevice result = "+result + " SSS Address = "+address);
        }



    }


    /**
     * Hook called with true when the adapter is already on, or with the outcome of the enable
     * request; empty here.
     */
    public void  onBluetoothReady(boolean success){};

    /**
     * A missing adapter is handled like a disabled one: the enable request starts with code 1, and
     * onActivityResult reports the outcome.
     */
    public void initBluetoothAdapter() {
        bluetoothAdapter = ((BluetoothManager) getSystemService(BLUETOOTH_SERVICE)).getAdapter();

        if (bluetoothAdapter == null || !bluetoothAdapter.isEnabled()) {
            final Intent enableBluetoothIntent = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
            startActivityForResult(enableBluetoothIntent, 1);
        } else {
            onBluetoothReady(true);
        }
    }




    public void clearDevice(){
        device = null;
    }





    /**
     * Defines callbacks for service binding, passed to bindService()
     */
    public void bindBleService() {
        // Casts the binder to the service's LocalBinder, so only a bind that returns that binder
        // type works, and a failed initialize closes the activity.
        serviceConnection = new ServiceConnection() {

            @Override
            public void onServiceConnected(ComponentName componentName, IBinder service) {
                AppLogger.debug("","Service Connected");
                bleService = ((BluetoothLeServiceESP32.LocalBinder) service).getService();
                if (!bleService.initialize()) {
                    AppLogger.error(logTag, "Unable to initialize Bluetooth");
                    finish();
                }
            }

            @Override
            public void onServiceDisconnected(ComponentName componentName) {
                bleService = null;

                AppLogger.debug("","Server is disconnected!");


            }
        };
        // Binds to the BLE service, creating it if needed.
        Intent gattServiceIntent = new Intent(this, BluetoothLeServiceESP32.class);
        bindService(gattServiceIntent, serviceConnection, BIND_AUTO_CREATE);
        // The flag is set as soon as the bind is requested, whatever bindService returns.
        serviceBound = true;
        // Registers without checking receiverRegistered; onResume then finds the flag set here and
        // skips a second registration.
        ContextCompat.registerReceiver(this, gattReceiver, gattIntentFilter(), ContextCompat.RECEIVER_NOT_EXPORTED);
        receiverRegistered =true;


    }

    /**
     * Looks only at the active network; having no active network counts as offline.
     */
    public boolean isNetworkConnected() {
        final ConnectivityManager connMgr = (ConnectivityManager) getSystemService(android.content.Context.CONNECTIVITY_SERVICE);
        final NetworkInfo activeNetwork = connMgr.getActiveNetworkInfo();
        return (activeNetwork != null) && activeNetwork.isConnected();
    }

    /**
     * BroadcastReceiver for handling GATT updates.
     */
    public final BroadcastReceiver gattReceiver = new BroadcastReceiver() {
        // Maps each action from gattIntentFilter to one hook. The data extra is read as a string,
        // which is null when the broadcast lacks it.
        @Override
        public void onReceive(Context context, Intent intent) {
            final String action = intent.getAction();

            if ("com.example.bluetooth.le.ACTION_GATT_CONNECTED".equals(action)) {
                onGattConnected();

            } else if ("com.example.bluetooth.le.ACTION_GATT_DISCONNECTED".equals(action)) {
                onGattDisconnected();

            } else if ("com.example.bluetooth.le.ACTION_GATT_SERVICES_DISCOVERED".equals(action)) {


                onServicesDiscovered();


            } else if ("com.example.bluetooth.le.ACTION_DATA_AVAILABLE".equals(action)) {
                onDataAvailable(intent.getStringExtra(
                        "com.example.bluetooth.le.EXTRA_DATA"));
            }
        }
    };

    public void onGattConnected() {
        AppLogger.debug(logTag,"onBleGattConnect: " );

        gattConnected = true;
        // The connect succeeded, so a later disconnect is a normal one.
        connectPending = false;
        // Resets the retry budget so the next failed connect gets a fresh retry.
        retryCount = 0;

    }

    /**
     * Appends each string both as a list entry and to the running text.
     */
    public void onDataAvailable(String data) {

        responseLines.add(data);

        responseBuffer.append(data);

    }

    /**
     * Worked case: a connect is pending and retryCount is 0, so the service is closed, Wi-Fi is
     * asked to turn on, the same device is connected again and retryCount becomes 1. A second
     * disconnect before any connect finds retryCount at 1, clears the pending state and leaves
     * through onMacChanged. With no connect pending, the disconnect counts as normal and the
     * device is forgotten.
     */
    public void onGattDisconnected() {
        AppLogger.error(logTag, "SSS onBleGattDisconnect:");
        gattConnected = false;

        if (connectPending) {

            if(retryCount < 1){

                try {
                    bleService.close();
                    Device diffVsn = device;
                    final WifiManager wifi =
                            (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
                    if (wifi != null)
                        wifi.setWifiEnabled(true);

                    connectDevice(diffVsn);

                    retryCount +=1;

                    AppLogger.debug("","SSS ATEMPT CONNECTION FAILED "+retryCount + " TIME");
                }catch(Exception err){
                    AppLogger.error(logTag + " SSS ", "bluetoothLeService may be null.");

                }

            }else {
                connectPending = false;
                retryCount = 0;
                onMacChanged();
                AppLogger.debug("", "SSS AFTER onConnectFailed");
            }



        } else {
            clearDevice();

            AppLogger.debug("","SSS QUIT NORMALLY.");
        }
    }


    /**
     * The default body only logs an error.
     */
    @Override
    public  void onTaskComplete(boolean success, String command, ArrayList<String> responses){
        AppLogger.error(logTag, "onActionCommandsTaskComplete:  Parent method shall be overwritten. check code.");
    }

    /**
     * The default body only logs an error.
     */
    @Override
    public  void onTaskFailed(boolean success, String command){
        AppLogger.error(logTag, "onActionCommandsTaskComplete:  Parent method shall be overwritten. check code.");
    }


    /**
     * Runs one named step off the main thread and then waits interval milliseconds, so steps
     * queued back to back on the serial executor are spaced at least that far apart. The returned
     * list is always empty, and onPostExecute ignores it.
     */
    @SuppressLint("StaticFieldLeak")
    private class  SendCommandTask extends AsyncTask<Void, Void, ArrayList<String>>{
        private  String bleCommand;
        private  String taskName;
        private  int interval = 20;

        public SendCommandTask(String command, String taskName){
            this.bleCommand = command;
            this.taskName = taskName;
        }

        @Override
        protected ArrayList<String> doInBackground(Void... voids) {
            ArrayList<String> result = new ArrayList<>();
            try {
                switch (taskName){
                    case "Command Set":{
                        Log.e(logTag, "doInBackground: Sending "+ bleCommand );
                        sendCommand(bleCommand);
                        break;
                    }
                    case "Request MTU" :{

                        if(bleService != null){
                            // Asks for an MTU of 500; the boolean it returns is only logged.
                            boolean changeResult = bleService.requestMtu(500);
                            AppLogger.debug("","SSS The result of changing mtu is "+changeResult);
                        }
                        break;

                    }

                    case  "Set up notification for readings" :{

                        enableNotification(subscribeService,BluetoothLeServiceESP32.notifyUuid);
                        break;
                    }
                    case  "Set up notification for RPC Length":{

                        enableNotification(writeService,BluetoothLeServiceESP32.rpcUuid);
                        break;
                    }
                    case  "Read":{
                        Thread.sleep(300);
                        readCharacteristic(writeService,BluetoothLeServiceESP32.statusUuid);

                        break;
                    }

                    default: {
                        AppLogger.debug("","Invalid task name. Do nothing.");
                    }
                }


                Thread.sleep(interval);
            }catch (InterruptedException ex){
                ex.printStackTrace();
            }
            return result;
        }




        @Override
        protected void onPostExecute(ArrayList<String> responses) {

        }

        @Override
        public String toString() {
            return "SSS QueryManagementAsyncTask{" +
                    "bleCommand='" + bleCommand + '\'' +
                    ", taskName='" + taskName + '\'' +
                    ", interval=" + interval +
                    '}';
        }
    }




}
