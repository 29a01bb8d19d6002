package app.auth;

import android.util.Log;

import bc.x_2;

import oc.j_2;

import org.json.JSONException;
import org.json.JSONObject;

import zc.a0_2;
import zc.b0_2;
import zc.c0_2;
import zc.d0_2;
import zc.y_2;

/**
 * Static helpers that call the auth and device endpoints. Each method builds its request on the
 * calling thread, then passes a task to ec.a_2.b. The task sends the request and only logs the
 * result, so callers never see success or failure.
 */
public final class AwsUserService {
    /**
     * str is both the last URL path segment and the provider switch below. Only "google" and
     * "facebook" update sign-in info. Any other value still sends the request but stores nothing.
     */
    public static final void retrieveSubAfterSocialSignIn(String accessToken, final String str) {

        y_2 client = new y_2().D().b();

        final a0_2 req = new a0_2.a_2()
                .h("https://auth-api.example/" + str)
                .e("GET", null)
                .a("Authorization", accessToken).b();

        class RetrieveSubTask extends oc.k_2 implements nc.a_2 {
            RetrieveSubTask() {
                super(0);
            }

            public final void run() {
                c0_2 res = client.a(req).c();
                d0_2 body = res.c();
                String strBody = body == null ? null: body.q();
                if (strBody != null) {
                    Log.d("SSS AWSService", strBody);
                }
                try {
                    // A null or non-JSON body, or a missing "Sub" or "Email", jumps to the catch.
                    // The previously stored sign-in info then stays unchanged.
                    final JSONObject userDetails = new JSONObject(strBody);
                    System.out.println("SSSS retrieveCognitoSubAfterSocialSignIn Sub=" + userDetails.getString(
                                            "Sub") + "with " + str);
                    // Authenticator passes the lowercased enum name ("facebook") or the literal
                    // "google", so these strings must keep matching those callers.
                    if (str.equals("google")) {
                        AppHelper.updateSignInInfo(userDetails.getString("Sub"), accessToken, AppHelper.IdentityProvider.Google, userDetails.getString("Email"));

                    } else if (str.equals("facebook")) {
                        AppHelper.updateSignInInfo(userDetails.getString("Sub"), accessToken, AppHelper.IdentityProvider.Facebook, userDetails.getString("Email"));
                    }

                } catch (Exception e) {
                    // Failures are only logged; no exception reaches the caller.
                    String msg = e.getMessage();
                    if (msg != null) {
                        Log.e("SSS AWSService", msg);
                    }

                }

            }

            @Override
            public Object invoke() {
                run();
                return x_2.a;
            }
        }
        ec.a_2.b(true, false, null, null, 0, new RetrieveSubTask(), 30, null);
}

    /**
     * Unlike registerDevice, a JSONException from put is declared and propagates to the caller.
     */
    public static final void uploadUserDeviceLink(String deviceID, String userID, String commandIndex) throws JSONException {
        j_2.e(deviceID, "deviceID");
        j_2.e(userID, "userID");
        j_2.e(commandIndex, "commandIndex");


        final y_2 client = new y_2().D().b();

        final JSONObject json = new JSONObject();
        json.put("DeviceID", deviceID);
        json.put("UserID", userID);
        json.put("CommandIndex", commandIndex);
        final b0_2 body = b0_2.a.b(zc.x_2.g.a("application/json; charset=utf-8"), json.toString());


        // Token and provider are read now, at call time, not when the task runs. A sign-in change
        // after this call does not affect this request.
        String strAccessToken = AppHelper.getAccessToken();
        // getIdentityProvider falls back to Nothing, so before any sign-in the header value is
        // "Nothing".
        final AppHelper.IdentityProvider idp = AppHelper.getIdentityProvider();
        final a0_2 req = new a0_2.a_2()
                .h("https://device-api.example/trigger-notification")
                .e("POST", body)
                .c("Authorization", strAccessToken)
                .c("IdentityProvider", idp.toString())
                .b();

        class UploadLinkTask extends oc.k_2 implements nc.a_2 {
            UploadLinkTask() {
                super(0);
            }

            public final void run() {
                c0_2 res = client.a(req).c();
                d0_2 body = res.c();
                String strBody = body == null ? null : body.q();
                if (strBody != null) {
                    Log.e("SSS AWSService", strBody);
                }
                // Only the status code is logged. A non-success code is neither retried nor
                // reported.
                Log.e("SSS AWSService", j_2.l("uploadUserDeviceLinkToAWS: res code", Integer.valueOf(res.p())));
            }

            @Override
            public Object invoke() {
                run();
                return x_2.a;
            }
        }
        ec.a_2.b(true, false, null, null, 0, new UploadLinkTask(), 30, null);
    }

    /**
     * Same flow as uploadUserDeviceLink, but JSONException is rethrown unchecked, so the signature
     * stays free of throws.
     */
    public static final void registerDevice(String deviceID, String userID, String email, String appPlatform, String appName, String notificationToken) {
        j_2.e(deviceID, "deviceID");
        j_2.e(userID, "userID");
        j_2.e(email, "email");
        j_2.e(appPlatform, "appPlatform");
        j_2.e(appName, "appName");
        j_2.e(notificationToken, "notificationToken");

        y_2 client = new y_2().D().b();

        final JSONObject json = new JSONObject();
        try {
            json.put("DeviceID", deviceID);
            json.put("Email", email);
            json.put("UserID", userID);
            json.put("AppPlatform", appPlatform);
            json.put("AppName", appName);
            json.put("NotificationToken", notificationToken);
        } catch (JSONException e) {
            // Writing "throw" in front tells the compiler this branch ends. rethrow itself throws
            // the original exception with its own type and stack.
            throw rethrow(e);
        }
        Log.d("SSS AWSService", j_2.l("uploadUserDeviceLinkToAWS: userID=", userID));
        final b0_2 body = b0_2.a.b(zc.x_2.g.a("application/json; charset=utf-8"), json.toString());

        String strAccessToken = AppHelper.getAccessToken();
        final AppHelper.IdentityProvider idp = AppHelper.getIdentityProvider();
        final a0_2 req = new a0_2.a_2()
        .h("https://device-api.example/add-device")
                .e("POST", body)
        .c("Authorization", strAccessToken)
                .c("IdentityProvider", idp.toString())
        .b();

        class RegisterDeviceTask extends oc.k_2 implements nc.a_2 {
            RegisterDeviceTask() {
                super(0);
            }

            public final void run() {
                c0_2 res = client.a(req).c();
                d0_2 body = res.c();
                String strBody = body == null ? null : body.q();
                if (strBody != null) {
                    Log.e("SSS AWSService", strBody);
                }
                Log.e("SSS AWSService", j_2.l("uploadUserDeviceLinkToAWS: res code", Integer.valueOf(res.p())));
            }

            @Override
            public Object invoke() {
                run();
                return x_2.a;
            }
        }
        ec.a_2.b(true, false, null, null, 0, new RegisterDeviceTask(), 30, null);
    }

    // Rethrows a checked exception without declaring it
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        // The cast to T is unchecked and not verified at run time, so no ClassCastException occurs
        // here.
        throw (T) thrown;
    }
}
