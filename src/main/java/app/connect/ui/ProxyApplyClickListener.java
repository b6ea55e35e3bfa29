package app.connect.ui;

import android.view.View;

import app.binding.ContactsBinding;
import app.connect.ProxyProvider;
import app.connect.ProxySettings;
import app.regex.ConnectUi;
import androidx.appcompat.app.AlertDialog;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Ref;

/**
 * Saves the form's proxy settings, cancelling any running check first so it cannot report on
 * settings being replaced, then closes the dialog and notifies the caller.
 */
public final class ProxyApplyClickListener implements View.OnClickListener {
    public final ContactsBinding holder;
    public final Ref.ObjectRef pending;
    public final ProxyProvider proxy;
    public final AlertDialog dialog;
    public final Function0 onChanged;

    public ProxyApplyClickListener(ContactsBinding contactsBinding, Ref.ObjectRef pending, ProxyProvider proxyProvider, AlertDialog dialog, Function0 onChanged) {
        this.holder = contactsBinding;
        this.pending = pending;
        this.proxy = proxyProvider;
        this.dialog = dialog;
        this.onChanged = onChanged;
    }

    @Override
    public final void onClick(View view) {
        ProxySettings settings = ConnectUi.readProxyForm(this.holder);
        if (settings != null) {
            kotlinx.coroutines.Job job = (kotlinx.coroutines.Job) this.pending.element;
            if (job != null) {
                job.cancel(null);
            }
            this.proxy.saveSettings(settings);
            this.dialog.dismiss();
            // Called after dismiss, so the callback sees the dialog closed.
            this.onChanged.invoke();
        }
    }
}
