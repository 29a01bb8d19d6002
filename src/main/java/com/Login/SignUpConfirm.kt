/*
 * An Android screen where a user confirms sign-up by entering a user id and a code. onCreate
 * builds the toolbar and then calls init, which reads the intent extras, fills the fields,
 * attaches text watchers and wires the confirm and resend controls. On confirm, validateAndSubmit
 * checks both fields and sendCodeToApi starts a SendCodeRequest thread. That thread calls back
 * through the companion's showDialogOn and getCodeInput on the UI thread. Dismissing a success
 * dialog finishes the screen and returns the user name to the caller.
 */
package com.Login

import android.content.Intent
import android.content.pm.ActivityInfo
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.util.Base64
import android.util.Log
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import app.auth.AuthCallback
import com.albeto.R
import com.amplifyframework.core.Amplify
import config.AppFlags
import kotlin.concurrent.thread
import java.nio.charset.Charset
import org.json.JSONObject
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody
import okhttp3.RequestBody.Companion.toRequestBody

class SignUpConfirm : AppCompatActivity(), AuthCallback {
    /**
     * Both input fields are lateinit and are assigned in init, so init must run before any click,
     * watcher or companion getter uses them.
     */
    private lateinit var userIdInput: EditText
    private lateinit var codeInput: EditText
    private lateinit var confirmButton: Button
    private lateinit var resendView: TextView
    /**
     * Holds the last dialog shown, so the OK handler dismisses the current one.
     */
    private lateinit var dialog: AlertDialog
    /**
     * Set from the "name" extra and overwritten with the typed id on each submit, so
     * finishWithResult returns whichever came last.
     */
    private var userName: String? = null
    /**
     * email and emailString are filled only when the "name" extra is present; otherwise they stay
     * null and the typed user id is used.
     */
    private var email: String? = null
    private var emailString: String? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_sign_up_confirm)
        requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT

        // Setup custom toolbar with title and back button
        val toolbar = findViewById<Toolbar>(R.id.toolbar)
        toolbar.title = ""
        setSupportActionBar(toolbar)
        // The non-null assertions hold because setSupportActionBar has just installed the toolbar.
        supportActionBar!!.setDisplayHomeAsUpEnabled(true)
        supportActionBar!!.setDisplayShowHomeEnabled(true)
        // The back arrow leaves without calling setResult, so the caller gets the default
        // RESULT_CANCELED.
        toolbar.setNavigationOnClickListener { v: View? -> onBackPressed() }

        // Set custom toolbar title
        val toolbarTitle = findViewById<TextView>(R.id.confirm_toolbar_title)
        toolbarTitle.text = "Confirm"

        // init looks up views, so it must come after setContentView.
        init()
    }

    private fun validateAndSubmit() {
        val username = userIdInput.text.toString()

        // The id is stored before validation, even when the submit is then rejected.
        userName = username
        val code = codeInput.text.toString()
        // Only emptiness is checked: a single space has length 1 and passes.
        if (username.length < 1) {
            val msg = findViewById<TextView>(R.id.textViewConfirmUserIdMessage)
            msg.text = "${userIdInput.hint} cannot be empty"
            userIdInput.background = getDrawable(R.drawable.text_border_error)
            return
        }
        if (code.length < 1) {
            val msg = findViewById<TextView>(R.id.textViewConfirmCodeMessage)
            msg.text = "${codeInput.hint} cannot be empty"
            codeInput.background = getDrawable(R.drawable.text_border_error)
            return
        }
        // The extras are read only when the "name" extra arrived; without it the typed user id
        // stands in for both.
        sendCodeToApi(email ?: username, emailString ?: username, code)
    }

    /**
     * The first parameter goes into the JSON as "username" and the second as "email". The second
     * is also passed on to SendCodeRequest for the success message.
     */
    private fun sendCodeToApi(username: String, email:String, code: String) {
        val client = OkHttpClient().newBuilder().build()
        Log.e("SSSS SignUpConfirm", "sendCodeToAPI: "+username+email)
        val json = JSONObject().apply {
            put("username", username)
            put("email", email)
            put("code", code)
        }.toString()
        // The request body is the Base64 text of the JSON, encoded from the platform default
        // charset with flag 0, not the raw JSON.
        val encoded = Base64.encodeToString(json.toByteArray(Charset.defaultCharset()), 0)
        val requestBody: RequestBody = encoded.toRequestBody("application/json; charset=utf-8".toMediaType())
        // The request object is built here and then sent by SendCodeRequest on a new thread, so
        // this method returns without waiting for the reply.
        val request: Request = Request.Builder()
            .url(AppFlags.url("https://auth-api.example/UserPoolVerification"))
            .method("POST", requestBody)
            .build()

        // Runs the request on a background thread
        thread(
            start = true,
            block = SendCodeRequest(client, request, this, email)
        )
    }


    /**
     * Shows a dialog with the given message; after dismissing, closes the activity on success.
     * @param title The title of the dialog.
     * @param message The message to display in the dialog.
     * @param isSuccess Whether the activity is closed after dismissing.
     */
    private fun showDialog(title: String, message: String, isSuccess: Boolean) {
        val builder: AlertDialog.Builder = AlertDialog.Builder(this)

        // The neutral OK button is the only way this dialog's handler acts: it dismisses and, for
        // a success, finishes with the result.
        builder.setTitle(title).setMessage(message).setNeutralButton("OK") { _, _ ->
            try {
                dialog.dismiss()
                if (isSuccess) {
                    finishWithResult()
                }
            } catch (e: Exception) {
                // Any exception while dismissing finishes the screen even for a failure dialog.
                finishWithResult()
            }
        }
        // Each call replaces the stored dialog, so the field always refers to the newest one.
        dialog = builder.create()
        dialog.show()
    }

    private fun init() {
        val extras: Bundle? = getIntent().getExtras()
        if (extras != null) {
            // The "name" key alone decides which subtext is shown and whether the fields are
            // prefilled; without any extras neither subtext is set.
            if (extras.containsKey("name")) {
                userName = extras.getString("name")
                email = extras.getString("email")
                emailString = extras.getString("emailString")
                userIdInput = findViewById<EditText>(R.id.editTextConfirmUserId)
                userIdInput.setText(userName)
                codeInput = findViewById<EditText>(R.id.editTextConfirmCode)
                // Focus moves to the code field because the user id is already filled in.
                codeInput.requestFocus()
                (findViewById<TextView>(R.id.textViewConfirmSubtext_1)).setText("A confirmation code was sent")
            } else {
                (findViewById<TextView>(R.id.textViewConfirmSubtext_1)).setText("Request for a confirmation code or confirm with the code you already have.")
            }
        }
        // The field is looked up again so it is assigned even when there were no extras.
        userIdInput = findViewById<EditText>(R.id.editTextConfirmUserId)


        userIdInput.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable) {
                if (s.length == 0) {
                    val label = findViewById<TextView>(R.id.textViewConfirmUserIdLabel)
                    label.setText("")
                }
            }

            override fun beforeTextChanged(
                s: CharSequence,
                start: Int,
                count: Int,
                after: Int
            ) {
                // The field is empty just before the first character arrives, so the floating
                // label shows the hint and any red border is reset.
                if (s.length == 0) {
                    val label = findViewById<TextView>(R.id.textViewConfirmUserIdLabel)
                    label.setText(getUserIdInput(this@SignUpConfirm).hint)
                    getUserIdInput(this@SignUpConfirm).background =
                        getDrawable(R.drawable.text_border_selector)
                }
            }

            override fun onTextChanged(
                s: CharSequence,
                start: Int,
                before: Int,
                count: Int
            ) {
                // Any edit clears the validation message that validateAndSubmit wrote.
                val msg = findViewById<TextView>(R.id.textViewConfirmUserIdMessage)
                msg.setText(" ")
            }
        })

        codeInput = findViewById<EditText>(R.id.editTextConfirmCode)


        codeInput.addTextChangedListener(object : TextWatcher {
            // Clearing the field hides the label again.
            override fun afterTextChanged(s: Editable) {
                if (s.length == 0) {
                    val label = findViewById<TextView>(R.id.textViewConfirmCodeLabel)
                    label.setText("")
                }
            }

            override fun beforeTextChanged(
                s: CharSequence,
                start: Int,
                count: Int,
                after: Int
            ) {
                if (s.length == 0) {
                    val label = findViewById<TextView>(R.id.textViewConfirmCodeLabel)
                    label.setText(getCodeInput(this@SignUpConfirm).hint)
                    // This also removes the red border that a failed confirmation set on the code
                    // field.
                    getCodeInput(this@SignUpConfirm).background =
                        getDrawable(R.drawable.text_border_selector)
                }
            }

            override fun onTextChanged(
                s: CharSequence,
                start: Int,
                before: Int,
                count: Int
            ) {
                val msg = findViewById<TextView>(R.id.textViewConfirmCodeMessage)
                msg.setText(" ")
            }
        })

        confirmButton = findViewById<Button>(R.id.confirm_button)
        confirmButton.setOnClickListener { v -> validateAndSubmit() }

        resendView = findViewById<TextView>(R.id.resend_confirm_req)
        resendView.setOnClickListener { v -> resendCode() }
    }

    private fun finishWithResult() {
        val returnIntent = Intent()
        // A null name is turned into an empty string, so the returned "name" extra is always a
        // string.
        if (userName == null) {
            userName = ""
        }
        returnIntent.putExtra("name", userName)
        setResult(RESULT_OK, returnIntent)
        finish()
    }


    /**
     * Asks the user pool to e-mail a new code to the user in the user id field.
     */
    private fun resendCode() {
        // The user id is sent as typed, with no empty check. Both callbacks switch to the UI
        // thread before showing a dialog, and an error without a message shows an empty message.
        Amplify.Auth.resendSignUpCode(userIdInput.text.toString(),
            { runOnUiThread { showDialog("Code sent", "A new confirmation code was sent", false) } },
            { e -> runOnUiThread { showDialog("Code not sent", e.message ?: "", false) } })
    }

    companion object {
        /**
         * Gives SendCodeRequest access to the private showDialog.
         */
        internal fun showDialogOn(
            confirm: SignUpConfirm,
            title: String,
            message: String,
            isSuccess: Boolean
        ) {
            confirm.showDialog(title, message, isSuccess)
        }

        /**
         * Used by the user id field's watcher to reach the field from inside the anonymous
         * watcher.
         */
        private fun getUserIdInput(confirm: SignUpConfirm): EditText {
            return confirm.userIdInput
        }

        internal fun getCodeInput(confirm: SignUpConfirm): EditText {
            return confirm.codeInput
        }
    }
}
