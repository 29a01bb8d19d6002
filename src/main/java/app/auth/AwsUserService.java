/*
 * Sends three requests: a GET that turns a Google or Facebook token into a Cognito sub and email,
 * and two POSTs that send a JSON device record to the device service. Endpoint addresses pass
 * through AppFlags.url, and each call builds its own OkHttpClient. The sub lookup writes its
 * result back through AppHelper.updateSignInInfo. The two POSTs read the token and identity
 * provider from AppHelper when the request is built, so a lookup still running on another thread
 * does not change headers already set.
 */
package app.auth;

import android.util.Log;

import config.AppFlags;
import java.io.IOException;

import kotlin.Unit;
import kotlin.concurrent.ThreadsKt;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

import org.json.JSONException;
import org.json.JSONObject;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * Static helpers that call the auth and device endpoints. Each method builds its request on the
 * calling thread, then passes a task to ThreadsKt.thread. The task sends the request and only logs the
 * result, so callers never see success or failure.
 */
public final class AwsUserService {
    /**
     * str names the provider and becomes the last path segment; the token goes in the
     * Authorization header as given, with no scheme prefix.
     */
    public static final void retrieveSubAfterSocialSignIn(String accessToken, final String str) {

        OkHttpClient client = new OkHttpClient().newBuilder().build();

        final Request req = new Request.Builder()
                .url(AppFlags.url("https://auth-api.example/" + str))
                .method("GET", null)
                .addHeader("Authorization", accessToken).build();

        class RetrieveSubTask extends Lambda implements Function0 {
            RetrieveSubTask() {
                super(0);
            }

            public final void run() throws IOException {
                Response res = client.newCall(req).execute();
                ResponseBody body = res.body();
                String strBody = body == null ? null: body.string();
                if (strBody != null) {
                    Log.d("SSS AWSService", strBody);
                }
                try {
                    // The response must be a JSON object holding "Sub" and "Email". A body that
                    // fails to parse or lacks either key lands in the catch and leaves AppHelper
                    // unchanged, and this parsing happens whatever the HTTP status.
                    final JSONObject userDetails = new JSONObject(strBody);
                    System.out.println("SSSS retrieveCognitoSubAfterSocialSignIn Sub=" + userDetails.getString(
                                            "Sub") + "with " + str);
                    // Only "google" and "facebook" update AppHelper; any other provider string
                    // just logs the sub.
                    if (str.equals("google")) {
                        AppHelper.updateSignInInfo(userDetails.getString("Sub"), accessToken, AppHelper.IdentityProvider.Google, userDetails.getString("Email"));

                    } else if (str.equals("facebook")) {
                        AppHelper.updateSignInInfo(userDetails.getString("Sub"), accessToken, AppHelper.IdentityProvider.Facebook, userDetails.getString("Email"));
                    }

                } catch (Exception e) {
                    String msg = e.getMessage();
                    if (msg != null) {
                        Log.e("SSS AWSService", msg);
                    }

                }

            }

            @Override
            public Object invoke() {
                // invoke is what the thread runs: it catches the IOException from sending or
                // reading the response, logs it, and returns Unit as Function0 requires.
                try {
                    run();
                } catch (IOException e) {
                    Log.e("SSS AWSService", String.valueOf(e.getMessage()));
                }
                return Unit.INSTANCE;
            }
        }
        // The arguments are start, isDaemon, class loader, name and priority: the thread starts at
        // once, is not a daemon, and -1 leaves the default priority.
        ThreadsKt.thread(true, false, null, null, -1, new RetrieveSubTask());
}

    /**
     * Unlike registerDevice, this method declares the JSONException that building the body can
     * raise and passes it to the caller.
     */
    public static final void uploadUserDeviceLink(String deviceID, String userID, String commandIndex) throws JSONException {
        Intrinsics.checkNotNullParameter(deviceID, "deviceID");
        Intrinsics.checkNotNullParameter(userID, "userID");
        Intrinsics.checkNotNullParameter(commandIndex, "commandIndex");


        final OkHttpClient client = new OkHttpClient().newBuilder().build();

        final JSONObject json = new JSONObject();
        json.put("DeviceID", deviceID);
        json.put("UserID", userID);
        json.put("CommandIndex", commandIndex);
        // The three fields, serialised by JSONObject.toString, form the whole UTF-8 JSON payload.
        final RequestBody body = RequestBody.create(MediaType.get("application/json; charset=utf-8"), json.toString());


        String strAccessToken = AppHelper.getAccessToken();
        // Before any sign-in, the IdentityProvider header is "Nothing", since getIdentityProvider
        // falls back to that constant.
        final AppHelper.IdentityProvider idp = AppHelper.getIdentityProvider();
        final Request req = new Request.Builder()
                .url(AppFlags.url("https://device-api.example/trigger-notification"))
                .method("POST", body)
                .header("Authorization", strAccessToken)
                .header("IdentityProvider", idp.toString())
                .build();

        class UploadLinkTask extends Lambda implements Function0 {
            UploadLinkTask() {
                super(0);
            }

            public final void run() throws IOException {
                // execute blocks until the response arrives, which is why it runs on the worker
                // thread.
                Response res = client.newCall(req).execute();
                ResponseBody body = res.body();
                String strBody = body == null ? null : body.string();
                if (strBody != null) {
                    Log.e("SSS AWSService", strBody);
                }
                // The status code is logged after the body; a non-2xx response is handled like any
                // other.
                Log.e("SSS AWSService", "uploadUserDeviceLinkToAWS: res code" + res.code());
            }

            @Override
            public Object invoke() {
                try {
                    run();
                } catch (IOException e) {
                    Log.e("SSS AWSService", String.valueOf(e.getMessage()));
                }
                return Unit.INSTANCE;
            }
        }
        ThreadsKt.thread(true, false, null, null, -1, new UploadLinkTask());
    }

    public static final void registerDevice(String deviceID, String userID, String email, String appPlatform, String appName, String notificationToken) {
        Intrinsics.checkNotNullParameter(deviceID, "deviceID");
        Intrinsics.checkNotNullParameter(userID, "userID");
        Intrinsics.checkNotNullParameter(email, "email");
        Intrinsics.checkNotNullParameter(appPlatform, "appPlatform");
        Intrinsics.checkNotNullParameter(appName, "appName");
        Intrinsics.checkNotNullParameter(notificationToken, "notificationToken");

        OkHttpClient client = new OkHttpClient().newBuilder().build();

        final JSONObject json = new JSONObject();
        try {
            json.put("DeviceID", deviceID);
            json.put("Email", email);
            json.put("UserID", userID);
            json.put("AppPlatform", appPlatform);
            json.put("AppName", appName);
            json.put("NotificationToken", notificationToken);
        } catch (JSONException e) {
            // rethrow always throws, so this throw statement only satisfies the compiler. T is
            // inferred as RuntimeException here, which lets the checked JSONException escape
            // undeclared and unwrapped.
            throw rethrow(e);
        }
        Log.d("SSS AWSService", "uploadUserDeviceLinkToAWS: userID=" + userID);
        final RequestBody body = RequestBody.create(MediaType.get("application/json; charset=utf-8"), json.toString());

        String strAccessToken = AppHelper.getAccessToken();
        final AppHelper.IdentityProvider idp = AppHelper.getIdentityProvider();
        final Request req = new Request.Builder()
        .url(AppFlags.url("https://device-api.example/add-device"))
                .method("POST", body)
        .header("Authorization", strAccessToken)
                .header("IdentityProvider", idp.toString())
        .build();

        // The same send-and-log task as in uploadUserDeviceLink, started the same way below.
        class RegisterDeviceTask extends Lambda implements Function0 {
            RegisterDeviceTask() {
                super(0);
            }

            public final void run() throws IOException {
                Response res = client.newCall(req).execute();
                ResponseBody body = res.body();
                String strBody = body == null ? null : body.string();
                if (strBody != null) {
                    Log.e("SSS AWSService", strBody);
                }
                Log.e("SSS AWSService", "uploadUserDeviceLinkToAWS: res code" + res.code());
            }

            @Override
            public Object invoke() {
                try {
                    run();
                } catch (IOException e) {
                    Log.e("SSS AWSService", String.valueOf(e.getMessage()));
                }
                return Unit.INSTANCE;
            }
        }
        ThreadsKt.thread(true, false, null, null, -1, new RegisterDeviceTask());
    }

    // Rethrows a checked exception without declaring it
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
