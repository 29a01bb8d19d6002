/*
 * Sends commands to a cloud HTTP endpoint for one hub and reads its state back, then updates a
 * BlindActivity's screen. publish and queryStatus each start a coroutine and call request. They
 * switch back with runOnUiThread before touching views or dialogs. request derives the hub id from
 * thingName, adds the auth headers and runs the call blocking on the IO dispatcher. queryStatus
 * also stores the reported CID in BlindCommands.commandCount.
 */
package app.ble

import android.util.Log
import android.view.View
import app.auth.AppHelper
import com.albeto.Device.Blind.BlindActivity
import com.albeto.Device.Blind.BlindCommands
import config.AppFlags
import java.io.IOException
import java.util.concurrent.TimeUnit
import org.json.JSONException
import org.json.JSONObject
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import okhttp3.HttpUrl
import okhttp3.HttpUrl.Companion.toHttpUrl
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody
import okhttp3.RequestBody.Companion.toRequestBody
import okhttp3.Response
import okhttp3.logging.HttpLoggingInterceptor

object CloudModeAPI {


    /**
     * Returns at once. The progress bars are hidden when the call ends, whether it failed to
     * connect or got any reply.
     */
    fun publish(command: String, thingName: String, blindActivity: BlindActivity) {

        // substring(5..10) is inclusive, so it takes six characters from index 5. A thingName
        // shorter than 11 characters throws here, before the coroutine starts. For example,
        // "abcde123456xy" logs WiFi_HUB-G_123456.
        Log.d("CloudModeAPI", "publish: To do $command for ${"WiFi_HUB-G_" + thingName.substring(5..10)}")
        CoroutineScope(Dispatchers.IO).launch {

            val json = JSONObject()

            json.put("Command", command)

            // The body is a single-field JSON object, for example {"Command":"open"}.
            val body: RequestBody = json.toString().toRequestBody("application/json; charset=utf-8".toMediaType())
            // commands are sent with PATCH
            Log.e("CloudModeAPI", "send command to api ")
            val res: Response = try {
                request(thingName, "PATCH", body)
            } catch (e: IOException) {
                Log.e("CloudModeAPI", "publish: e:$e")
                blindActivity.runOnUiThread { blindActivity.hideProgressBars() }
                return@launch
            }

            val code = res.code
            // body.string() can be read only once, so the text is kept for both the log and the
            // parse.
            val jsonString = res.body?.string()
            Log.e("CloudModeAPI", " sendCommand: res code =" + code + " " + jsonString)
            if (jsonString != null) {
                Log.d("CloudModeAPI", JSONObject(jsonString).toString())
                if (code == 200) {
                    try {
                        JSONObject(jsonString).getBoolean("isOkay")
                    } catch (e: JSONException) {
                    }
                }
            }

            blindActivity.runOnUiThread { blindActivity.hideProgressBars()}
        }
    }

    /**
     * A 200 reply clears the waiting screen. A failed connection, or a non-200 reply with a body,
     * shows a dialog instead. A null body changes nothing on screen.
     */
    fun queryStatus(thingName: String, blindActivity: BlindActivity) {

        CoroutineScope(Dispatchers.Default).launch {

            val res = try {
                request(thingName, "GET", null)
            } catch (e: IOException) {
                // A request that fails to connect or times out is shown like a failed reply.
                blindActivity.runOnUiThread {
                    DialogTaskHandler(blindActivity).showDialog("Please go back and try again", e.toString(), "OK", "Go Back")
                }
                return@launch
            }

            val code = res.code
            val jsonString = res.body?.string()
            Log.e(
                "CloudModeAPI",
                "queryStatus res length =${res.body?.contentLength()} string length-${jsonString?.length}"
            )

            Log.e("CloudModeAPI", "queryStatus: jsonstring = $jsonString")
            // The else pairs with the inner if, so it runs only for a non-null body with a code
            // other than 200.
            if (jsonString != null) if (code == 200) {
                // This is set first so that commandCount falls back to 1 when
                // data.state.desired.CID is missing or not numeric. For example, CID "7" sets it
                // to 7.
                BlindCommands.commandCount = 1
                try {
                    BlindCommands.commandCount = JSONObject(jsonString).getJSONObject("data")
                        .getJSONObject("state").getJSONObject("desired").getString("CID")
                        .toInt()


                    Log.d("CloudModeAPI", "run: cid = ${BlindCommands.commandCount}")
                } catch (e: Exception) {
                    Log.e("CloudModeAPI", "queryStatus: e:$e")
                }

                // Views may only be changed on the main thread, and this coroutine runs on
                // Dispatchers.Default.
                blindActivity.runOnUiThread {
                    blindActivity.waitingScreen.visibility = View.GONE
                    blindActivity.hideProgressBars()
                }
            } else {
                Log.e("CloudModeAPI", "getShadow: something went wrong because $jsonString")
                blindActivity.runOnUiThread {
                    DialogTaskHandler(blindActivity).showDialog(
                        "Please go back and try again",
                        jsonString,
                        "OK",
                        "Go Back")
                }
            }
        }
    }

    /**
     * The blocking execute is wrapped in withContext(IO), so callers on other dispatchers do not
     * block their own threads. An IOException, including the 10 s connect, 10 s write and 30 s
     * read timeouts, goes to the caller.
     */
    suspend fun request(
        thingName: String,
        method: String,
        body: RequestBody?,
    ): Response = withContext(Dispatchers.IO){
        // The hub id sent as GrillNumber is built the same way as in publish's log, with the same
        // length rule on thingName.
        val grillNumber = "WiFi_HUB-G_" + thingName.substring(5..10)

        // headers are not logged, so the access token stays out of the log
        val loggingInterceptor = HttpLoggingInterceptor()
        loggingInterceptor.setLevel(HttpLoggingInterceptor.Level.BASIC)

        val client = OkHttpClient.Builder().addInterceptor(loggingInterceptor).connectTimeout(10L, TimeUnit.SECONDS).writeTimeout(10L, TimeUnit.SECONDS).readTimeout(30L, TimeUnit.SECONDS).build()
        val url: HttpUrl = AppFlags.url("https://api.iot-gateway.example").toHttpUrl().newBuilder()
            .addPathSegment("iot-state")
            .addQueryParameter("GrillNumber", grillNumber)
            .build()

        // PATCH is paired with the JSON body and GET with null. OkHttp rejects a GET with a body
        // and a PATCH without one.
        val builder = Request.Builder().url(url).method(method, body)

        builder.header("Authorization", AppHelper.getAccessToken())
            .header("IdentityProvider", AppHelper.getIdentityProvider().toString())
            .header("User-Agent", "AndroidApp-okhttp-user-agent")
        client.newCall(builder.build()).execute()
    }
}
