package app.connect.ui

import app.binding.ContactsBinding
import app.calls.Strings
import app.connect.Failed
import app.connect.Ok
import app.connect.ProxyProvider
import app.connect.ProxySettings
import app.regex.showCheckStatus
import kotlinx.coroutines.CoroutineScope
import net.quanotor.messages.R

/**
 * The proxy check started by the proxy dialog's Check button (androidx.lifecycle.h0_2 kind 6 in
 * the first commit): connects through [settings] and shows the result under the form.
 */
class ProxyCheckJob(
    private val provider: ProxyProvider,
    private val settings: ProxySettings,
    private val binding: ContactsBinding,
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        val result = provider.connect(settings)
        when (result) {
            is Ok -> showCheckStatus(binding, Strings.getFormatted("connect_app_proxy_ok", R.string.connect_app_proxy_ok, result.millis), true)
            is Failed -> showCheckStatus(binding, result.reason, false)
            else -> showCheckStatus(binding, result.toString(), false)
        }
    }
}
