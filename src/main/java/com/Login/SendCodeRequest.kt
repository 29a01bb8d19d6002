package com.Login

import com.albeto.R
import zc.a0_2
import zc.c0_2
import zc.y_2

/**
 * This is run as a function by the runner in sendCodeToApi. The request runs on that thread; only
 * UI work is posted back.
 */
internal class SendCodeRequest(
    private val client: y_2,
    private val request: a0_2,
    private val confirm: SignUpConfirm,
    private val email: String
) : () -> Unit {
    fun sendRequest() {
        val response: c0_2 = client.a(request).c()
        val responseCode: Int = response.p()
        val responseText: kotlin.String? = response.c()?.q()
        // With no response body nothing is posted, so neither dialog appears.
        responseText?.let {
            confirm.runOnUiThread(Runnable {
                handleResponse(responseCode, confirm, email, it)
            })
        }
    }

    override fun invoke() {
        sendRequest()
    }

    companion object {
        private fun handleResponse(
            responseCode: Int,
            confirm: SignUpConfirm,
            email: String,
            responseText: kotlin.String
        ) {
            // Only 200 counts as success. Any other code marks the code field and shows the
            // server's text as the message.
            if (responseCode == 200) {
                SignUpConfirm.Companion.showDialogOn(
                    confirm,
                    "Success!",
                    "$email has been confirmed!", true
                )
            } else {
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
