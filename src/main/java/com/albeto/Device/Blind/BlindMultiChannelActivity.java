/*
 * Drives a five-channel motorised blind screen, sending each button press either as a BLE task
 * through blindController or, in cloud mode, as a published channel command. Channel selection is
 * shared through selectedChannel, which onResume resets to -1 and the channel buttons set to 0
 * through 5. Channel names live in five EditTexts; they are filled from the stored device in
 * onCreate and onResume and written back by settingPageOkOnClick. They also feed the per-channel
 * JSON that enableAlexa writes to a temp file and uploads, and the name list linkAlexaDevice sends
 * to the hub client.
 */
package com.albeto.Device.Blind;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.ramotion.fluidslider.FluidSlider;
import com.albeto.R;

import app.auth.AppHelper;

import app.ui.attrs.AlexaHubClient;

import prefs.PrefsStore;

import blind.BlindMultiChannelTask;

import device.Device;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStreamWriter;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BlindMultiChannelActivity extends BlindActivity
{
	/**
	 * Created in initViews from openedDevice; every BLE command, battery reading, device id and
	 * channel label lookup goes through this one instance.
	 */
	BlindMultiChannelTask blindController;

	/**
	 * Buttons 1 to 5 pick a single channel and button 6 picks all channels; resetChannelButtons
	 * greys all six before a new choice is marked green.
	 */
	ImageButton channelButton1, channelButton2, channelButton3, channelButton4, channelButton5;
	ImageButton channelButton6;
	static TextView channelLabel1, channelLabel2, channelLabel3, channelLabel4, channelLabel5;
	 /**
	  * Database column keys filled in onCreate; index i here matches channelNameEdits[i], and
	  * renameChannel depends on that pairing.
	  */
	 private ArrayList<String> channelNameKeys = new ArrayList<>();

	/**
	 * One EditText per channel, index 0 for channel 1 through index 4 for channel 5; the "all"
	 * entry has no field.
	 */
	private EditText[] channelNameEdits = new EditText[5];

	/**
	 * Set to 1..5 or 0 by bBlindChannelBtnOnClick, and only in cloud mode; the up and down
	 * handlers publish whatever value is held, including -1 when nothing was picked since
	 * onResume.
	 */
	int selectedChannel;		// If we are operating no channel, this is -1

	/**
	 * Rounds up after converting, so 21.5 C gives 21.5 * 1.8 + 32 = 70.7, which is shown as 71.
	 */
	public static void showInsideTemp(float temperature_celsius)
	{
		// Converting from C to F
		int temperature_fahrenheit = (int)Math.ceil(temperature_celsius * 1.8 + 32);
		insideTemp.setText(String.valueOf(temperature_fahrenheit));
	}

	/**
	 * Builds one device entry for the zone JSON: i from 0 to 4 gives channel i + 1 named from
	 * channelNameEdits[i], so i = 2 gives channel 3 with the third field's text, while i = 5 gives
	 * the fixed "All" entry with channel 0.
	 */
	private JSONObject buildChannelJson(int i) throws JSONException {
		JSONObject deviceInfo = new JSONObject();
		// The address is stored with its colons removed, as the bMAC note below requires.
		String deviceAddr = openedDevice.getDeviceAddress().replace(":", "");
		if(i == 5)
		{
			deviceInfo.put("nam", "All");
			deviceInfo.put("chn",0);
		}
		else
		{
			deviceInfo.put("nam", channelNameEdits[i].getText().toString());
			deviceInfo.put("chn",i + 1);
		}
		deviceInfo.put("dsc","Blinds");
		deviceInfo.put("bMAC",deviceAddr);	// WITHOUT COLONS!
		String hubUuid = PrefsStore.getString("hub id alexa", "N/A");

		// Without a stored hub id the entry is still built and returned, only without the hbID
		// key; the dialog is shown once per call, and enableAlexa makes six calls.
		if(!hubUuid.equals("N/A"))
		{
			deviceInfo.put("hbID",hubUuid);
		}
		else
		{
			dialogHelper.showConfirmDialog( "Hub Connection", "No hub is connected to this device_hub. Please set up the hub and try again.", "OK", "DO NOTHING");
		}
		deviceInfo.put("man","Northwind");
		deviceInfo.put("btN",openedDevice.getName());
		deviceInfo.put("sDy",0);
		deviceInfo.put("swM",0);
		deviceInfo.put("AAC",0);
		deviceInfo.put("Swp",0);
		return deviceInfo;
	}

	/**
	 * Greys every channel dot so that, after a click, only the dots the click sets green remain
	 * highlighted.
	 */
	private void resetChannelButtons()
	{
		channelButton1.setBackgroundResource(R.drawable.dot_silver);
		channelButton2.setBackgroundResource(R.drawable.dot_silver);
		channelButton3.setBackgroundResource(R.drawable.dot_silver);
		channelButton4.setBackgroundResource(R.drawable.dot_silver);
		channelButton5.setBackgroundResource(R.drawable.dot_silver);
		channelButton6.setBackgroundResource(R.drawable.dot_silver);
	}

	/**
	 * Saves the text of one name field into the matching database column; the caller must already
	 * have opened dataHelper, as settingPageOkOnClick does around its loop.
	 */
	private void renameChannel( int channelNum ) {
		EditText nameEditText = channelNameEdits[channelNum];

		String channelName = nameEditText.getText().toString();
		String deviceIdString = Integer.toString(blindController.getDeviceId());
		if (deviceIdString != null) {
			// An empty field leaves the stored name unchanged rather than clearing it.
			if (channelName.length() > 0)
			{
				Log.v("SSS"," Channel " + (channelNum+ 1)  + "'s title is " + channelName + " with device_hub id ="  + deviceIdString);
				int curDeviceId = Integer.parseInt(deviceIdString);
				//update channel name to database
				String curChannelIdKey;
				// Channel index 0 maps to the "device_channel_1_name" key, and so on up to index
				// 4.
				curChannelIdKey = channelNameKeys.get( channelNum );
				int saveNameResult = dataHelper.updateDeviceColumn( curDeviceId, channelName, curChannelIdKey );
				// A positive return value is treated as a successful update; either way the
				// outcome is only logged.
				if(saveNameResult > 0) {
					Log.d( tag, "settingPageOkOnClick: Change name successful for Channel NO." + (channelNum + 1) );
					//rename successful
				}
				else{
					Log.e( tag, "settingPageOkOnClick: Something went wrong when changing name for Channel NO." + (channelNum + 1) );
					//rename failed
				}

			}
			else
			{
				Log.v(tag, "nothing entered to rename channel no." + (channelNum + 1));
				// do nothing if no name changed
			}
		}
	}
	@Override
	public void onGattServicesDiscovered()
	{
		super.onGattServicesDiscovered();
		// Only acts when a command task exists and initViews set this activity's type; otherwise
		// it just logs.
		if(commandTask != null && deviceType.equals("Multi Channel Blind Activity")){
			// The battery level is read three seconds after discovery rather than at once, on the
			// Handler of the calling thread's Looper.
			new Handler().postDelayed(new Runnable()
			{
				@Override
				public void run()
				{
					Log.v("BBB" , "The battery level is "+ (blindController).getBatteryLevel());
					// Readings below 60 show the low-battery images and warning text; 60 and above
					// show the good state.
					if (blindController.getBatteryLevel()<60)
					{
					batteryButton.setBackgroundResource(R.drawable.battery_low);
					batteryImage.setImageResource(R.drawable.battery_low);
					batteryMessage.setText(batteryWarning);
					}
					else	// Charge is 60% or more
					{
						batteryButton.setBackgroundResource(R.drawable.battery_good);
						batteryImage.setImageResource(R.drawable.battery_good);
						batteryMessage.setText("Battery health is good.");
					}
				}
			}, 3000);//3 seconds
		}
		else
		{
			Log.e(tag, "onBleGattServiceDiscovered : bleInstrDoer is null in activity of"+blindController.getName());
		}
	}

	@Override
	public void enableReconnect()
	{
		// After the base reconnect handling, all three command spinners are shown together.
		super.enableReconnect();
		showProgress(downProgress);
		showProgress(stopProgress);
		showProgress(upProgress);
	}

	@Override
	protected void sendBleTask(String cmd)
	{
		Log.d(tag, "connectingOperationBle , start do work");
		// Each label is shown with its name only when the getter tested above it returns 1; any
		// other value hides the label.
		if(blindController.getSignalStrength()==1)
		{
			channelLabel1.setText(blindController.getChannel0Name());
			channelLabel1.setVisibility(View.VISIBLE);
		}
		else
		{
			channelLabel1.setVisibility(View.GONE);	// Get rid of channel label
		}
		if(blindController.getChannel0Type() == 1)
		{
			channelLabel2.setText(blindController.getChannel1Name());
			channelLabel2.setVisibility(View.VISIBLE);
		}
		else
		{
			channelLabel2.setVisibility(View.GONE);	// Get rid of channel label
		}
		if(blindController.getChannel1Type() == 1)
		{
			channelLabel3.setText(blindController.getChannel2Name());
			channelLabel3.setVisibility(View.VISIBLE);
		}
		else
		{
			channelLabel3.setVisibility(View.GONE);	// Get rid of channel label
		}
		if(blindController.getChannel2Type() == 1)
		{
			channelLabel4.setText(blindController.getChannel3Name());
			channelLabel4.setVisibility(View.VISIBLE);
		}
		else
		{
			channelLabel4.setVisibility(View.GONE);	// Get rid of channel label
		}
		if(blindController.getChannel3Type() == 1)
		{
			channelLabel5.setText(blindController.getChannel4Name());
			channelLabel5.setVisibility(View.VISIBLE);
		}
		else
		{
			channelLabel5.setVisibility(View.GONE);	// Get rid of channel label
		}
		// The task reports back through listener, which ends up in onTaskResult.
		blindController.startTask(context, commandTask, listener, cmd);
	}

	@Override
	public void registerDevice(){
		AlexaHubClient client = new AlexaHubClient(this);
		String sub = AppHelper.getCognitoSub();
		// Registers the device under the signed-in user's id using the controller's name.
		client.addDevice(sub, blindController.getName());
	}

	@Override
	public void enableAlexa()
	{
		// Build the zone JSON with the channel names, save it to a temp file and upload it
		String appName = getResources().getString(R.string.app_name);

		JSONArray deviceArray = new JSONArray();
		JSONObject zoneInfo = new JSONObject();

		try {
			// Add all the channel info to the device array
			for(int i = 0;i <= 5;i++)
			{
				JSONObject deviceInfo = buildChannelJson(i);
				deviceArray.put(deviceInfo);
			}
			// Pull up the old JSON, if there is one
			String currentContent = PrefsStore.getString("","");
			JSONObject alexaJson;
			// With no stored configuration to extend, the method returns before any file is
			// written or uploaded.
			if(currentContent.isEmpty())
			{
				Log.e(tag,"enableAlexa: NO CONFIG FOR ALEXA");
				return;
			}
			alexaJson = new JSONObject(currentContent);
			JSONArray json_zones = alexaJson.getJSONArray("zones");
			zoneInfo.put("apNm", appName);
			zoneInfo.put("zNm", zone.getName());
			zoneInfo.put("zLoc",zone.getLocation());
			zoneInfo.put("zLat", Double.toString(zone.getLatitude()));
			zoneInfo.put("zLon", Double.toString(zone.getLongitude()));
			zoneInfo.put("devices",deviceArray);
			// The new zone is appended without checking for an existing one, so each call adds
			// another zone entry to the array.
			json_zones.put(zoneInfo);	// Stick everything in!!!
			alexaJson.put("zones", json_zones);
			System.out.println("SSS alexa =" + alexaJson.toString() );
			// File.createTempFile needs a prefix of at least three characters; a shorter id throws
			// IllegalArgumentException, which the generic catch below logs.
			File tempFile = File.createTempFile( AppHelper.getCognitoSub(), ".json");
			BufferedWriter writer = new BufferedWriter(new OutputStreamWriter(new FileOutputStream(tempFile), StandardCharsets.UTF_8));
			writer.write(alexaJson.toString() );
			writer.close();
			System.out.println("SSS Alexa Creating file Done.");
			// The upload runs only after the writer is closed, so the file holds the complete
			// JSON.
			uploadDeviceListToS3(getApplicationContext(),tempFile);
		} catch (JSONException e)
		{
			e.printStackTrace();
			Log.e(tag,"enableAlexa: Json exception");
		}
		catch (Exception e)
		{
			Log.e(tag,"enableAlexa: ");
			e.printStackTrace();
		}
	}

	@Override
	public void linkAlexaDevice()
	{
		String hubId = PrefsStore.getString("hub id alexa", "N/A");
		String uid = AppHelper.getCognitoSub();
		String userId = AppHelper.getUserPool().getCurrentUser().getUserId();
		if(hubId.equals("N/A"))
		{
			dialogHelper.showConfirmDialog( "Hub Connection", "No hub is connected to this device_hub. Please set up the hub and try again.", "OK", "DO NOTHING");
		}
		else
		{
			// Forms the device id as "CON" followed by the colon-free BLE address.
			String bleId = "CON" + openedDevice.getDeviceAddress().replace(":", "");
			String channelNames[] = new String[5];
			// Grab channel names
			for(int i = 0; i < 5;i++)
			{
				channelNames[i] =  channelNameEdits[i].getText().toString();
			}
			AlexaHubClient client = new AlexaHubClient(this);
			// Drops the first two characters of the stored hub id before passing it on.
			String MAC = hubId.substring(2);
			client.sendChannelNames(uid, MAC, channelNames, blindController.getName(), bleId, userId);
		}
	}

	@Override
	public void audioButtonOnClick(View view) {
		super.audioButtonOnClick(view);
	}

	@Override
	public void audioFoldOnClick(View view) {
		super.audioFoldOnClick(view);
	}

	@Override
	public void audioNextOnClick(View view) {
		super.audioNextOnClick(view);
	}

	@Override
	public void audioPauseOnClick(View view) {
		super.audioPauseOnClick(view);
	}

	@Override
	public void audioPlayOnClick(View view) {
		super.audioPlayOnClick(view);
	}

	@Override
	public void audioPreviousOnClick(View view) {
		super.audioPreviousOnClick(view);
	}

	/** onClick methods */
	public void bBlindChannelBtnOnClick(View view)
	{
		// Greys all dots and drops queued controller tasks before handling the new choice, so
		// values from earlier commands do not reappear.
		resetChannelButtons();
		//Clear out all pending messages to prevent stale values from reappearing
		BlindMultiChannelTask.pendingTasks.clear();

		switch (view.getId())
		{
			case R.id.imgChannel1:
				// BLE mode sends the channel command at once and does not change selectedChannel;
				// cloud mode only records the choice for later up and down presses. With neither
				// mode active, the dot stays grey.
				if(telemetryMode == 1)
				{
					sendBleTask("CHANNELBTN1");
					channelButton1.setBackgroundResource(R.drawable.dot_green);
				}
				else if(blindController.getCloudInternetConnected() == 1)
				{
					channelButton1.setBackgroundResource(R.drawable.dot_green);
					selectedChannel = 1;
				}
				break;
			case R.id.imgChannel2:
				if(telemetryMode == 1)
				{
					sendBleTask("CHANNELBTN2");
					channelButton2.setBackgroundResource(R.drawable.dot_green);
				}
				else if(blindController.getCloudInternetConnected() == 1)
				{
					channelButton2.setBackgroundResource(R.drawable.dot_green);
					selectedChannel = 2;
				}
				break;
			case R.id.imgChannel3:
				if(telemetryMode == 1)
				{
					sendBleTask("CHANNELBTN3");
					channelButton3.setBackgroundResource(R.drawable.dot_green);
				}
				else if(blindController.getCloudInternetConnected() == 1)
				{
					channelButton3.setBackgroundResource(R.drawable.dot_green);
					selectedChannel = 3;
				}
				break;
			case R.id.imgChannel4:
				if(telemetryMode == 1)
				{
					sendBleTask("CHANNELBTN4");
					channelButton4.setBackgroundResource(R.drawable.dot_green);
				}
				else if(blindController.getCloudInternetConnected() == 1)
				{
					channelButton4.setBackgroundResource(R.drawable.dot_green);
					selectedChannel = 4;
				}
				break;
			case R.id.imgChannel5:
				if(telemetryMode == 1)
				{
					sendBleTask("CHANNELBTN5");
					channelButton5.setBackgroundResource(R.drawable.dot_green);
				}
				else if(blindController.getCloudInternetConnected() == 1)
				{
					channelButton5.setBackgroundResource(R.drawable.dot_green);
					selectedChannel = 5;
				}
				break;
			case R.id.imgChannel6:
				// All six dots turn green before the mode is checked, so they stay green even when
				// neither branch below runs.
				channelButton6.setBackgroundResource(R.drawable.dot_green);
				channelButton5.setBackgroundResource(R.drawable.dot_green);
				channelButton4.setBackgroundResource(R.drawable.dot_green);
				channelButton3.setBackgroundResource(R.drawable.dot_green);
				channelButton2.setBackgroundResource(R.drawable.dot_green);
				channelButton1.setBackgroundResource(R.drawable.dot_green);
				if(telemetryMode == 1)
				{
					sendBleTask("CHANNELBTNALL");
				}
				else if(blindController.getCloudInternetConnected() == 1)
				{
					// Channel 0 matches the "chn" value that buildChannelJson gives the "All"
					// entry.
					selectedChannel = 0;	// The "all" channel has a value of 0
				}
				break;
		}
	}

	@Override
	public void bBlindDownButtonOnClick(View v)
	{
		System.out.println("SSS DOWN BUTTON CLICK");
		if(telemetryMode == 1)
		{
			Log.d(tag, "bBlindUpButtonOnClick : mIsConnected: " + isConnected() + "; mIsProcessing: " + reconnectPending);
			// In BLE mode a press while disconnected or while a reconnect is pending is ignored
			// without feedback.
			if (!isConnected() || reconnectPending)
			{
			} else
			{
				showProgress(downProgress);
				sendBleTask("DOWN");
			}
		}
		else if(blindController.getCloudInternetConnected() == 1)
		{
			// The spinner is shown before publishing, and the command goes to selectedChannel as
			// it stands.
			showProgress(downProgress);
			System.out.println("SSS Sending down command to No." + selectedChannel);
			blindControl.publishChannelCommand("DOWN",selectedChannel);
		}
	}

	@Override
	public void bBlindStopButtonOnClick(View v)
	{
		System.out.println( blindController.getCloudInternetConnected() + "robin new");

		// Stop is sent only in BLE mode; in cloud mode the press only prints the connection flag.
		if(telemetryMode == 1)
		{
			Log.d(tag, "bBlindUpButtonOnClick : mIsConnected: " + isConnected() + "; mIsProcessing: " + reconnectPending);
			if (!isConnected() || reconnectPending)
			{
			}
			else
			{
				showProgress(stopProgress);
				sendBleTask("STOP");
			}
		}
	}

	@Override
	public void bBlindUpButtonOnClick(View v)
	{
		System.out.println("SSS UP BUTTON CLICK");
		if(telemetryMode == 1)
		{
			Log.d(tag, "bBlindUpButtonOnClick : mIsConnected: " + isConnected() + "; mIsProcessing: " + reconnectPending);
			if (!isConnected() || reconnectPending)
			{
			}
			else
			{
				showProgress(upProgress);
				sendBleTask("UP");
			}
		}
		else if(blindController.getCloudInternetConnected() == 1)
		{
			showProgress(upProgress);
			System.out.println("SSS Sending UP command to No." + selectedChannel);
			blindControl.publishChannelCommand("UP", selectedChannel);
		}
	}

	@Override
	public void batteryButtonOnClick(View view)
	{
		super.batteryButtonOnClick(view);
	}


	@Override
	protected void configureLayoutForModel(String model)
	{
		lightProgress = (ProgressBar)findViewById(R.id.pbLightButton);
		lightButton = (ImageButton) findViewById(R.id.lightButton);
		lightButtonLayout = (RelativeLayout) findViewById(R.id.lightButtonLayout);
		// Only model names containing "BND-L" get a visible light button with a handler; for other
		// models the layout is hidden and no handler is attached.
		if(model.contains("BND-L"))
		{
			lightButtonLayout.setVisibility(View.VISIBLE);
			lightButton.setOnClickListener(new View.OnClickListener()
			{
				@Override
				public void onClick(View v)
				{
					// The light command needs BLE mode, a live connection and no pending
					// reconnect; otherwise the tap does nothing.
					if (telemetryMode == 1 && isConnected())
					{
						if (reconnectPending)
						{
						} else
						{
							showProgress(lightProgress);
							sendBleTask("LIGHT");
						}
					}
				}
			});
		}
		else
		{
			lightButtonLayout.setVisibility(View.GONE);
		}
	}

	@Override
	public void onTaskResult(boolean result, String data)
	{
		// Success or failure, disable the spinner etc
		hideProgressBars();
		// All spinners are hidden before the result is checked, so a failure leaves no spinner
		// running.
		if(!result)
		{
			showCommandError();	// Show command error on failure
		}
	}

	/**
	 * override Activity
	 * */
	@SuppressLint("SetTextI18n")
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		// These keys must be added in channel order, because renameChannel looks them up by the
		// same index as the name fields.
		channelNameKeys.add("device_channel_1_name");
		channelNameKeys.add("device_channel_2_name");
		channelNameKeys.add("device_channel_3_name");
		channelNameKeys.add("device_channel_4_name");
		channelNameKeys.add("device_channel_5_name");
		channelNameEdits[0] = (EditText) findViewById(R.id.ed1);
		channelNameEdits[1] = (EditText) findViewById(R.id.ed2);
		channelNameEdits[2] = (EditText) findViewById(R.id.ed3);
		channelNameEdits[3] = (EditText) findViewById(R.id.ed4);
		channelNameEdits[4] = (EditText) findViewById(R.id.ed5);

		for(int i = 0; i < 5;i++)
		{
			// Fills each field from the opened device; onResume later overwrites these with the
			// copy read from the database.
			String value = openedDevice.getChannelName( i );
			channelNameEdits[i].setText( value );
		}
		// Uses positionSlider, which initViews assigns; the multi-channel screen hides the
		// position slider.
		positionSlider.setVisibility(View.GONE);
	}



	@Override
	public void onResume()
	{
		super.onResume();
		// Clears the channel selection on every return to the screen, so cloud commands need a
		// fresh channel pick.
		selectedChannel = -1;
		// The settings page writes back the names as they are stored now; BlindSettingsActivity
		// may have renamed a channel meanwhile.
		dataHelper.open();
		// The database is opened only around this single read; if no device is found, the fields
		// keep their current text.
		Device stored = dataHelper.getDeviceById(blindController.getDeviceId());
		dataHelper.close();
		for (int i = 0; stored != null && i < 5; i++) {
			channelNameEdits[i].setText(stored.getChannelName(i));
		}
	}

	@Override
	protected void initViews()
	{
		// The layout must be set first, or every findViewById below returns null.
		setContentView(R.layout.activity_blind_multi_channel);
		channelLabel1 = (TextView) findViewById(R.id.textChannel1);
		channelLabel2 = (TextView) findViewById(R.id.textChannel2);
		channelLabel3 = (TextView) findViewById(R.id.textChannel3);
		channelLabel4 = (TextView) findViewById(R.id.textChannel4);
		channelLabel5 = (TextView) findViewById(R.id.textChannel5);

		blindTitle = (TextView) findViewById(R.id.blind_multi_channel_title);
		blindTitle.setText(openedDevice.getDescription());	// Set the title from the device description

		blindUpButton = (ImageButton) findViewById(R.id.bBlindUpButton);
		blindStopButton = (ImageButton) findViewById(R.id.bBlindStopButton);
		blindDownButton = (ImageButton) findViewById(R.id.bBlindDownButton);

		upProgress = (ProgressBar) findViewById(R.id.pbUpButton);
		downProgress = (ProgressBar) findViewById(R.id.pbDownButton);
		stopProgress = (ProgressBar) findViewById(R.id.pbStopButton);

		// Opaque colour with red 28, green 168 and blue 255, applied to all three spinners.
		int colorRGB = Color.argb(255, 28, 168, 255);   //Medium blue
		upProgress.getIndeterminateDrawable().setColorFilter(colorRGB, PorterDuff.Mode.SRC_IN);
		downProgress.getIndeterminateDrawable().setColorFilter(colorRGB, PorterDuff.Mode.SRC_IN);
		stopProgress.getIndeterminateDrawable().setColorFilter(colorRGB, PorterDuff.Mode.SRC_IN);

		channelButton1 = (ImageButton) findViewById(R.id.imgChannel1);
		channelButton2 = (ImageButton) findViewById(R.id.imgChannel2);
		channelButton3 = (ImageButton) findViewById(R.id.imgChannel3);
		channelButton4 = (ImageButton) findViewById(R.id.imgChannel4);
		channelButton5 = (ImageButton) findViewById(R.id.imgChannel5);
		channelButton6 = (ImageButton) findViewById(R.id.imgChannel6);

		// Create a new blind controller
		blindController = new BlindMultiChannelTask(openedDevice.getDeviceId(), openedDevice);
		// onGattServicesDiscovered compares against this exact string, so changing it stops the
		// battery check there.
		deviceType = "Multi Channel Blind Activity";
		settingPage = (RelativeLayout) findViewById(R.id.setting_page_m);
		calibrationPage = (RelativeLayout) findViewById(R.id.calibrationPage);


		positionSlider = (FluidSlider) findViewById(R.id.mIndicatorSeekBar);

		audioPage = (ConstraintLayout) findViewById( R.id.audioPage );
		if(deviceType.equals("Multi Channel Blind Activity"))
		{
			// The opened device's name serves as the model string for choosing the light button.
			configureLayoutForModel(openedDevice.getName());
		}
	}

	@Override
	public void settingButtonOnClick(View view) {
		super.settingButtonOnClick(view);
		// Each channel is named and switched on or off on its own screen.
		startActivity(new Intent(this, BlindSettingsActivity.class).putExtra("Zone", zone)
				.putExtra("Device", new Device(openedDevice))
				.putExtra("selected_blindMC", new BlindMultiChannelTask(openedDevice.getDeviceId(), openedDevice)));
	}

	@Override
	public void settingPageOkOnClick(View view)
	{
		// The page is hidden and refreshed before the names are saved.
		settingPage.setVisibility(View.GONE);
		refreshAfterSettings();
		//rename channel name according to user's input
		dataHelper.open();
		for(int i = 0; i < 5;i++ )
		{
			renameChannel( i );
		}
		dataHelper.close();
	}

}
