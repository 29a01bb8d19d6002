package com.albeto;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;

import com.Login.LoginActivity;
import com.facebook.drawee.view.SimpleDraweeView;

import com.facebook.drawee.generic.GenericDraweeHierarchy;

import com.facebook.drawee.backends.pipeline.Fresco;

import network.RequestSingleton;

import config.AppFlags;

/**
 * Splash screen that shows the logo and opens the login screen one second after it is created.
 */
public class SplashScreenActivity extends Activity {


    SimpleDraweeView logoView;
    int logoState = 0;
    private Context appContext = this;
    private final Handler handler = new Handler();


    public void openLoginScreen() {
        Intent loginActivity = new Intent(this, LoginActivity.class);
        startActivity(loginActivity);
    }


    /**
     * Each tap swaps the logo: state 0 shows the 72_100 drawable next, and state 1 shows the
     * 144_200 one, so the two alternate.
     */
    public void onClickSplashSwitch(View view) {
        if (logoState == 0) {
            logoView.setImageDrawable(getResources().getDrawable(R.drawable.igloo_logo_72_100));
            logoState = 1;
        } else {
            logoView.setImageDrawable(getResources().getDrawable(R.drawable.igloo_logo_144_200));
            logoState = 0;
        }
    }



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // This runs before setContentView inflates the SimpleDraweeView, so the loader is ready
        // when the logo view is built.
        Fresco.initialize(appContext);
        super.onCreate(savedInstanceState);

        setContentView(R.layout.splash_screen);

        // The login screen opens after 1000 ms, unless this screen is destroyed first. This
        // activity is not finished, so it stays on the back stack.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                openLoginScreen();
            }
        }, 1000);

        logoView = ((SimpleDraweeView) findViewById(R.id.splashScreenLogo));
        GenericDraweeHierarchy hierarchy = logoView.getHierarchy();
        hierarchy.setPlaceholderImage(R.mipmap.ic_launcher_albeto);
        logoView.setController(Fresco.newDraweeControllerBuilder().setAutoPlayAnimations(true).build());

        RequestSingleton.init(getApplicationContext());
        // Setup the Android ID
        String androidId = Settings.Secure.getString(getContentResolver(), android.provider.Settings.Secure.ANDROID_ID);
        int sdkVersion = Build.VERSION.SDK_INT;

        Log.e("Initial ", "onCreate: uuid: " + androidId);
        // Later screens read the device ID and SDK level from AppFlags.BuildConfig, so they are
        // stored here at startup.
        AppFlags.BuildConfig.setDeviceInfo(androidId, sdkVersion);
    }


    @Override
    protected void onDestroy() {
        handler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.splash_screen, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle action bar item clicks here. The action bar will
        // automatically handle clicks on the Home/Up button, so long
        // as you specify a parent activity in AndroidManifest.xml.
        int id = item.getItemId();

        //noinspection SimplifiableIfStatement
        if (id == R.id.action_settings) {
            return true;
        }

        return super.onOptionsItemSelected(item);
    }


}
