/*
 * Binds one zone's devices to expandable list rows and shows weather for the zone's coordinates in
 * every row. getView inflates a row, wires a fold/unfold header, tags the info and delete buttons
 * with the row position, lets the Device fill its own views, and then asks loadWeather for fresh
 * data. The Volley response stores temperature, description and city in fields that all rows
 * share, and calls notifyDataSetChanged only when that text changed. The rebind sends another
 * request, and the cycle stops once a response repeats the stored values. Delete removes the
 * device from DeviceDb and refills deviceList in place from the database, using the zone's id.
 */
package adapters;

import android.content.Context;
import android.graphics.Point;
import android.os.Handler;
import android.util.Log;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.daimajia.androidanimations.library.Techniques;
import com.daimajia.androidanimations.library.YoYo;
import com.albeto.R;
import com.albeto.ZoneContentsActivity;

import app.database.DeviceDb;
import app.ui.attrs.Zone;

import config.AppFlags;
import device.Device;
import network.RequestSingleton;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class DeviceListAdapter extends BaseAdapter {

    private Context context;
    private ArrayList<Device> deviceList;

    private DeviceDb deviceDb;
    private List<Device> devices = new ArrayList<>();
    private Zone location;
    private ZoneContentsActivity activity;
    /**
     * Holds the adapter itself, because inside the anonymous response listener `this` is the
     * listener, and notifyDataSetChanged must be called on the adapter.
     */
    private final DeviceListAdapter self;

    /**
     * The base ends in "?", so loadWeather appends "lat=" directly, and appIdParam starts with "&"
     * to join after the units parameter.
     */
    private static String weatherUrl = "https://api.openweathermap.org/data/2.5/weather?";
    private static String appIdParam = "&appid=" + "YOUR_OPENWEATHERMAP_APP_ID";
    /**
     * These three are null until a response parses, so the first rows bound show no weather text.
     */
    private String temperature;
    private String cityName;
    private String weatherDescription;
    /**
     * This is overwritten on every bind and holds only the last row's content view; the fold
     * handler looks the view up from the clicked title view instead.
     */
    private RelativeLayout cellContentView;

    /**
     * deviceList is kept by reference, so the refill after a delete also changes the caller's
     * list.
     */
    public DeviceListAdapter(ZoneContentsActivity activity, Context context, ArrayList<Device> deviceList, Zone location) {
        Log.e("DeviceListAdapter", "DeviceListAdapter");
        this.activity = activity;
        this.context = context;
        this.deviceList = deviceList;
        this.location = location;
        this.self = this;
    }

    @Override
    public int getCount() {
        return deviceList.size();
    }

    @Override
    public Object getItem(int position) {
        return deviceList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is the position, so it shifts for later rows after a delete.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {


        final Device selectedDevice = deviceList.get(position);

        // Getting layout inflater and inflate the item layout
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // A new row is inflated on every call and convertView is not reused, so listeners, tags
        // and texts are always set on a fresh view.
        View itemView = inflater.inflate(R.layout.device_list_item_new, null);

        Display display = activity.getWindowManager().getDefaultDisplay();
        Point size = new Point();
        display.getSize(size);

        final TextView tvDelegate = (TextView) itemView.findViewById(R.id.tvDelete);
        final ImageView infoList = (ImageView) itemView.findViewById(R.id.info_list);
        cellContentView = (RelativeLayout) itemView.findViewById(R.id.cell_content_view);
        final ImageView foldButton = (ImageView) itemView.findViewById(R.id.btn_fold);
        final RelativeLayout cellTitleView = (RelativeLayout) itemView.findViewById(R.id.cell_title_view);
        // Fold or unfold the detail content with an animation
        cellTitleView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.e("cell_title_view", "onClick");
                // The lookup searches only inside the clicked title layout, so the content view
                // must be its descendant. A view that is INVISIBLE matches neither branch, and the
                // click does nothing.
                if (v.findViewById(R.id.cell_content_view).getVisibility() == View.GONE) {

                    Log.e("detailContent ", "GONE");
                    foldButton.setImageResource(R.drawable.ic_baseline_arrow_drop_up_24);
                    v.findViewById(R.id.cell_content_view).setVisibility(View.VISIBLE);
                    YoYo.with(Techniques.SlideInDown)
                            .duration(1300)
                            .repeat(0)
                            .playOn(v.findViewById(R.id.cell_content_view));
                } else if (v.findViewById(R.id.cell_content_view).getVisibility() == View.VISIBLE) {
                    Log.e("detailContent ", "VISIBLE");
                    foldButton.setImageResource(R.drawable.ic_baseline_arrow_drop_down_24);
                    YoYo.with(Techniques.SlideOutUp)
                            .duration(1300)
                            .repeat(0)
                            .playOn(v.findViewById(R.id.cell_content_view));
                    // GONE is applied after 1000 ms, 300 ms before the 1300 ms slide-out ends. A
                    // second click in that gap still sees VISIBLE and queues another slide-out and
                    // another hide.
                    final Handler handler = new Handler();
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            foldButton.setImageResource(R.drawable.ic_baseline_arrow_drop_down_24);
                            v.findViewById(R.id.cell_content_view).setVisibility(View.GONE);
                        }
                    }, 1000);

                }
            }
        });
        // Provides on info button click event handler
        infoList.setTag(position);
        // The position tag is the only link from the shared listener back to this row's device.
        infoList.setOnClickListener(infoClickListener);
        // Provides on delete button click event handler
        tvDelegate.setTag(position);
        tvDelegate.setOnClickListener(deleteClickListener);

        // Let the device fill in its own views
        selectedDevice.showInAdapter(context, itemView);
        // The request completes asynchronously, so the texts below show whatever the last finished
        // response stored; a response that changes them redraws the rows.
        loadWeather();
        TextView tvCity = (TextView) itemView.findViewById(R.id.city);
        TextView tvWeather = (TextView) itemView.findViewById(R.id.weather);
        TextView tvTemperature = (TextView) itemView.findViewById(R.id.temperature);
        tvCity.setText(cityName);
        tvWeather.setText(weatherDescription);
        tvTemperature.setText(temperature);
        return itemView;
    }

    public void loadWeather() {
        // For a zone at 12.5, -3.0 this builds
        // "...weather?lat=12.5&lon=-3.0&units=imperial&appid=..." before AppFlags.url is applied.
        final String sendWeatherUrl = AppFlags.url(weatherUrl + "lat=" + location.getLatitude() + "&lon=" + location.getLongitude()
                + "&units=imperial" + appIdParam);
        final JsonObjectRequest sendWeatherRequest = new JsonObjectRequest(
                Request.Method.GET,
                sendWeatherUrl,
                null,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        // This snapshot is taken before parsing so the result can be compared
                        // afterwards; before any success it reads "nullnullnull".
                        String shown = temperature + weatherDescription + cityName;
                        try {
                            JSONObject jsonData = response.getJSONObject("main");
                            JSONObject jsonWeatherArray = response.getJSONArray("weather").getJSONObject(0);
                            // Math.round turns a temp of 71.6 into 72, which is stored as the text
                            // "72".
                            temperature = String.valueOf(Math.round(jsonData.getDouble("temp")));
                            weatherDescription = jsonWeatherArray.getString("description");
                            cityName = response.getString("name");
                        } catch (JSONException e) {
                            Log.e("getWeatherData ", "JSONException");
                            e.printStackTrace();
                        }
                        // Notifying only on a change stops the loop in which every rebind calls
                        // loadWeather and every response rebinds again.
                        if (!shown.equals(temperature + weatherDescription + cityName)) {
                            self.notifyDataSetChanged();
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // Errors are only logged, so the rows keep showing the last stored values.
                        Log.e("getWeatherData ", "onErrorResponse " + error.toString());
                    }
                }
        );

        // Every row bind asks again, through the app's one request queue.
        RequestSingleton.getInstance(context).addToRequestQueue(sendWeatherRequest);
    }

    // Event handler for info button's click event
    View.OnClickListener infoClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            final int num = (int) v.getTag();//get position
            if (num >= 0) {
                // Get the respective card on which info button event is fired
                Device deviceChosen = deviceList.get(num);
            }
        }
    };
    // Event handler for delete button's click event
    View.OnClickListener deleteClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // The tag holds an Integer that is unboxed to the position set in getView.
            final int num = (int) v.getTag();//get position
            System.out.println("SSS Trying to delete device...num=" + num);
            if (num >= 0) {
                // Get the respective card on which delete button event is fired
                final Device deviceChosen = deviceList.get(num);

                // A new DeviceDb is opened for each delete and stays open until the zone's devices
                // have been reloaded.
                deviceDb = new DeviceDb(context);
                deviceDb.open();
                deviceDb.deleteDevice(deviceChosen);

                // The list is cleared and refilled rather than replaced, so getCount and getItem
                // keep reading the same list instance.
                deviceList.clear();

                // Load the devices of the zone again
                devices = deviceDb.getAllDevices(location.getId());
                deviceList.addAll(devices);

                deviceDb.close();
                // Refresh the list
                notifyDataSetChanged();
            }
        }
    };
}
