/*
 * Main screen listing the stored zones, which onCreate loads from the zone database and shows in
 * both a grid and a swipeable recycler list. Tapping a grid item opens ZoneContentsActivity for
 * that zone. The add button and the context menu open ZoneCreationActivity, passing either the
 * chosen zone to edit or a null Zone for a new one. Delete removes the zone from the store and
 * restarts this screen. A disclaimer dialog appears on launch until its Agree button stores an
 * accepted flag, and signing out clears three login providers before returning to login.
 */
package com.albeto;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.daimajia.swipe.util.Attributes;

import app.database.ZoneDb;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.util.Log;
import android.view.ContextMenu;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import adapters.ZoneListAdapter;

import recycler.DividerDecoration;
import recycler.ZoneSwipeAdapter;

import app.auth.AppHelper;
import app.auth.AuthCallback;
import app.auth.Authenticator;

import com.Login.LoginActivity;
import com.amazonaws.mobileconnectors.cognitoidentityprovider.CognitoUser;
import com.facebook.login.LoginManager;
import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInClient;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.albeto.Device.WeatherHideTests.mqttTest;

import app.ui.attrs.Zone;

import java.util.ArrayList;
import java.util.List;

public class ZonesActivity extends Activity implements AuthCallback {

    GridView zoneGrid;
    ZoneListAdapter zoneGridAdapter;
    /**
     * Filled once in onCreate from ZoneDb.getAll; the grid, the swipe adapter and the click and
     * context-menu handlers all index into this same list.
     */
    List<Zone> zones = new ArrayList<>();
    Activity activity = this;

    ImageButton addZoneButton;
    ImageButton termsButton;
    TextView headerTitle;
    ZoneDb zoneStore;

    boolean creatingNewZone = false;

    private Toolbar toolbar;
    private RecyclerView recyclerView;
    private ArrayList<Object> items;
    private TextView emptyView;

    private String username;
    private CognitoUser cognitoUser;

    /**
     * Called only when at least one zone exists, so an empty store leaves the grid without an
     * adapter.
     */
    private void setUpGrid() {
        zoneGridAdapter = new ZoneListAdapter(this, zones);
        zoneGrid.setAdapter(zoneGridAdapter);
    }

    AdapterView.OnItemClickListener zoneClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
            Intent intent = new Intent(activity, ZoneContentsActivity.class);
            // Position i indexes zones directly, because the grid adapter is built from the same
            // list; the Zone goes as a serializable extra named Zone.
            intent.putExtra("Zone", zones.get(i));
            activity.startActivity(intent);
        }
    };

    View.OnClickListener addZoneClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            creatingNewZone = true;
            Intent intent = new Intent(activity, ZoneCreationActivity.class);
            // An explicit null Zone extra makes ZoneCreationActivity open in new-zone mode.
            intent.putExtra("Zone", (Zone)null);
            activity.startActivity(intent);
        }
    };

    View.OnClickListener termsClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            SharedPreferences settings;
            settings = getSharedPreferences("terms", MODE_PRIVATE);
            boolean agreeTerms = settings.getBoolean("accepted", false);
            // Always reopens the disclaimer, whatever the stored accepted flag says.
            showDialog(0);
        }
    };


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_zones);
        SharedPreferences settings;
        settings = getSharedPreferences("terms", MODE_PRIVATE);
        boolean agreeTerms = settings.getBoolean("accepted", false);

        // The disclaimer appears on every launch until Agree has stored accepted as true in the
        // "terms" preferences.
        if (!agreeTerms) showDialog(0);

        WifiManager wifiMan = (WifiManager) getApplicationContext().getSystemService(Context.WIFI_SERVICE);

        // Turns Wi-Fi on each time this screen is created.
        wifiMan.setWifiEnabled(true);

        // Get widgets
        zoneGrid = (GridView)findViewById(R.id.zoneLists);
        addZoneButton = (ImageButton)findViewById(R.id.addNewZone);
        termsButton = (ImageButton)findViewById(R.id.termsInfo);
        headerTitle = (TextView)findViewById(R.id.headerTitle);

        // Typeface
        Typeface robotoMedium = Typeface.createFromAsset(getAssets(), "fonts/Roboto-Regular.ttf");
        headerTitle.setTypeface(robotoMedium);
        // set listeners
        zoneGrid.setOnItemClickListener(zoneClickListener);
        addZoneButton.setOnClickListener(addZoneClickListener);
        termsButton.setOnClickListener(termsClickListener);

        zoneStore = new ZoneDb(activity);
        zoneStore.open();
        // The database is opened only for this read; the delete path opens it again.
        zones = zoneStore.getAll();
        zoneStore.close();
        // With no zones stored, the creation screen starts right away; this screen still finishes
        // its setup and stays beneath it.
        if (zones.size() == 0) {
            Intent intent = new Intent(activity, ZoneCreationActivity.class);
            activity.startActivity(intent);
        } else {
            for (Zone zone: zones) {
                System.out.println("SSS Zone =" + zone.toString());

            }
            setUpGrid();
        }

        // Long-pressing a grid item opens the zone context menu, which onContextItemSelected
        // handles.
        registerForContextMenu(zoneGrid);




        toolbar = (Toolbar)findViewById(R.id.toolbar);
        emptyView = (TextView)findViewById(R.id.empty_view);
        recyclerView = (RecyclerView) findViewById(R.id.my_recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.addItemDecoration(new DividerDecoration(getResources().getDrawable(R.drawable.divider)));
        items = new ArrayList<>();

        // The empty-state text replaces the recycler list when there are no zones.
        if (zones.isEmpty()) {

            recyclerView.setVisibility(View.GONE);
            emptyView.setVisibility(View.VISIBLE);

        } else {

            recyclerView.setVisibility(View.VISIBLE);
            emptyView.setVisibility(View.GONE);
        }



        ZoneSwipeAdapter adapter = new ZoneSwipeAdapter(this, zones);
        // Single mode lets only one row be swiped open at a time.
        adapter.setMode(Attributes.Mode.Single);
        recyclerView.setAdapter(adapter);

        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {

            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState)
            {
                super.onScrollStateChanged(recyclerView, newState); Log.e("RecyclerView", "onScrollStateChanged");
            }
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy)
            {
                super.onScrolled(recyclerView, dx, dy);
            }
        });

        // The user is looked up by the stored name; any failure is only printed, which leaves
        // cognitoUser null.
        username = AppHelper.getUserName();
        try {
            cognitoUser = AppHelper.getUserPool().getUser(username);
        } catch (Exception e) {
            e.printStackTrace();
        }


    }

    @Override
    public void onAuthenticated() {

    }
    @Override
    public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
        MenuInflater inflater = getMenuInflater();
        inflater.inflate(R.menu.context_zone_menu, menu);
    }

    @Override
    public boolean onContextItemSelected(MenuItem item) {
        Intent intent;
        // info.id, the adapter's id for the long-pressed item, is cast to int and used below as
        // the index into zones.
        AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) item.getMenuInfo();

        switch (item.getItemId()) {
            case R.id.new_zone:
                intent = new Intent(activity, ZoneCreationActivity.class);
                intent.putExtra("Zone", (Zone)null);
                break;
            case R.id.edit_zone:
                System.out.println("SSS ZONE LIST EDIT");
                intent = new Intent(activity, ZoneCreationActivity.class);
                // Pass in the editted zone
                // if no zone, is new. See ZoneCreationActivity#initFromIntent
                intent.putExtra("Zone", zones.get((int)(info.id)));
                break;
            case R.id.delete_zone:

                Zone deletedZone = zones.get((int)(info.id));
                zoneStore.open();
                zoneStore.delete(deletedZone);
                zoneStore.close();
                // Removed from the store first, then from the list. A new copy of this activity,
                // which takes this one's place, rebuilds the list from the store.
                zones.remove((int)(info.id));

                intent = new Intent(activity, ZonesActivity.class);
                finish();
                break;
            default:
                // Unhandled items fall through to the default handling, and no activity is
                // started.
                return super.onContextItemSelected(item);
        }

        // Every handled item starts an activity. The current one is finished only after a delete.
        activity.startActivity(intent);
        return true;
    }

    /**
     * Activity.showDialog builds the dialog through this method only the first time for id 0 and
     * then reuses the same dialog.
     */
    @Override
    protected Dialog onCreateDialog(int id) {
        final AlertDialog.Builder dlgAlert  = new AlertDialog.Builder(this);
        dlgAlert.setTitle("LEGAL DISCLAIMER:");
        final WebView webView =  new WebView(this);
        webView.loadUrl("https://legal.example/privacy-policy");
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setLoadWithOverviewMode(true);
        webView.getSettings().setUseWideViewPort(true);

        // Links clicked inside the disclaimer load in the same WebView instead of opening
        // elsewhere.
        webView.setWebViewClient(new WebViewClient() {
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                webView.loadUrl(url);
                return true;
            }
        });
        // Because the dialog is not cancelable, back and outside taps cannot dismiss it; only
        // Agree or Disagree closes it.
        dlgAlert.setView(webView).setCancelable(false).setPositiveButton("Agree",
                new
                        DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                SharedPreferences settings = getSharedPreferences("terms", MODE_PRIVATE);
                                SharedPreferences.Editor editor = settings.edit();
                                editor.putBoolean("accepted", true);
                                // commit writes synchronously, so the flag is stored before
                                // onCreate next reads it.
                                editor.commit();
                            }
                        }).setNegativeButton("Disagree",
                new DialogInterface.OnClickListener()
                {
                    @Override
                    public void onClick(DialogInterface dialog, int which){
                        // Disagree ends the whole process, not just this activity.
                        System.exit(0);
                    }
                });
        AlertDialog levelDialog = dlgAlert.create();
        // The window is sized to 600 by 400 pixels, and the content view is replaced with the
        // web_dialog layout after create().
        levelDialog.getWindow().setLayout(600,400);
        levelDialog.setContentView(R.layout.web_dialog);
        return levelDialog;
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        menu.clear();
        // The options menu reuses the context-menu resource, and clearing first keeps items from
        // doubling if the menu is built again.
        getMenuInflater().inflate(R.menu.context_zone_menu, menu);
        return super.onCreateOptionsMenu(menu);
    }
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle action bar item clicks here.
        int id = item.getItemId();

        // action_settings is consumed without any action.
        if (id == R.id.action_settings) {
            return true;
        }

        return super.onOptionsItemSelected(item);
    }
    public void cognitoTest(View view) {
        startActivity(new Intent(this, mqttTest.class));
    }


    /**
     * Signs out of the app's Authenticator and the LoginManager, then signs out of Google sign-in
     * with a client built from the server client id. The return to login waits for the Google
     * sign-out task to complete, and this screen is finished then.
     */
    public void logoutButtonOnClick(View view) {
        Log.d("SSSS", "logoutButtonOnClick: identiyt provider=" +  AppHelper.getIdentityProvider());
        Authenticator.signOut();

        LoginManager.getInstance().logOut();

        GoogleSignInOptions gso = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
                .requestIdToken(getString(R.string.server_client_id))
                .requestEmail()
                .build();
        GoogleSignInClient mGoogleSignInClient = GoogleSignIn.getClient(this, gso);
        Log.d("SSSS ", "Preparing sign out");
        // Sign out of the Google account, then return to login
        mGoogleSignInClient.signOut()
                .addOnCompleteListener(this, new OnCompleteListener<Void>() {
                    @Override
                    public void onComplete(Task<Void> task) {
                        Log.d("SSSS ", " SIGN OUT onComplete: ");
                        Intent signOutGooleIntent = new Intent(ZonesActivity.this, LoginActivity.class);
                        startActivity(signOutGooleIntent);
                        finish();
                    }
                });

    }
    /**
     * The default handling finishes this screen, and moveTaskToBack then sends the whole task
     * behind other apps.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        moveTaskToBack(true);


    }
}
