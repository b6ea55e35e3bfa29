package app.tasks

import android.view.LayoutInflater
import android.view.View
import android.widget.TextView
import app.callfilter.LongClickMenuListener
import app.calls.SimCallHelper
import app.contacts2.Contact
import app.contacts2.ContactAction
import app.contacts2.ContactDetailState
import app.contacts2.ContactsFragment
import app.contacts2.ContactsIntentHandler
import app.conversations.ConversationActionClickListener
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import net.quanotor.messages.R
import net.quanotor.messages.contacts.ContactDetailActivity

/**
 * The contacts screens' kinds of CoroutineTask: 10 fills ContactsFragment's list, 8 shows a
 * ContactDetailActivity's contact with its phone and email rows.
 */
internal suspend fun showContacts(fragment: ContactsFragment) {
    val load = ContactsIntentHandler(fragment.requireContext().applicationContext, null, 0)
    val contacts = withContext(Dispatchers.IO, load as suspend CoroutineScope.() -> Any?) as List<Contact>
    val binding = fragment.binding ?: return
    fragment.contacts = contacts
    val labels = ArrayList<String>()
    val positions = ArrayList<Int>()
    contacts.forEachIndexed { position, contact ->
        if (labels.lastOrNull() != contact.indexLabel) {
            labels.add(contact.indexLabel)
            positions.add(position)
        }
    }
    fragment.sectionPositions = positions.toIntArray()
    binding.alphabetIndex.setSections(labels)
    binding.progressBar.visibility = View.GONE
    fragment.filterContacts()
}

internal suspend fun showContact(activity: ContactDetailActivity) {
    val load = ContactAction(activity.applicationContext, activity.contactId, null, 0)
    val state = withContext(Dispatchers.IO, load as suspend CoroutineScope.() -> Any?) as ContactDetailState?
    if (state == null) {
        activity.showNotFoundAndFinish()
        return
    }
    activity.contact = state
    val contact = state.contact
    val binding = activity.binding
    activity.title = contact.name
    binding.contactName.text = contact.name
    binding.avatar.bind(contact.name, contact.name, contact.photoUri)
    val inflater = LayoutInflater.from(activity)
    binding.phonesContainer.removeAllViews()
    for (phone in contact.phones) {
        val row = inflater.inflate(R.layout.item_contact_detail_phone, binding.phonesContainer, false)
        row.findViewById<TextView>(R.id.phoneNumber).text = phone.number
        row.findViewById<TextView>(R.id.phoneLabel).text = phone.label
        row.setOnClickListener { SimCallHelper.placeCallOrPick(activity, phone.number, null) }
        row.setOnLongClickListener(LongClickMenuListener(activity, 2, phone))
        row.findViewById<View>(R.id.phoneMessageButton)
            .setOnClickListener(ConversationActionClickListener(activity, phone, contact.name, 3))
        binding.phonesContainer.addView(row)
    }
    binding.emailsContainer.removeAllViews()
    for (email in state.emails) {
        val row = inflater.inflate(R.layout.item_contact_detail_email, binding.emailsContainer, false) as TextView
        row.text = email
        row.setOnClickListener(ClickHandler(activity, 10, email))
        binding.emailsContainer.addView(row)
    }
}
