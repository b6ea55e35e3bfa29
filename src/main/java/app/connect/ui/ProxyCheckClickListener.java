package app.connect.ui;

import androidx.lifecycle.LifecycleOwnerKt;
import kotlin.coroutines.EmptyCoroutineContext;
import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.CoroutineStart;
import android.view.View;

import net.quanotor.messages.R;

import app.binding.ContactsBinding;
import app.connect.ProxyProvider;
import app.connect.ProxySettings;
import app.regex.ConnectUi;
import app.calls.Strings;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Ref;

/**
 * Validates the form, cancels any running check, shows a checking status, then starts a new check
 * whose job is stored in pending so a later click or dismiss can cancel it.
 */
public final class ProxyCheckClickListener implements View.OnClickListener {
    public final ContactsBinding holder;
    public final ProxyProvider proxy;
    public final Ref.ObjectRef pending;
    public final androidx.lifecycle.LifecycleOwner scope;

    public ProxyCheckClickListener(ContactsBinding contactsBinding, ProxyProvider proxyProvider, Ref.ObjectRef pending, androidx.lifecycle.LifecycleOwner scope) {
        this.holder = contactsBinding;
        this.proxy = proxyProvider;
        this.pending = pending;
        this.scope = scope;
    }

    @Override
    public final void onClick(View view) {
        ProxySettings settings = ConnectUi.readProxyForm(this.holder);
        // A null result means the form could not be read; nothing is shown.
        if (settings != null) {
            if (!settings.isValid()) {
                String message = Strings.getFormatted("connect_proxy_check_none", R.string.connect_proxy_check_none, this.proxy.getTitle());
                Intrinsics.checkNotNullExpressionValue(message, "formatString(...)");
                ConnectUi.showCheckStatus(this.holder, message, Boolean.TRUE);
                return;
            }
            // Cancelled before launching so at most one check runs at a time.
            kotlinx.coroutines.Job job = (kotlinx.coroutines.Job) this.pending.element;
            if (job != null) {
                job.cancel(null);
            }
            String message2 = Strings.getFormatted("connect_proxy_checking", R.string.connect_proxy_checking, this.proxy.getTitle());
            Intrinsics.checkNotNullExpressionValue(message2, "formatString(...)");
            ConnectUi.showCheckStatus(this.holder, message2, (Boolean) null);
            this.pending.element = BuildersKt.launch(LifecycleOwnerKt.getLifecycleScope(this.scope), EmptyCoroutineContext.INSTANCE, CoroutineStart.DEFAULT, new ProxyCheckJob(this.proxy, settings, this.holder));
        }
    }
}
