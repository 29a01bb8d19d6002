/*
 * Sets up process-wide services when the app starts: MultiDex first, then in onCreate it logs the
 * app version, overrides the default monospace font, initializes PrefsStore and stores a JSON
 * device description in it, logs the signing-certificate hashes, asks Firebase for the instance
 * token asynchronously and configures Amplify with the Cognito auth plugin. The token lands in the
 * static fcmToken, which holds "None" until that request succeeds.
 */
package com.albeto;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;

import android.app.Application;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.os.Build;
import android.util.Base64;
import android.util.Log;

import prefs.PrefsStore;

import app.auth.Authenticator;

import com.amplifyframework.AmplifyException;
import com.amplifyframework.auth.cognito.AWSCognitoAuthPlugin;
import com.amplifyframework.core.Amplify;
import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.iid.InstanceIdResult;

import utils.FontOverride;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import androidx.multidex.MultiDex;

public final class T2FiApplication extends Application {


    private String tag = T2FiApplication.class.getSimpleName();


    /**
     * Written only by the Firebase completion listener, and only on success, so it stays "None" if
     * the request fails or has not finished yet.
     */
    public static String fcmToken = "None";

    /**
     * Builds a JSON object with the device model as both name and model, the OS release, a fixed
     * ID and an empty zones array, then stores its text in PrefsStore; a JSONException is only
     * printed.
     */
    private void sendDeviceInfo() {

        String model = Build.MODEL;

        JSONObject alexaInit = new JSONObject();
        JSONArray deviceList = new JSONArray();
        try {
            alexaInit.put("dbV", "1.0");
            alexaInit.put("nam", model);
            alexaInit.put("mod", model);
            alexaInit.put("ver", Build.VERSION.RELEASE);
            alexaInit.put("ID", "3A4432F1-FF95-4A32-99F9-9DAF3737A70A");
            alexaInit.put("zones",deviceList);
            System.out.println("SSS alexa init =" + alexaInit.toString());
            PrefsStore.putString("", alexaInit.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }



    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // Installed right after super.attachBaseContext so classes in secondary dex files can be
        // loaded before onCreate runs.
        MultiDex.install(this);
    }





    /********************************************
     * This method is used for printing all along signature of HashKeys for the Android app.
     ********************************************/
    public void printSignatureHashes() {
        try {
            PackageInfo info = getPackageManager().getPackageInfo(getPackageName(),
                    PackageManager.GET_SIGNATURES);
            for (Signature signature : info.signatures) {
                // A fresh digest per signature keeps each logged hash to that one signature; "SHA"
                // is the JCA name for SHA-1, and Base64.DEFAULT output ends with a line break.
                MessageDigest md = MessageDigest.getInstance("SHA");
                md.update(signature.toByteArray());
                Log.e("KeyHash:", Base64.encodeToString(md.digest(), Base64.DEFAULT));
            }
        } catch (PackageManager.NameNotFoundException | NoSuchAlgorithmException ignored) {
        }
    }


    @Override
    public void onCreate() {
        super.onCreate();

        Log.e(tag, "onCreate: confirmation of start.");

        // log the version of this app
        PackageInfo pInfo;
        try {
            pInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
            // For example, versionName "2.1" and versionCode 7 give "2.1 | 7".
            String version = pInfo.versionName + " | " + pInfo.versionCode;
            System.out.println("SSS Application Version = " + version);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        FontOverride.setDefaultFont(this, "MONOSPACE", "fonts/Roboto-Regular.ttf");
        Log.e(tag, "onCreate: finished the fonts fonts/helvetica_neue_ultra_light.ttf");
        // Loading the data context shared preferences
        PrefsStore.init(getApplicationContext());

        // Called only after PrefsStore.init, since it writes to that store.
        sendDeviceInfo();

        // Print Signature hash:
        printSignatureHashes();


        // FcmToken
        FirebaseInstanceId.getInstance().getInstanceId().addOnCompleteListener(new OnCompleteListener<InstanceIdResult>() {
            @Override
            public void onComplete(Task<InstanceIdResult> task) {
                if (!task.isSuccessful()) {
                    Log.w(tag, "getInstanceId failed", task.getException());
                    return;
                }


                // Get new Instance ID token
                String rcvdToken = task.getResult().getToken();

                String msg = "FCM InstanceID Token:" + rcvdToken;
                Log.e(tag, "onComplete: " + msg);

                // This runs when the task completes, after onCreate has returned, so early readers
                // of fcmToken can still see "None".
                fcmToken = rcvdToken;
            }
        });
        try {
            // Add these lines to add the AWSCognitoAuthPlugin plugin
            Amplify.addPlugin(new AWSCognitoAuthPlugin());
            Amplify.configure(getApplicationContext());
        }
        catch (AmplifyException ae){
            ae.printStackTrace();
        }


        Log.e(tag, "onCreate: deviceName=" + Authenticator.getDeviceName());
    }
}
