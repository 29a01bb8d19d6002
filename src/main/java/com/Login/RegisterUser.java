/*
 * Signs up through Amplify Auth with the e-mail as a user attribute; its callbacks switch to the
 * UI thread before touching the screen. On success SignUpConfirm is started for a result. Only a
 * RESULT_OK from it makes this screen return the name and password and close; a failed sign-up
 * just shows the error, and the screen stays open.
 */
package com.Login;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.albeto.R;
import com.amplifyframework.auth.AuthUserAttributeKey;
import com.amplifyframework.auth.options.AuthSignUpOptions;
import com.amplifyframework.core.Amplify;

/**
 * Signs a new user up, then hands over to SignUpConfirm for the code that was e-mailed. Once the
 * account is confirmed, the user name and password go back to the login screen.
 */
public class RegisterUser extends Activity {

    /**
     * The request code that identifies SignUpConfirm's result in onActivityResult.
     */
    private static final int RC_CONFIRM = 1;

    private EditText nameField;
    private EditText emailField;
    private EditText passwordField;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_register_user);
        nameField = findViewById(R.id.registerUserName);
        emailField = findViewById(R.id.registerEmail);
        passwordField = findViewById(R.id.registerPassword);
        Button signUpButton = findViewById(R.id.registerSignUp);
        signUpButton.setOnClickListener(v -> signUp());
    }

    private void signUp() {
        String name = nameField.getText().toString().trim();
        String email = emailField.getText().toString().trim();
        // The password is not trimmed, so the value signed up with and the value handed back match
        // exactly.
        String password = passwordField.getText().toString();
        // Any blank field stops here with a message, before any sign-up request is made.
        if (name.isEmpty() || email.isEmpty() || password.isEmpty()) {
            Toast.makeText(this, "Fill in the user name, e-mail and password.", Toast.LENGTH_LONG).show();
            return;
        }
        AuthSignUpOptions options = AuthSignUpOptions.builder()
                .userAttribute(AuthUserAttributeKey.email(), email)
                .build();
        Amplify.Auth.signUp(name, password, options,
                result -> runOnUiThread(() -> {
                    Intent confirm = new Intent(this, SignUpConfirm.class);
                    confirm.putExtra("name", name);
                    confirm.putExtra("email", name);
                    // SignUpConfirm gets the user name, and the address the code went to under
                    // "emailString".
                    confirm.putExtra("emailString", email);
                    startActivityForResult(confirm, RC_CONFIRM);
                }),
                error -> runOnUiThread(() ->
                        Toast.makeText(this, "Sign up failed: " + error.getMessage(), Toast.LENGTH_LONG).show()));
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled or failed confirmation leaves this screen open, so the user can try again.
        if (requestCode == RC_CONFIRM && resultCode == RESULT_OK) {
            Intent result = new Intent();
            // Read again from the fields rather than from values saved at sign-up.
            result.putExtra("name", nameField.getText().toString().trim());
            result.putExtra("password", passwordField.getText().toString());
            setResult(RESULT_OK, result);
            finish();
        }
    }
}
