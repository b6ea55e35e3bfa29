package app.listeners

import android.content.DialogInterface
import androidx.appcompat.app.AlertDialog
import androidx.lifecycle.LifecycleOwner
import app.binding.ContactsBinding
import app.connect.ProxyProvider
import app.connect.ui.ProxyApplyClickListener
import app.connect.ui.ProxyCheckClickListener
import kotlin.jvm.internal.Ref

/**
 * Show listener of the proxy dialog: once shown, the neutral button runs the check and the
 * negative ("save") button applies the form, both without closing the dialog by themselves.
 * variant is kept for the callers' form (2 = proxy dialog).
 */
class DialogShowListener(
    private val dialog: AlertDialog,
    private val binding: ContactsBinding,
    private val provider: ProxyProvider,
    private val started: Ref.ObjectRef<Any>,
    private val owner: LifecycleOwner?,
    private val onChanged: () -> Unit,
    private val variant: Int,
) : DialogInterface.OnShowListener {

    override fun onShow(d: DialogInterface) {
        dialog.getButton(DialogInterface.BUTTON_NEUTRAL)
            .setOnClickListener(ProxyCheckClickListener(binding, provider, started, owner))
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE)
            .setOnClickListener(ProxyApplyClickListener(binding, started, provider, dialog, onChanged))
    }
}
