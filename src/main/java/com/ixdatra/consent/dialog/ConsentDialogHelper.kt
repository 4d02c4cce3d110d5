package com.ixdatra.consent.dialog

import android.app.AlertDialog
import android.content.Context
import android.view.LayoutInflater
import com.ixdatra.consent.ConsentManager
import com.ixdatra.consent.models.ConsentData
import com.ixdatra.consent.models.ConsentSource
import com.ixdatra.core.databinding.DialogConsentBinding
import com.ixdatra.internal.extensions.dismissSafely
import com.ixdatra.internal.extensions.showSafely

/**
 * The consent dialog itself: the back end's message with Allow and Deny, which set the user's
 * consent (source cmp) and close it.
 */
class ConsentDialogHelper(private val context: Context, private val settings: com.ixdatra.consent.models.ConsentSettings) {

    private var dialog: AlertDialog? = null
    private var dismissCallback: ((ConsentDialogHelper?) -> Unit)? = null
    private var cancelable = true

    fun setDismissCallback(callback: ((ConsentDialogHelper?) -> Unit)?) {
        dismissCallback = callback
    }

    fun setCancelable(value: Boolean) {
        cancelable = value
    }

    fun isShowing(): Boolean = dialog?.isShowing == true

    fun dismiss() {
        dialog?.dismissSafely()
    }

    private fun choose(granted: Boolean) {
        ConsentManager.set(
            context,
            ConsentData(System.currentTimeMillis(), emptyList(), null, ConsentSource.CMP, granted)
        )
        dismiss()
    }

    fun show() {
        val binding = DialogConsentBinding.inflate(LayoutInflater.from(context))
        binding.textMessage.text = settings.message
        binding.buttonAllow.text = settings.allowText
        binding.buttonDeny.text = settings.denyText
        binding.buttonAllow.setOnClickListener { choose(true) }
        binding.buttonDeny.setOnClickListener { choose(false) }
        dialog = AlertDialog.Builder(context)
            .setView(binding.root)
            .setCancelable(cancelable)
            .setOnDismissListener { dismissCallback?.invoke(this) }
            .showSafely()
    }
}
