/*
 * Shows a help page bundled as an HTML asset inside a WebView. It also reads the stored user ID
 * and email from the session into labels, but those labels and the logout button are hidden when
 * the screen is created.
 */
package com.albeto;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.TextView;

import app.auth.UserDetailsStore;

import com.Login.LoginActivity;

public class HelpZonesActivity extends Activity {

    UserDetailsStore session;

    /**
     * Temp UI Elements to save fields values
     */
    TextView userIdView ;
    TextView emailView;

    Button logoutButton;

    public HelpZonesActivity() {
        super();
    }

    /**
     * Marks the session as logged out and opens LoginActivity.
     */
    public void bLogoutOnClick(View v) {
        session.setLoggedIn(false);
        Intent loginActivity= new Intent(this, LoginActivity.class);
        startActivity(loginActivity);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_help_zones);

        WebView wv = (WebView)findViewById(R.id.helpPage);
        wv.loadUrl("file:///android_asset/help/help.html");
        wv.setBackgroundColor(Color.TRANSPARENT);

        userIdView = (TextView)findViewById(R.id.tvUserID);
        emailView = (TextView)findViewById(R.id.tvEmailAddress);

        logoutButton = (Button)findViewById(R.id.blogout);

        // All three views are hidden, so the texts set below are not visible unless shown again.
        userIdView.setVisibility(View.GONE);
        emailView.setVisibility(View.GONE);
        logoutButton.setVisibility(View.GONE);

        session = new UserDetailsStore(HelpZonesActivity.this);

        // Both values come from getUserDetails() on the session created just above.
        userIdView.setText("UserID: " + session.getUserDetails().getUserId());
        emailView.setText("EmailAddress: " + session.getUserDetails().getEmailAddress());

    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.help_zones, menu);
        return true;
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle action bar item clicks here.
        int id = item.getItemId();

        //noinspection SimplifiableIfStatement
        if (id == R.id.action_settings) {
            // Returning true marks the settings item as handled, although nothing else happens for
            // it.
            return true;
        }

        return super.onOptionsItemSelected(item);
    }
}
