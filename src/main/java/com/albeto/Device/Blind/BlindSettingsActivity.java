/*
 * Shows five channel-name fields and five on/off switches for the blind multi-channel controller
 * passed in the intent. Fields and switches are pre-filled from the controller's stored names and
 * types. Each switch change writes the new state, the text currently in its field and the switch's
 * id name to DeviceDb, opening and closing the database around each write. Editing a name alone
 * saves nothing; it is stored only when its switch is toggled.
 */
package com.albeto.Device.Blind;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.graphics.Typeface;
import android.os.Bundle;
import android.util.Log;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Switch;
import android.widget.TextView;

import com.albeto.R;

import app.ui.attrs.Zone;

import blind.BlindMultiChannelTask;

import app.database.DeviceDb;

import device.Device;

import java.util.ArrayList;
import java.util.List;

public class BlindSettingsActivity extends Activity {

    /**
     * Kept as fields so each switch listener can read its field's current text when it fires.
     */
    EditText channel1Input, channel2Input, channel3Input, channel4Input, channel5Input;
    Zone zone;
    Device device;
    private Context context = this;

    private List<Device> deviceList = new ArrayList<>();
    public DeviceDb deviceDb = new DeviceDb(context);
    /**
     * Supplies the initial names and states and the device id used in every database write.
     */
    BlindMultiChannelTask blindController;
    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        setContentView(R.layout.activity_blind_settings);

        // The intent must carry "Zone", "Device" and "selected_blindMC" extras of these
        // serializable types.
        zone = (Zone) getIntent().getSerializableExtra("Zone");//get the zone
        device = (Device) getIntent().getSerializableExtra("Device");//get the device
        blindController = (BlindMultiChannelTask) getIntent().getSerializableExtra("selected_blindMC");
        // device is replaced with whatever Device.createDevice returns for the received device.
        device = Device.createDevice(device);

        Bundle bundle = getIntent().getExtras();
        // The first use of blindController, so a missing "selected_blindMC" extra fails here with
        // a NullPointerException.
        Log.d("device id", blindController.getName());

        ImageView imageView = findViewById(R.id.screenLogoId);

        TextView blindSettingsText = findViewById(R.id.blind_title);
        Typeface regularFont = Typeface.createFromAsset(context.getAssets(), "fonts/Roboto-Regular.ttf");
        blindSettingsText.setTypeface(regularFont);

        channel1Input = (EditText) findViewById(R.id.inputChannel1);
        Switch toggleBtnChannel1 = (Switch) findViewById(R.id.switchBtnChannel1);

        channel2Input = (EditText) findViewById(R.id.inputChannel2);
        Switch toggleBtnChannel2 = (Switch) findViewById(R.id.switchBtnChannel2);

        channel3Input = (EditText) findViewById(R.id.inputChannel3);
        Switch toggleBtnChannel3 = (Switch) findViewById(R.id.switchBtnChannel3);

        channel4Input = (EditText) findViewById(R.id.inputChannel4);
        Switch toggleBtnChannel4 = (Switch) findViewById(R.id.switchBtnChannel4);

        channel5Input = (EditText) findViewById(R.id.inputChannel5);
        Switch toggleBtnChannel5 = (Switch) findViewById(R.id.switchBtnChannel5);

        // In effect the field is filled whenever the stored name is non-null. When the name is
        // null the second test compares null with a literal and is false, leaving the layout's
        // default text.
        if(blindController.getChannel0Name() != null || blindController.getChannel0Name() == "Channel 1"){
            channel1Input.setText(blindController.getChannel0Name());
        }

        // The first switch's initial state comes from getSignalStrength(): 1 means on, any other
        // value means off.
        if(blindController.getSignalStrength() == 1){
            toggleBtnChannel1.setChecked(true);
        }else{
            toggleBtnChannel1.setChecked(false);
        }

        if(blindController.getChannel1Name() != null || blindController.getChannel1Name() == "Channel 2"){
            channel2Input.setText(blindController.getChannel1Name());
        }

        // Each later switch reads the type one index below its own position: switch 2 uses
        // getChannel0Type(), up to switch 5 using getChannel3Type().
        if(blindController.getChannel0Type() == 1){
            toggleBtnChannel2.setChecked(true);
        }else{
            toggleBtnChannel2.setChecked(false);
        }

        if(blindController.getChannel2Name() != null || blindController.getChannel2Name() == "Channel 3"){
            channel3Input.setText(blindController.getChannel2Name());
        }

        if(blindController.getChannel1Type() == 1){
            toggleBtnChannel3.setChecked(true);
        }else{
            toggleBtnChannel3.setChecked(false);
        }

        if(blindController.getChannel3Name() != null || blindController.getChannel3Name() == "Channel 4"){
            channel4Input.setText(blindController.getChannel3Name());
        }

        if(blindController.getChannel2Type() == 1){
            toggleBtnChannel4.setChecked(true);
        }else{
            toggleBtnChannel4.setChecked(false);
        }

        if(blindController.getChannel4Name() != null || blindController.getChannel4Name() == "Channel 5"){
            channel5Input.setText(blindController.getChannel4Name());
        }

        // These setChecked calls run before any listener is attached, so loading the saved state
        // writes nothing to the database.
        if(blindController.getChannel3Type() == 1){
            toggleBtnChannel5.setChecked(true);
        }else{
            toggleBtnChannel5.setChecked(false);
        }

        // each switch stores its channel's on (1) / off (0) state together with the channel name
        toggleBtnChannel1.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                // b is the switch's new state, stored as 1 or 0. The channel name is read at this
                // moment, so any text typed before toggling is saved with it.
                if (b) {
                    // The database is opened just for this one update and closed right after, so
                    // nothing stays open between toggles.
                    deviceDb.open();
                    deviceDb.updateDeviceChannel(blindController.getDeviceId(), 1, channel1Input.getText().toString(), "switchBtnChannel1");
                    deviceDb.close();

                } else {
                    deviceDb.open();
                    deviceDb.updateDeviceChannel(blindController.getDeviceId(), 0, channel1Input.getText().toString(), "switchBtnChannel1");
                    deviceDb.close();

                }
            }
        });

        // Same pattern as the first switch, using channel2Input's text and the label
        // "switchBtnChannel2".
        toggleBtnChannel2.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                if (b) {
                    deviceDb.open();
                    deviceDb.updateDeviceChannel(blindController.getDeviceId(), 1, channel2Input.getText().toString(), "switchBtnChannel2");
                    deviceDb.close();

                } else {
                    deviceDb.open();
                    deviceDb.updateDeviceChannel(blindController.getDeviceId(), 0, channel2Input.getText().toString(), "switchBtnChannel2");
                    deviceDb.close();

                }
            }
        });

        // Same pattern, using channel3Input and "switchBtnChannel3"; only the text and label
        // differ between the five listeners.
        toggleBtnChannel3.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                if (b) {
                    deviceDb.open();
                    deviceDb.updateDeviceChannel(blindController.getDeviceId(), 1, channel3Input.getText().toString(), "switchBtnChannel3");
                    deviceDb.close();

                } else {
                    deviceDb.open();
                    deviceDb.updateDeviceChannel(blindController.getDeviceId(), 0, channel3Input.getText().toString(), "switchBtnChannel3");
                    deviceDb.close();

                }
            }
        });

        // Same pattern, using channel4Input and "switchBtnChannel4".
        toggleBtnChannel4.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                if (b) {
                    deviceDb.open();
                    deviceDb.updateDeviceChannel(blindController.getDeviceId(), 1, channel4Input.getText().toString(), "switchBtnChannel4");
                    deviceDb.close();

                } else {
                    deviceDb.open();
                    deviceDb.updateDeviceChannel(blindController.getDeviceId(), 0, channel4Input.getText().toString(), "switchBtnChannel4");
                    deviceDb.close();

                }
            }
        });

        // Same pattern, using channel5Input and "switchBtnChannel5". All five listeners write
        // against the same device id, so the label string is what tells the channels apart.
        toggleBtnChannel5.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                if (b) {
                    deviceDb.open();
                    deviceDb.updateDeviceChannel(blindController.getDeviceId(), 1, channel5Input.getText().toString(), "switchBtnChannel5");
                    deviceDb.close();

                } else {
                    deviceDb.open();
                    deviceDb.updateDeviceChannel(blindController.getDeviceId(), 0, channel5Input.getText().toString(), "switchBtnChannel5");
                    deviceDb.close();

                }
            }
        });
    }

}
