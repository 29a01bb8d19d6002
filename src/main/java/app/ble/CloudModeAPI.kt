package app.ble

import android.util.Log
import android.view.View
import app.auth.AppHelper
import com.albeto.Device.Blind.BlindActivity
import com.albeto.Device.Blind.BlindCommands
import java.util.concurrent.TimeUnit
import org.json.JSONException
import org.json.JSONObject
import tc.f_2
import xc.c_2
import xc.g0_2
import xc.v_2
import zc.a0_2
import zc.b0_2
import zc.c0_2
import zc.y_2

object CloudModeAPI {


    fun publish(command: String, thingName: String, blindActivity: BlindActivity) {

        // The id logged here must be built the same way as the one sent in request.
        Log.d("CloudModeAPI", "publish: To do $command for ${"WiFi_HUB-G_" + wc.g_2.B0(thingName, f_2(5, 10))}")
        c_2.b(v_2.a(g0_2.b())) {

            val json = JSONObject()

            json.put("Command", command)

            val body: b0_2 = b0_2.a.a(json.toString(), zc.x_2.g.b("application/json; charset=utf-8"))
            // commands are sent with PATCH
            Log.e("CloudModeAPI", "send command to api ")
            val res: c0_2 = request(thingName, "PATCH", body)

            val code = res.p()
            val jsonString = res.c()?.q()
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

            // Progress bars are hidden on the UI thread whatever the code or body was.
            blindActivity.runOnUiThread { blindActivity.hideProgressBars()}
        }
    }

    fun queryStatus(thingName: String, blindActivity: BlindActivity) {

        c_2.b(v_2.a(g0_2.c())) {

            val res = request(thingName, "GET", null)

            val code = res.p()
            val jsonString = res.c()?.q()
            Log.e(
                "CloudModeAPI",
                "queryStatus res length =${res.c()?.g()} string length-${jsonString?.length}"
            )

            Log.e("CloudModeAPI", "queryStatus: jsonstring = $jsonString")
            // A null body matches neither branch, so the waiting screen and dialog are both left
            // untouched.
            if (jsonString != null) if (code == 200) {
                // Reset first, so the count stays 1 when CID is missing or not a number.
                BlindCommands.commandCount = 1
                try {
                    // Path is data.state.desired.CID, held as a string and parsed to an Int.
                    BlindCommands.commandCount = JSONObject(jsonString).getJSONObject("data")
                        .getJSONObject("state").getJSONObject("desired").getString("CID")
                        .toInt()


                    Log.d("CloudModeAPI", "run: cid = ${BlindCommands.commandCount}")
                } catch (e: Exception) {
                    Log.e("CloudModeAPI", "queryStatus: e:$e")
                }

                blindActivity.runOnUiThread {
                    blindActivity.waitingScreen.visibility = View.GONE
                    blindActivity.hideProgressBars()
                }
            } else {
                Log.e("CloudModeAPI", "getShadow: something went wrong because $jsonString")
                blindActivity.runOnUiThread {
                    // The raw response body is shown as the dialog message.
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
     * Builds a new client for each call and blocks in execute until the response arrives. The
     * caller reads the code and the body.
     */
    suspend fun request(
        thingName: String,
        method: String,
        body: b0_2?,
    ): c0_2 = c_2.c(g0_2.b()){
        val grillNumber = "WiFi_HUB-G_" + wc.g_2.B0(thingName, f_2(5, 10))

        // headers are not logged, so the access token stays out of the log
        val loggingInterceptor = md.a_2()
        loggingInterceptor.b(md.a_2.a_3.BASIC)

        val client = y_2.a_2().a(loggingInterceptor).c(10L, TimeUnit.SECONDS).I(10L, TimeUnit.SECONDS).H(30L, TimeUnit.SECONDS).b()
        val url: zc.v_2 = zc.v_2.a_2()
            .q("https")
            .g("api.iot-gateway.example").a("iot-state")
            .b("GrillNumber", grillNumber)
            .c()

        val builder = a0_2.a_2().i(url).e(method, body)

        // The token is sent as it is, and no scheme prefix is added here.
        builder.a("Authorization", AppHelper.getAccessTokenString())
            .a("IdentityProvider", AppHelper.getIdentityProvider().toString())
            .a("User-Agent", "AndroidApp-okhttp-user-agent")
        client.a(builder.b()).c()
    }
}
