/*
 * Reads the user name, the code's destination and its delivery medium from the launching intent,
 * and shows where the code went. When Set is tapped, it returns RESULT_OK with the name, the code
 * and the new password; it calls no sign-in service itself.
 */
package com.Login;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.albeto.R;

/**
 * Takes the reset code that was sent to the user and the new password, and hands both back to the
 * login screen with the user name.
 */
public class ForgotPasswordActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_forgot_password);
        String name = getIntent().getStringExtra("name");
        String destination = getIntent().getStringExtra("destination");
        Object medium = getIntent().getSerializableExtra("deliveryMed");
        TextView message = findViewById(R.id.forgotPasswordMessage);
        // Without a destination the message stays generic; the medium is shown through its
        // toString.
        message.setText(destination == null ? "Enter the code that was sent to you."
                : "A code was sent by " + medium + " to " + destination + ".");
        EditText codeField = findViewById(R.id.forgotPasswordCode);
        EditText passwordField = findViewById(R.id.forgotPasswordNewPassword);
        Button setButton = findViewById(R.id.forgotPasswordSet);
        setButton.setOnClickListener(v -> {
            Intent result = new Intent();
            result.putExtra("name", name);
            // The code is trimmed but the password is not, so any spaces typed in a password stay
            // part of it.
            result.putExtra("code", codeField.getText().toString().trim());
            result.putExtra("newPass", passwordField.getText().toString());
            setResult(RESULT_OK, result);
            finish();
        });
    }
}
