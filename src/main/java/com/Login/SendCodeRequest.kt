/*
 * Sends a prepared verification request and reports the result on the confirmation screen. invoke
 * is the function a background thread runs: it calls sendRequest, which blocks on the call and
 * reads the status code and body text. The outcome is handed to handleResponse on the UI thread,
 * which shows a success dialog or marks the code field and shows the error. A network IOException
 * reaches handleResponse as status 0 with the exception text.
 */
package com.Login

import com.albeto.R
import java.io.IOException
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.Response

internal class SendCodeRequest(
    private val client: OkHttpClient,
    private val request: Request,
    private val confirm: SignUpConfirm,
    private val email: String
) : () -> Unit {
    fun sendRequest() {
        val response: Response = client.newCall(request).execute()
        val responseCode: Int = response.code
        // The body is read as text before switching threads.
        val responseText: String? = response.body?.string()
        // A response with a null body shows nothing at all, not even a failure dialog.
        responseText?.let {
            confirm.runOnUiThread(Runnable {
                handleResponse(responseCode, confirm, email, it)
            })
        }
    }

    override fun invoke() {
        try {
            sendRequest()
        } catch (e: IOException) {
            // No answer at all is shown like a refused code.
            confirm.runOnUiThread { handleResponse(0, confirm, email, e.toString()) }
        }
    }

    companion object {
        private fun handleResponse(
            responseCode: Int,
            confirm: SignUpConfirm,
            email: String,
            responseText: String
        ) {
            // Only exactly 200 counts as confirmed, so for example 201 or the 0 used for
            // IOException both take the failure branch with the server text as message.
            if (responseCode == 200) {
                SignUpConfirm.Companion.showDialogOn(
                    confirm,
                    "Success!",
                    "$email has been confirmed!", true
                )
            } else {
                // The red border stays until the code field's watcher resets it when typing starts
                // on an empty field.
                SignUpConfirm.Companion.getCodeInput(confirm)
                    .setBackground(confirm.getDrawable(R.drawable.text_border_error))
                SignUpConfirm.Companion.showDialogOn(
                    confirm,
                    "Confirmation failed",
                    responseText, false
                )
            }
        }
    }
}
