/*
 * Loads consent settings off the main thread and shows them in a ConsentDialogHelper. show starts
 * a coroutine in a lazily created main scope, and loadSettings reads settings on the IO
 * dispatcher, checks the three texts, then builds the dialog back on the main thread. The dismiss
 * callback and cancelable flag are copied into each new helper only when it is built, so set them
 * before show. Any exception from loading or checking goes to DialogExceptionHandler.
 */
package com.ixdatra.consent.dialog

import android.content.Context
import com.ixdatra.consent.ConsentLoader
import com.ixdatra.consent.models.ConsentSettings
import com.ixdatra.extensions.requireNoneEmpty
import kotlin.coroutines.AbstractCoroutineContextElement
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class ConsentDialog(private val context: Context) {

    private val scope = lazy { MainScope() }
    private var dialog: ConsentDialogHelper? = null
    private var job: Job? = null
    private var dismissCallback: ((ConsentDialogHelper?) -> Unit)? = null
    private var cancelable = true

    private fun getScope(): CoroutineScope = scope.value
    private fun hasActiveJob(): Boolean = job?.isActive == true || isDialogShowing()
    private fun isDialogShowing(): Boolean = dialog?.isShowing() == true

    fun show(){
        // Returns early while a load is running or a dialog is visible, so repeated calls don't
        // stack dialogs.
        if(hasActiveJob()) return
        val handler = DialogExceptionHandler(this)
        job = getScope().launch(handler) {
            loadSettings()
        }
    }

    private fun invokeDismissCallback() {
        dismissCallback?.invoke(null)
    }

    fun setDismissCallback(callback: ((ConsentDialogHelper?) -> Unit)?) {
        dismissCallback = callback
    }

    fun setCancelable(value: Boolean) {
        cancelable = value
    }

    // A failed load is reported to the dismiss callback instead of being rethrown.
    private class DialogExceptionHandler(
        private val dialog: ConsentDialog
    ) : AbstractCoroutineContextElement(CoroutineExceptionHandler),
        CoroutineExceptionHandler {
        override fun handleException(context: CoroutineContext, exception: Throwable) {
            // Passes null because the failed load created no helper.
            dialog.invokeDismissCallback()
        }
    }

    private suspend fun loadSettings() {
        val settings = withContext(Dispatchers.IO) {
            ConsentLoader.load(context)
        }
        requireNoneEmpty(
            settings.allowText,
            settings.denyText,
            settings.message
        )
        showDialog(settings)
    }

    private fun showDialog(settings: ConsentSettings) {
        // Dismisses any earlier helper before its reference is replaced.
        dialog?.dismiss()
        dialog = ConsentDialogHelper(context, settings).apply {
            setDismissCallback(dismissCallback)
            setCancelable(cancelable)
            show()
        }
    }
}
