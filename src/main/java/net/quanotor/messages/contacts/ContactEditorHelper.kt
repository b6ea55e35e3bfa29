/*
 * Loads an existing contact into the editor: by id, the id is set on the activity before
 * loadExtras runs; by URI, a CoroutineTask does the work.
 */
package net.quanotor.messages.contacts

import android.net.Uri
import app.contacts.CoroutineTask

/**
 * Fills ContactEditorActivity's form from an existing contact, by id or by a contact URI.
 */
object ContactEditorHelper {
    suspend fun loadContact(activity: ContactEditorActivity, contactId: Long) {
        activity.contactId = contactId
        activity.loadExtras()
    }

    suspend fun loadContactFromUri(activity: ContactEditorActivity, uri: Uri) {
        CoroutineTask(activity, uri, null, 16).run()
    }
}
