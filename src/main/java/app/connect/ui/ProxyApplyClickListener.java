package app.connect.ui;

import android.view.View;

import app.binding.ContactsBinding;
import app.connect.ProxyProvider;
import app.connect.ProxySettings;
import app.regex.ConnectUi;
import f.e_2;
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
    public final e_2 dialog;
    public final Function0 onChanged;

    public ProxyApplyClickListener(ContactsBinding contactsBinding, Ref.ObjectRef pending, ProxyProvider proxyProvider, e_2 dialog, Function0 onChanged) {
        this.holder = contactsBinding;
        this.pending = pending;
        this.proxy = proxyProvider;
        this.dialog = dialog;
        this.onChanged = onChanged;
    }

    @Override
    public final void onClick(View view) {
        ProxySettings settings = ConnectUi.readSettings(this.holder);
        if (settings != null) {
            ja.x0 job = (ja.x0) this.pending.element;
            if (job != null) {
                job.e(null);
            }
            this.proxy.saveSettings(settings);
            this.dialog.dismiss();
            // Called after dismiss, so the callback sees the dialog closed.
            this.onChanged.invoke();
        }
    }
}
