package app.dialer

import androidx.lifecycle.lifecycleScope
import app.calls.ContactLookup
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import search.ContactIndex

/**
 * Starts the keypad's T9 search: loads the contact index off the main thread, builds the T9
 * matcher from its entries and searches the text already typed.
 */
fun loadT9Index(fragment: DialerFragment) {
    fragment.viewLifecycleOwner.lifecycleScope.launch {
        withContext(Dispatchers.IO) { ContactLookup.load() }
        fragment.t9Searcher = ContactIndex(ContactLookup.index?.entries ?: emptyList())
        DialerFragment.`access$searchT9`(fragment, fragment.phoneNumberField?.text?.toString() ?: "")
    }
}
