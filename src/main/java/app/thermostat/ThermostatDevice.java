/*
 * Drives one thermostat over three paths and mirrors its register values into a ThermostatOption.
 * setupZone posts a Volley form request whose fields come from buildPostParams. Its response
 * listener walks the "read all register values" chain one register per request, calling setupZone
 * again with the next step name until an eight-slot array is handed to the ContentsCallback. The
 * create...Task methods instead pack ModbusRequest items into an IotEvent, and processResponses
 * later feeds each answered item to applyRegisterValue, keyed by its addr parameter. BLE tasks run
 * through onBleTaskStepComplete, which queues one command and reports the result on the following
 * step.
 */
package app.thermostat;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;

import com.albeto.Device.Thermostat.ThermostatActivity;
import com.albeto.R;
import com.albeto.ZoneContentsActivity;

import app.ui.attrs.Zone;

import cloud.CloudAddress;

import config.AppFlags;

import device.Device;

import network.RequestSingleton;

import callback.ContentsCallback;

import register.RegisterMap;
import register.TstRegisterMap;

import iot.EventItem;
import iot.IotEvent;

import modbus.ModbusRequest;

import ble.BleCommand;

import protocol.FrameBuilder;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class ThermostatDevice extends Device
{
    /**
     * Tag for every log line; it is the runtime class's simple name, so a subclass logs under its
     * own name.
     */
    private final String logTag = getClass().getSimpleName();
    /**
     * Null until setThermostatOption is called; applyRegisterValue writes into it, so it must be
     * set before processResponses runs.
     */
    private ThermostatOption thermostatOption;
    /**
     * Set only by initRegisterMap and null for names it does not match; the IotEvent builders,
     * createModeMessage and applyRegisterValue all read it.
     */
    private RegisterMap registerMap;

    public ThermostatDevice(Device base)
    {
        super(base);
        // Must follow super(base), since the choice depends on getName().
        initRegisterMap();
    }

    /**
     * Builds the Volley error callback for one setupZone request: any network failure or timeout
     * hands the same task and params back with -233, the value the response listener also uses
     * when a reply cannot be parsed.
     */
    private Response.ErrorListener createErrorListener(
            ContentsCallback callback,
            String task_index,
            String[] acct_params)
    {
        return new Response.ErrorListener()
        {
            @Override
            public void onErrorResponse(VolleyError error)
            {
                Log.e(logTag, "onErrorResponse: " + error.toString());
                callback.onServiceTaskCompleted(task_index, acct_params, -233);
            }
        };
    }

    /**
     * Builds the success callback for one setupZone request: it logs the device status, then
     * either advances the read chain, follows a temperature write with a fan write, or reports the
     * reply to the callback.
     */
    private Response.Listener<String> createResponseListener(
            ContentsCallback callback,
            String task,
            String[] params)
    {
        return new Response.Listener<String>()
        {
            @Override
            public void onResponse(String response)
            {
                try
                {
                    JSONObject obj = new JSONObject(response);
                    int status = obj.getInt("status");
                    switch (status)
                    {
                        case -4:
                            Log.e(logTag, "onResponse: cmd is wrong");
                            break;
                        case -3:
                            Log.e(logTag, "onResponse: addr out of range somehow");
                            break;
                        case -2:
                            Log.e(logTag, "onResponse: write failed because echo does not match the cmd");
                            break;
                        case -1:
                            Log.e(logTag, "onResponse: write failed, because of timeout 100ms");
                            break;
                        case 0:
                            Log.d(logTag, "onResponse: completed successfully");
                            break;
                        default:
                            Log.e(logTag, "onResponse: unexpected status code: " + status);
                            break;
                    }
                    // The status is only logged, and the read chain goes on whatever it was. A
                    // reply that is not JSON or lacks "status" or "val" ends the chain, reported
                    // to the callback like a failed request.
                    if (task.equals("read all register values"))
                    {
                        // params[0] names the step just answered; each case stores that reply's
                        // val in its own slot and issues the next step, fixing the order: heating
                        // 1, cooling 2, temp mode 3, fan mode 4, Celsius 5, Fahrenheit 6, setting
                        // temperature 7.
                        switch (params[0])
                        {
                            case "read heating state":
                            {
                                // the first read step starts a fresh array for all register values
                                String[] readParams = new String[8];
                                // A fresh array replaces the caller's params, so the slots are
                                // filled in an array this chain owns;
                                // ThermostatOption.applyReadAllValues reads it by these indices.
                                readParams[0] = "read cooling state";
                                readParams[1] = obj.getString("val");
                                // Each later step is sent to zoneName, whatever address the first
                                // request of the chain used.
                                setupZone(
                                        context,
                                        zoneName,
                                        callback,
                                        task,
                                        readParams);
                                break;
                            }
                            case "read cooling state":
                                params[0] = "read temp mode";
                                params[2] = obj.getString("val");
                                setupZone(
                                        context,
                                        zoneName,
                                        callback,
                                        task,
                                        params);
                                break;
                            case "read temp mode":
                                params[0] = "read fan mode";
                                params[3] = obj.getString("val");
                                setupZone(
                                        context,
                                        zoneName,
                                        callback,
                                        task,
                                        params);
                                break;
                            case "read fan mode":
                                params[0] = "read current cel temperature";
                                params[4] = obj.getString("val");
                                setupZone(
                                        context,
                                        zoneName,
                                        callback,
                                        task,
                                        params);
                                break;
                            case "read current cel temperature":
                                params[0] = "read current fra temperature";
                                params[5] = obj.getString("val");
                                setupZone(
                                        context,
                                        zoneName,
                                        callback,
                                        task,
                                        params);
                                break;
                            case "read current fra temperature":
                                params[0] = "read setting temperature";
                                params[6] = obj.getString("val");
                                setupZone(
                                        context,
                                        zoneName,
                                        callback,
                                        task,
                                        params);
                                break;
                            case "read setting temperature":
                                params[7] = obj.getString("val");
                                // Only this last step reaches the callback, carrying the status of
                                // this final reply alone.
                                callback.onServiceTaskCompleted(task, params, status);
                                break;
                        }

                    }
                    else if (task.equals("setting temperature"))
                    {
                        // A temperature write is always followed by a write of fan mode 0; the
                        // callback hears about it only when that fan write answers, under the task
                        // name "setting fan mode".
                        setupZone(
                                context,
                                zoneName,
                                callback,
                                "setting fan mode",
                                new String[]{"0"});
                    }
                    else
                        callback.onServiceTaskCompleted(task, params, status);
                }
                catch (JSONException e)
                {
                    e.printStackTrace();
                    Log.e(logTag, "onResponse: unexpected status response: " + response);
                    callback.onServiceTaskCompleted(task, params, -233);
                }
            }
        };
    }

    /**
     * Turns a task name and its string arguments into the form fields for a setupZone POST, built
     * by FrameBuilder. Only fan 0 or 1 and mode 0, 2, 3 or 4 are accepted; any other value, or an
     * unknown task, is logged and leaves the map empty. For the write tasks params[0] must parse
     * as an int, or Integer.parseInt throws NumberFormatException.
     */
    private HashMap<String,String> buildPostParams(String task, String[] params)
    {
        HashMap<String, String> map_params = new HashMap<>();

        switch (task)
        {
            case "read all register values":
                map_params = buildReadParams(params);
                break;
            case "setting fan mode":
                switch (Integer.parseInt(params[0]))
                {
                    case 0:
                        map_params = FrameBuilder.writeParams(6, 2, 0);
                        break;
                    case 1:
                        map_params = FrameBuilder.writeParams(6, 2, 1);
                        break;
                    default:
                        Log.e(logTag, "getPostPara: wrong para for Fan set: " + params[0]);
                        break;
                }
                break;
            case "setting temperature":
                // The setpoint is written as given with no range check; for example "64" becomes
                // writeParams(6, 14, 64).
                map_params = FrameBuilder.writeParams(6, 14, Integer.parseInt(params[0]));
                break;
            case "setting thermostat mode":
                switch (Integer.parseInt(params[0]))
                {
                    case 0:
                        map_params = FrameBuilder.writeParams(6, 1, 0);
                        break;
                    case 2:
                        map_params = FrameBuilder.writeParams(6, 1, 2);
                        break;
                    case 3:
                        map_params = FrameBuilder.writeParams(6, 1, 3);
                        break;
                    case 4:
                        map_params = FrameBuilder.writeParams(6, 1, 4);
                        break;
                    default:
                        Log.e(logTag, "getPostPara: wrong para for Set Mode: " + params[0]);
                        break;
                }
                break;
            default:
                Log.e(logTag, "getPostPara: wrong task index code: " + task);
                break;
        }
        return map_params;
    }

    private String buildUrl(String ip_address)
    {
        Uri.Builder builder = new Uri.Builder();
        builder.scheme("http").authority(ip_address);
        return AppFlags.url(builder.toString());
    }

    // **********************************modbus protocol specific******************************
    private void initRegisterMap()
    {
        // Any name containing TST gets a TstRegisterMap, since a name matching IGTST.* also
        // contains TST; other names leave registerMap null.
        if (getName().matches("IGTST.*") || getName().contains("TST"))
            registerMap = new TstRegisterMap();
    }

    /**
     * Writes one register reply into thermostatOption, choosing the field by comparing the
     * request's addr parameter with the register map's addresses in this order; the first match
     * wins and an address matching none is ignored.
     */
    private void applyRegisterValue(ModbusRequest modbusRequest, int register_value)
    {
        int  addr = Integer.parseInt(modbusRequest.getParams().get("addr"));
        if (addr == registerMap.heatingCoilAddr())
        {
            // Coils use bit 0 only, so a value of 3 stores 1.
            thermostatOption.setHeating(register_value & 1);

        }
        else if (addr == registerMap.coolingCoilAddr())
        {
            thermostatOption.setCooling(register_value & 1);
        }
        else if (addr == registerMap.tempModeAddr())
        {
            int temp_mode = registerMap.registerToTempMode(register_value);
            thermostatOption.setTempMode(temp_mode);
        }
        else if (addr == registerMap.fanModeAddr())
        {
            int fan_mode_reg = registerMap.registerToFanMode(register_value);
            thermostatOption.setFanMode(fan_mode_reg);
        }
        else if (addr == registerMap.celsiusSetTempAddr())
        {
            // The Celsius and Fahrenheit reading registers both feed currentTemp, each only when
            // the unit matches, so while unit is still -1 neither one updates it.
            if (thermostatOption.isCelsius())
            {
                double set_temp = registerMap.registerToSetTempCelsius(register_value);
                thermostatOption.setCurrentTemp((float) set_temp);
            }
        }
        else if (addr == registerMap.fahrenheitSetTempAddr())
        {
            if (thermostatOption.isFahrenheit())
            {
                double set_temp = registerMap.registerToSetTempFahrenheit(register_value);
                thermostatOption.setCurrentTemp((float) set_temp);
            }
        }
        else if (addr == registerMap.setTempAddr())
        {
            // this register is shared among fahrenheit & celsius sensor
            double current_h = 65.0;
            // Any unit other than Fahrenheit (0), including the unset -1, decodes as Celsius; only
            // unit 0 takes the Fahrenheit branch.
            if (thermostatOption.isCelsius() || !thermostatOption.isFahrenheit())
            {
                current_h = registerMap.registerToCurrentCelsius(register_value);
            }
            else if (thermostatOption.isFahrenheit())
            {
                current_h = registerMap.registerToCurrentFahrenheit(register_value);
            }
            thermostatOption.setSetTemp((float)current_h);
        }
    }

    //*******************************ble protocol specific*************************************

    // ************************iot internet protocol specific*****************************

    public IotEvent createFanModeTask(String address, int fanMode)
    {
        // Maps the app's fan values to register values: 1 is on, 0 is off, and anything else is
        // logged and sent as off.
        int fanModeRegValue;
        switch (fanMode)
        {
            case 1:
                fanModeRegValue = registerMap.fanOnValue();
                break;
            case 0:
                fanModeRegValue = registerMap.fanOffValue();
                break;
            default:
                Log.e(logTag, "getMessageTaskSetFanMode: unexpected fan mode value: " + fanMode);
                fanModeRegValue = registerMap.fanOffValue();
                break;
        }
        ArrayList<EventItem> requests = new ArrayList<>();
        String url = buildUrl(address);
        // One write (cmd 6) to the fan mode register, addressed to the URL from buildUrl.
        requests.add(
                new ModbusRequest(url).addParam("cmd", 6).addParam("addr", registerMap.fanModeAddr()).addParam("val", fanModeRegValue)
        );
        IotEvent iotEvent = new IotEvent(getName(), "setting fan mode", requests);
        return iotEvent;
    }

    /**
     * Builds two writes in list order: the mode register first, then the fan register set to its
     * off value.
     */
    public IotEvent createThermostatModeTask(String ip_address, int thermostat_mode)
    {
        ArrayList<EventItem> requests = new ArrayList<>();
        String url = buildUrl(ip_address);
        requests.add(createModeMessage(url, thermostat_mode));
        requests.add(  // Fan is off in any mode
                new ModbusRequest(url).addParam("cmd", 6).addParam("addr", registerMap.fanModeAddr()).addParam("val", registerMap.fanOffValue())
        );
        IotEvent iotEvent = new IotEvent(getName(), "setting thermostat mode", requests);
        return iotEvent;
    }

    /**
     * The value is already in register form; nothing here converts it or checks its range.
     */
    public IotEvent createSetTemperatureTask(String ip_address, int temperatureRegValue)
    {
        ArrayList<EventItem> requests = new ArrayList<>();
        String url = buildUrl(ip_address);
        requests.add(
                new ModbusRequest(url).addParam("cmd", 6).addParam("addr", registerMap.setTempAddr()).addParam("val", temperatureRegValue)
        );
        IotEvent iotEvent = new IotEvent(getName(), "setting temperature", requests);
        return iotEvent;
    }

    /**
     * Seven reads in the same order as the setupZone chain, coils with cmd 1 and holding registers
     * with cmd 3. Both temperature readings are requested because the unit is not known here;
     * applyRegisterValue keeps only the one that matches thermostatOption's unit.
     */
    public IotEvent createReadAllTask(String ip_address)
    {
        ArrayList<EventItem> requests = new ArrayList<>();
        String url = buildUrl(ip_address);
        requests.add(
                new ModbusRequest(url).addParam("cmd", 1).addParam("addr", registerMap.heatingCoilAddr())
        );
        requests.add(
                new ModbusRequest(url).addParam("cmd", 1).addParam("addr", registerMap.coolingCoilAddr())
        );
        requests.add(
                new ModbusRequest(url).addParam("cmd", 3).addParam("addr", registerMap.tempModeAddr())
        );
        requests.add(
                new ModbusRequest(url).addParam("cmd", 3).addParam("addr", registerMap.fanModeAddr())
        );
        requests.add( // Requests for celsius OR fahrenheit equipments
                new ModbusRequest(url).addParam("cmd", 3).addParam("addr", registerMap.celsiusSetTempAddr())
        );
        requests.add(
                new ModbusRequest(url).addParam("cmd", 3).addParam("addr", registerMap.fahrenheitSetTempAddr())
        );
        requests.add(
                new ModbusRequest(url).addParam("cmd", 3).addParam("addr", registerMap.setTempAddr())
        );
        IotEvent iotEvent = new IotEvent(getName(), "read all register values", requests);
        return iotEvent;
    }

    /**
     * App modes 0, 2, 3 and 4 map to the register's off, heat, cool and auto values; any other
     * value, 1 included, is logged and sent as off.
     */
    public ModbusRequest createModeMessage(String url, int thermostat_mode)
    {
        int regValue;
        switch (thermostat_mode)
        {
            case 0:
                regValue = registerMap.modeOffValue();
                break;
            case 2:
                regValue = registerMap.modeHeatValue();
                break;
            case 3:
                regValue = registerMap.modeCoolValue();
                break;
            case 4:
                regValue = registerMap.modeAutoValue();
                break;
            default:
                Log.e(logTag, "getMessageTaskSetMode: unexpected mode value : " + thermostat_mode);
                regValue = registerMap.modeOffValue();
                break;
        }
        return new ModbusRequest(url).addParam("cmd", 6).addParam("addr", registerMap.tempModeAddr()).addParam("val", regValue);
    }

    public ThermostatOption getThermostatOption()
    {
        return thermostatOption;
    }

    public RegisterMap getRegisterMap()
    {
        return registerMap;
    }

    /**
     * Runs once the IotEvent's requests have been answered. Each item must be a ModbusRequest or
     * the cast throws ClassCastException. Only status 0 applies the reply's val; other statuses
     * are just logged, and an item with no body is passed to its own handleError.
     */
    public void processResponses(IotEvent iotEvent)
    {
        for(EventItem item : iotEvent.getItems())
        {
            ModbusRequest modbusRequest = (ModbusRequest) item;
            if (modbusRequest.hasBody())
            {
                try
                {
                    JSONObject obj = new JSONObject(modbusRequest.getBody());
                    int status = obj.getInt("status");
                    switch (status)
                    {
                        case -4:
                            Log.e(logTag, "onResponse: cmd is wrong");
                            break;
                        case -3:
                            Log.e(logTag, "onResponse: addr out of range somehow");
                            break;
                        case -2:
                            Log.e(logTag, "onResponse: write failed because echo does not match the cmd");
                            break;
                        case -1:
                            Log.e(logTag, "onResponse: write failed, because of timeout 100ms");
                            break;
                        case 0:
                            Log.d(logTag, "onResponse: completed successfully");
                            String tmp = obj.getString("val");
                            applyRegisterValue(modbusRequest, Integer.parseInt(tmp));
                            break;
                        default:
                            Log.e(logTag, "onResponse: unexpected status code: " + status);
                            break;
                    }
                }
                catch (JSONException e)
                {
                    // A malformed body skips only this item, so the remaining items are still
                    // applied.
                    e.printStackTrace();
                }
            }
            else
            {
                modbusRequest.handleError();
            }
        }
    }

    /**
     * Maps a read step name to FrameBuilder read fields, cmd 1 for coils and 3 for registers, at
     * the addresses ThermostatOption.updateOneReg decodes (353 and 354 are 0x0161 and 0x0162). A
     * step name not listed returns an empty map.
     */
    public HashMap<String,String> buildReadParams(String[] params)
    {
        HashMap<String, String> map_params = new HashMap<>();
        switch (params[0])
        {
            case "read heating state":
                return FrameBuilder.readParams(1,5);
            case "read cooling state":
                return FrameBuilder.readParams(1,4);
            case "read temp mode":
                return FrameBuilder.readParams(3,1);
            case "read fan mode":
                return FrameBuilder.readParams(3,2);
            case "read setting temperature":
                return FrameBuilder.readParams(3,14);
            case "read current cel temperature":
                return FrameBuilder.readParams(3,353);
            case "read current fra temperature":
                return FrameBuilder.readParams(3,354);
        }
        return map_params;
    }

    public void setThermostatOption(ThermostatOption thermostatOption)
    {
        this.thermostatOption = thermostatOption;
    }

    /**
     * Picks the first BLE command for the task and hands it to runThermoOffStep; the four Thermo
     * tasks differ only in that command, one built by FrameBuilder and three given as fixed
     * frames. A task name not listed reports failure at once through taskCallback.
     */
    @Override
    public void onBleTaskStepComplete(String next_task, int step, ArrayList<String> contents)
    {
        String first_cmd;
        switch (next_task)
        {
            case "Thermo_OFF":
                first_cmd = "0710000100010200008C21";
                runThermoOffStep(step, contents, next_task, first_cmd);
                break;
            case "ThermoHeating":
                first_cmd = new FrameBuilder(7).build(1, 1, new int[]{0, 2});
                runThermoOffStep(step, contents, next_task, first_cmd);
                break;
            case "ThermoSet10":
                first_cmd = "0710001000010200288F7E";
                runThermoOffStep(step, contents, next_task, first_cmd);
                break;
            case "ThermoSet30":
                first_cmd = "0710001000010200508F5C";
                runThermoOffStep(step, contents, next_task, first_cmd);
                break;
            case "Task_BattCheck":
                runBattCheckStep(step, contents);
                break;
            default:
                Log.e(logTag, "onBleTaskStepComplete: illegal task_index: " + next_task);
                taskCallback.onTaskResult(false, next_task);
                break;
        }
    }


    /**
     * A two-step BLE task: step 0 queues the single command through bleQueue with taskListener,
     * step 1 reports success for taskname, and any other step is only logged, so taskCallback
     * never hears of it.
     */
    public void runThermoOffStep(int step, ArrayList<String> contents, String taskname, String first_cmd)
    {
        ArrayList<BleCommand> cmds = new ArrayList<>();
        switch (step)
        {
            case 0:
                cmds.add(new BleCommand(first_cmd, 500L));
                bleQueue.enqueue(cmds, taskListener, taskname, 0);
                break;
            case 1:
                taskCallback.onTaskResult(true, taskname);
                break;
            default:
                Log.e(logTag, "bleThermoOffSteps: illegal step Thermo_OFF;" + step);
                break;
        }
    }

    /**
     * The base setup runs first. The literal cloud marker as address sends no HTTP request: a
     * read-all task only calls CloudAddress.use with the device name, and other tasks do nothing
     * further. Any other address gets a POST to buildUrl(ip_address).
     */
    @Override
    public void setupZone(Context context, String ip_address, ContentsCallback callback, String task_index, String[] acct_params)
    {
        super.setupZone(context, ip_address, callback, task_index, acct_params);

        if (ip_address.equals("Use the predefined cloud address"))
        {
            if (task_index.equals("read all register values"))
                CloudAddress.use(getName());
        }
        else
        {
            Request<String> postman = new StringRequest(
                    Request.Method.POST,
                    buildUrl(ip_address),
                    createResponseListener(callback, task_index, acct_params),
                    createErrorListener(callback, task_index, acct_params))
            {
                @Override
                protected Map<String, String> getParams()
                {
                    return buildPostParams(task_index, acct_params);
                }
            };

            // Raises the per-attempt timeout to 7000 ms and keeps Volley's default retry count and
            // backoff multiplier.
            postman.setRetryPolicy(
                    new DefaultRetryPolicy(
                            7000,
                            DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
                            DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));

            // The shared queue sends the request asynchronously; the listeners above run when it
            // finishes.
            RequestSingleton.getInstance(context).addToRequestQueue(postman);
        }
    }

    /**
     * The four mode labels this device type offers as task results.
     */
    @Override
    public ArrayList<String> defaultTaskResults()
    {
        ArrayList<String> supportedResults = new ArrayList<>();
        supportedResults.add("COOL");
        supportedResults.add("HEAT");
        supportedResults.add("OFF");
        supportedResults.add("AUTO");
        return supportedResults;
    }

    @Override
    public void showInAdapter(Context context, View view)
    {
        super.showInAdapter(context, view);

        LinearLayout row = view.findViewById(R.id.template);
        TextView degree = view.findViewById(R.id.degree);
        TextView value = view.findViewById(R.id.value);
        // INVISIBLE rather than GONE, so both views keep their space in the row layout.
        degree.setVisibility(View.INVISIBLE);
        value.setVisibility(View.INVISIBLE);

        row.setBackgroundColor(context.getResources().getColor(R.color.TST_Cyan));
    }

    /**
     * The intent carries a Device built from this one, not the ThermostatDevice itself. The zone's
     * weather device, when it has one, goes with it with its view cleared.
     */
    @Override
    public void openDeviceActivity(Context context, ZoneContentsActivity rootActivity, Zone providerZone)
    {
        Intent in = new Intent(context, ThermostatActivity.class);
        in.putExtra("Device", new Device(this));
        in.putExtra("Zone", providerZone);
        Device weatherDevice = rootActivity.findWeatherDevice();
        if (weatherDevice != null) {
            weatherDevice.clearView();
            in.putExtra("Weather", weatherDevice);
        }
        rootActivity.startActivity(in);
    }
}
