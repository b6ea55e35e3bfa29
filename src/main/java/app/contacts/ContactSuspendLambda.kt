/*
 * Runs one of several suspend tasks, picked by an integer code, each taking its inputs from the
 * two captured values. Some tasks look up contacts and phone numbers in the Android contacts
 * provider, and others update caller info on call screens. The lookup branches query a
 * ContentResolver, read only the first row of the cursor and close it through use. They return
 * null when there is no row, when the cursor is null or when the query throws. The call-screen
 * branches only call activity methods and return Unit. Each branch casts param1 and param2 to
 * fixed types, so a caller passing other types gets a cast exception.
 */
package app.contacts




import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.DelicateCoroutinesApi
import kotlinx.coroutines.ExperimentalCoroutinesApi

import net.quanotor.messages.call.CallActivity
import net.quanotor.messages.call.IncomingCallActivity
import net.quanotor.messages.callfilter.CallFilterActivity
import net.quanotor.messages.dialer.DialerActivity
import app.connect.ConnectDbQuery
import kotlin.coroutines.ContinuationInterceptor
import kotlinx.coroutines.CompletableDeferred
import kotlinx.coroutines.CoroutineStart
import kotlinx.coroutines.GlobalScope

/**
 * Набор suspend-лямбд: ветка выбирается по [delegateType],
 * [param1] и [param2] — захваченные значения.
 */
class ContactSuspendLambda(
    val delegateType: Int,
    val param1: Any?,
    val param2: Any?
) : suspend (Any?) -> Any? {
    @Suppress("UNCHECKED_CAST")
    @OptIn(DelicateCoroutinesApi::class, ExperimentalCoroutinesApi::class)
    override suspend fun invoke(receiver: Any?): Any? {
        when (delegateType) {
            3 -> {
                return try {
                    val contentResolver = (param1 as CallFilterActivity).getContentResolver()
                    val uri = param2 as android.net.Uri
                    // Column indexes 0 and 1 below follow this projection order, so the result is
                    // Pair(number, name).
                    val projection = arrayOf(
                        android.provider.ContactsContract.CommonDataKinds.Phone.NUMBER,
                        android.provider.ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME
                    )
                    val cursor = contentResolver.query(uri, projection, null, null, null)
                    cursor?.use {
                        if (it.moveToFirst()) {
                            val phone = it.getString(0)
                            val name = it.getString(1)
                            Pair(phone, name)
                        } else null
                    }
                } catch (e: Exception) {
                    null
                }
            }
            4 -> {
                val context = param1 as android.content.Context
                val contactUri = param2 as android.net.Uri
                val contentResolver = context.getContentResolver()
                try {
                    val segments = contactUri.getPathSegments()
                    if (
                        segments.size >= 2 &&
                        segments[0] == "data"
                    ) {
                        val dataCursor = contentResolver.query(
                            contactUri,
                            arrayOf(android.provider.ContactsContract.CommonDataKinds.Phone.CONTACT_ID),
                            null,
                            null,
                            null
                        )
                        // This returns even when no row matches, so a data URI never reaches
                        // parseId, which would give the data-row ID (42 above) instead of the
                        // contact ID.
                        return dataCursor?.use { dataCursorHit ->
                            if (dataCursorHit.moveToFirst()) {
                                dataCursorHit.getLong(0)
                            } else {
                                null
                            }
                        }
                    }
                    if (segments.contains("lookup")) {
                        val lookupUri = android.provider.ContactsContract.Contacts.lookupContact(
                            contentResolver,
                            contactUri
                        )
                        // When lookupContact finds no contact, the code falls back to parsing the
                        // original URI.
                        if (lookupUri != null) {
                            return android.content.ContentUris.parseId(lookupUri)
                        }
                    }
                    // If the last segment is not numeric, parseId throws, and the catch below logs
                    // the error and returns null.
                    return android.content.ContentUris.parseId(contactUri)
                } catch (ex: Exception) {
                    android.util.Log.w(
                        "ContactsRepository",
                        "Не удалось определить контакт по " + contactUri.toString() + ": " + ex.message
                    )
                    return null
                }
            }
            6 -> {
                val actv = param1 as DialerActivity
                val infoUri = param2 as android.net.Uri
                return try {
                    // A null projection fetches every column, because the number may sit in either
                    // data1 or number depending on the URI.
                    val contactCursor = actv.getContentResolver().query(
                        infoUri, null, null, null, null
                    )
                    contactCursor?.use { cursor ->
                        if (cursor.moveToFirst()) {
                            // Picks the first candidate column the cursor has, checking data1
                            // before number; getColumnIndex gives -1 for an absent column, and the
                            // filter skips it.
                            val numberIndex = listOf(
                                "data1",
                                "number"
                            )
                                .map { cursor.getColumnIndex(it) }
                                .firstOrNull { it >= 0 }

                            var phone = numberIndex?.let { cursor.getString(it) }
                            if (phone.isNullOrBlank()) {
                                // This fallback applies only to contacts-provider URIs whose last
                                // segment is contacts; the row's _id is passed to
                                // lookupPhoneNumber to find a number.
                                val isPhoneContact = infoUri.authority ==
                                    "com.android.contacts" &&
                                    infoUri.pathSegments.lastOrNull() == "contacts"
                                val contactIdColumn = cursor.getColumnIndex("_id")
                                phone = if (isPhoneContact && contactIdColumn >= 0) {
                                    actv.lookupPhoneNumber(cursor.getString(contactIdColumn))
                                } else null
                            }
                            phone
                        } else null
                    }
                } catch (e: Exception) {
                    android.util.Log.w(
                        "DialerActivity",
                        "Не удалось прочитать номер из $infoUri: ${e.message}"
                    )
                    null
                }
            }
            7 -> {
                val activity = param1 as android.app.Activity
                val phoneNumber = param2 as String
                // Encoding keeps characters such as + or spaces inside a single path segment of
                // the PhoneLookup filter URI.
                val lookupUri = android.net.Uri.withAppendedPath(
                    android.provider.ContactsContract.PhoneLookup.CONTENT_FILTER_URI,
                    android.net.Uri.encode(phoneNumber)
                )
                try {
                    val cursor = activity.getContentResolver()
                        .query(lookupUri, arrayOf("contact_id"), null, null, null)
                    // Gives the contact_id of the first match, or null when the number matches no
                    // contact.
                    return cursor?.use { contactCursor ->
                        if (contactCursor.moveToFirst()) {
                            contactCursor.getLong(0).toLong()
                        } else null
                    }
                } catch (e: Exception) {
                    return null
                }
            }
            10 -> {
                val callActv = param1 as CallActivity
                val phoneNumber = param2 as String
                // Runs for its effect on the call screen; Unit is the lambda's result.
                callActv.updateCallerInfo(phoneNumber)
                return Unit
            }
            else -> { // 11
                val incAct = param1 as IncomingCallActivity
                val phoneNumber = param2 as String
                // Both calls run on the incoming-call screen in this order, and only the first
                // receives the number.
                incAct.fillIncomingCallInfo(phoneNumber)
                incAct.populateCallInfo()
                return Unit
            }
        }
    }
}
