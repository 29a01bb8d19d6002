/*
 * Lets the user pick a multi-factor option from a list and hands the choice back to the calling
 * activity as the "mfaOption" string extra. onCreate sets the layout and then runs init, which
 * fills the list and wires up its clicks. A row click, the cancel button and the back key all end
 * in finishWithOption, the only place that sets a result and finishes.
 */
package com.Login;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;

import androidx.appcompat.app.AppCompatActivity;

import app.auth.AppHelper;

import com.albeto.R;

import adapters.MfaOptionsAdapter;

public class ChooseMFA extends AppCompatActivity {

    private Button cancelButton;
    private ListView optionsList;

    private void init() {

        cancelButton = (Button) findViewById(R.id.buttonChooseMfaCancel);
        cancelButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                // Routing cancel through onBackPressed gives it the same empty-option result as
                // the back key.
                ChooseMFA.this.onBackPressed();
            }
        });


        AppHelper.getAttributeNames();
        ListView optionsList = (ListView) findViewById(R.id.listViewMfaOptions);
        MfaOptionsAdapter dataAdapter = new MfaOptionsAdapter(getApplicationContext());
        optionsList.setAdapter(dataAdapter);
        this.optionsList = optionsList;
        optionsList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The row position is used as the index into AppHelper's attribute names, so the
                // adapter's row order has to match that list.
                String option = AppHelper.getAttributeName(position);
                finishWithOption(option);
            }
        });
    }

    private void finishWithOption(String option) {
        Intent intent = new Intent();
        // Null becomes "", so the extra is never null, and with RESULT_OK in every case an empty
        // string is the only sign that no option was picked.
        intent.putExtra("mfaOption", option == null ? "" : option);
        setResult(RESULT_OK, intent);
        finish();
    }

    @Override
    public void onBackPressed() {
        // super is not called; finishWithOption sets the result and finishes the activity itself.
        finishWithOption(null);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before init, because init looks up its views with findViewById.
        setContentView(R.layout.activity_choose_mfa);
        init();
    }
}
