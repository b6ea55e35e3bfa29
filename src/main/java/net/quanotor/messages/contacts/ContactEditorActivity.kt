/*
 * Runs a form for creating a new contact or editing an existing one, with given and family name
 * fields, an email field and a variable list of phone rows. onCreate fills the form from restored
 * instance state, from intent extras, or by starting ContactEditorHelper loads by id or URI. Phone
 * rows live in two parallel places, the phoneInputs list and the phonesContainer views, and each
 * add or remove here updates both. Saving first checks WRITE_CONTACTS, asking for it through the
 * launcher if needed, then validates the fields and hands them to SaveContactTask in a coroutine.
 */
package net.quanotor.messages.contacts

import android.Manifest
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Bundle
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.widget.ImageButton
import android.widget.LinearLayout
import android.widget.Toast
import androidx.activity.enableEdgeToEdge
import androidx.activity.result.contract.ActivityResultContracts
import androidx.core.content.ContextCompat
import androidx.core.view.ViewCompat
import androidx.lifecycle.lifecycleScope
import androidx.appcompat.app.AppCompatActivity as HostActivity
import app.calls.ConfigStore
import app.calls.LocalizedMenuInflater as MenuInflaterWrapper
import app.calls.Strings
import app.connect.ui.ServiceRegistrar
import app.contacts2.ContactSaver as SaveContactTask
import app.databinding.ContactEditorBinding as ContactsBinding
import com.google.android.material.textfield.TextInputEditText
import app.contacts2.ContactAction
import app.contacts2.ContactDetailState
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import net.quanotor.messages.R

class ContactEditorActivity : HostActivity() {
    lateinit var binding: ContactsBinding
    /**
     * A value above zero means an existing contact is being edited; -1 or any value up to zero
     * means a new one, which decides the title, the phone rule and nameChanged.
     */
    var contactId: Long = -1
    var originalEmail: String? = null
    /**
     * Names as last loaded; saveContact compares the trimmed inputs against these to decide
     * whether the name changed.
     */
    var originalGivenName: String = ""
    var originalFamilyName: String = ""
    /**
     * One entry per phone row, in the same order as the rows in phonesContainer.
     */
    val phoneInputs = ArrayList<TextInputEditText>()
    /**
     * Set when a save starts so that a second tap while the save coroutine runs returns early.
     */
    var saving = false

    /**
     * Registered as a field initializer because the result launcher must be registered before the
     * activity is started; a grant continues straight into the save the user asked for.
     */
    val permissionLauncher = registerForActivityResult(
        ActivityResultContracts.RequestPermission()
    ) { granted ->
        if (granted) {
            saveContact()
        } else {
            Toast.makeText(this, Strings.getString("contacts_permission_required", R.string.contacts_permission_required), Toast.LENGTH_SHORT).show()
        }
    }

    override fun getMenuInflater(): MenuInflater = MenuInflaterWrapper(this, super.getMenuInflater())

    override fun onCreate(savedInstanceState: Bundle?) {
        // Called before super.onCreate so the window is set up edge to edge before any content
        // exists.
        enableEdgeToEdge()
        super.onCreate(savedInstanceState)
        binding = ContactsBinding.inflate(layoutInflater)
        setContentView(binding.root)
        ViewCompat.setOnApplyWindowInsetsListener(binding.root, ServiceRegistrar(3))
        setSupportActionBar(binding.toolbar)
        supportActionBar?.setDisplayHomeAsUpEnabled(false)
        binding.toolbar.setNavigationOnClickListener { finish() }
        binding.addPhoneButton.setOnClickListener { addPhoneField("") }

        val useLastNameFirst = ConfigStore.getBoolean("contacts_last_name_first", false)
        if (useLastNameFirst) {
            // Move the family name field above the given name field and swap their top margins.
            val familyLayout = binding.familyNameLayout
            val givenLayout = binding.givenNameLayout
            val familyLp = familyLayout.layoutParams as LinearLayout.LayoutParams
            // For example, if the family row had a 16 px top margin, after the move it gets 0 as
            // the first row and the given row gets the 16 px gap.
            val topMarginBetween = familyLp.topMargin
            binding.nameFields.removeView(familyLayout)
            binding.nameFields.addView(familyLayout, 0)
            (familyLayout.layoutParams as LinearLayout.LayoutParams).topMargin = 0
            (givenLayout.layoutParams as LinearLayout.LayoutParams).topMargin = topMarginBetween
        }

        // On recreation the name and email fields get their text back from the framework's own
        // view state, so only ids, originals and phone rows are restored here, and the early
        // return keeps intent extras from overwriting the user's edits.
        if (savedInstanceState != null) {
            contactId = savedInstanceState.getLong("state_contact_id", -1L)
            originalEmail = savedInstanceState.getString("state_original_email")
            originalGivenName = savedInstanceState.getString("state_original_given").orEmpty()
            originalFamilyName = savedInstanceState.getString("state_original_family").orEmpty()
            val savedPhones = savedInstanceState.getStringArrayList("state_phones").orEmpty()
            // Phone rows are rebuilt from the saved list because their inputs share one view id
            // and have view saving turned off.
            savedPhones.forEach { addPhoneField(it) }
            ensurePhoneField()
            updateTitle()
            return
        }

        contactId = intent.getLongExtra("contact_id", -1)
        val extras = intent.extras
        if (extras != null) {
            val fullName = extras.getString("name")?.trim().orEmpty()
            if (fullName.isNotEmpty()) {
                // For example "Ana Maria Lopez" gives given "Ana Maria" and family "Lopez", while
                // a single word such as "Cher" becomes the given name with an empty family name.
                val parts = fullName.split("\\s+".toRegex()).filter { it.isNotEmpty() }
                if (parts.isNotEmpty()) {
                    // The last word is the family name, the words before it the given name.
                    val givenPart = parts.dropLast(1).joinToString(" ")
                    binding.givenNameInput.setText(if (givenPart.isEmpty()) parts.last() else givenPart)
                    binding.familyNameInput.setText(if (parts.size > 1) parts.last() else "")
                }
            }
            val email = extras.getString("email")
            if (email != null) {
                binding.emailInput.setText(email)
            }
            val extraPhone = extras.getString("phone")
            if (extraPhone != null && !extraPhone.isBlank()) {
                addPhoneField(extraPhone)
            }
        }
        if (contactId > 0) {
            updateTitle()
            lifecycleScope.launch { ContactEditorHelper.loadContact(this@ContactEditorActivity, contactId) }
        } else {
            updateTitle()
            val uriData = intent.data
            // A data URI is loaded as an existing contact unless the action is ACTION_INSERT;
            // otherwise the form gets an empty phone row if extras added none.
            if (uriData != null && intent.action != Intent.ACTION_INSERT) {
                lifecycleScope.launch { ContactEditorHelper.loadContactFromUri(this@ContactEditorActivity, uriData) }
            } else {
                ensurePhoneField()
            }
        }
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        menuInflater.inflate(R.menu.menu_contact_editor, menu)
        return true
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (item.itemId == R.id.action_save_contact) {
            if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_CONTACTS) == PackageManager.PERMISSION_GRANTED) {
                saveContact()
            } else {
                permissionLauncher.launch(Manifest.permission.WRITE_CONTACTS)
            }
            return true
        }
        return super.onOptionsItemSelected(item)
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        outState.putLong("state_contact_id", contactId)
        outState.putString("state_original_email", originalEmail)
        outState.putString("state_original_given", originalGivenName)
        outState.putString("state_original_family", originalFamilyName)
        // Stores raw, untrimmed text, including empty rows, so the same number of rows comes back.
        val phones = phoneInputs.map { it.text?.toString().orEmpty() }
        outState.putStringArrayList("state_phones", ArrayList(phones))
    }

    fun saveContact() {
        if (saving) {
            return
        }
        // Text is trimmed, so input of only spaces counts as empty in the checks below.
        val givenName = binding.givenNameInput.text?.toString()?.trim().orEmpty()
        val familyName = binding.familyNameInput.text?.toString()?.trim().orEmpty()
        val email = binding.emailInput.text?.toString()?.trim().orEmpty()
        val phones = phoneInputs.mapNotNull { it.text?.toString()?.trim() }.filter { it.isNotEmpty() }
        // An existing contact may be saved without phones if a name is set, but both checks fail
        // for an empty form.
        if (givenName.isEmpty() && familyName.isEmpty() && phones.isEmpty()) {
            Toast.makeText(this, Strings.getString("contacts_nothing_to_save", R.string.contacts_nothing_to_save), Toast.LENGTH_SHORT).show()
            return
        }
        if (contactId <= 0 && phones.isEmpty()) {
            Toast.makeText(this, Strings.getString("contacts_phone_required", R.string.contacts_phone_required), Toast.LENGTH_SHORT).show()
            return
        }
        // Always true for a new contact; for an edit, for example changing only the email leaves
        // it false.
        val nameChanged = contactId <= 0 || givenName != originalGivenName || familyName != originalFamilyName
        saving = true
        lifecycleScope.launch {
            SaveContactTask(this@ContactEditorActivity, nameChanged, givenName, familyName, ArrayList(phones), email).save()
        }
    }

    fun addPhoneField(value: String) {
        val inflater = LayoutInflater.from(this)
        val row = inflater.inflate(R.layout.item_contact_phone_edit, binding.phonesContainer, false)
        val rowView = row as android.widget.LinearLayout
        val input = rowView.findViewById<TextInputEditText>(R.id.phoneInput)
        // Turned off because every row uses the same input id, so the framework's own restore
        // would give all rows the same text.
        input.isSaveEnabled = false
        input.setText(value)
        val removeButton = rowView.findViewById<ImageButton>(R.id.removePhoneButton)
        removeButton.setOnClickListener {
            // The listener captures this row's input and view, so removal stays correct even after
            // other rows are added or removed.
            phoneInputs.remove(input)
            binding.phonesContainer.removeView(rowView)
        }
        // The first, still empty phone row cannot be removed.
        removeButton.visibility = if (phoneInputs.isEmpty() && value.isBlank()) View.INVISIBLE else View.VISIBLE
        // The visibility check above runs before this add, so phoneInputs is still empty only for
        // the first row.
        phoneInputs.add(input)
        binding.phonesContainer.addView(rowView)
    }

    fun ensurePhoneField() {
        // Keeps at least one phone row on screen after restore, load or a fresh start.
        if (phoneInputs.isEmpty()) {
            addPhoneField("")
        }
    }

    fun updateTitle() {
        binding.toolbar.title = if (contactId > 0) {
            Strings.getString("contacts_edit", R.string.contacts_edit)
        } else {
            Strings.getString("contacts_add", R.string.contacts_add)
        }
    }

    /** Shows the title of the loaded contact and fills the form from it. */
    fun showContact() {
        updateTitle()
        lifecycleScope.launch { loadExtras() }
    }

    /** Loads the contact's name, phones and email into the form, keeping the loaded values as the originals. */
    suspend fun loadExtras() {
        // ContactAction is invoked as a suspend block on the IO dispatcher, and its result is read
        // as a ContactDetailState, with null meaning the contact could not be loaded.
        val load = ContactAction(applicationContext, contactId, null, 0) as suspend CoroutineScope.() -> Any?
        val state = withContext(Dispatchers.IO, load) as ContactDetailState?
        if (state == null) {
            // Shows a not-found toast and closes the editor instead of leaving an empty form for a
            // contact id that has no data.
            onContactMissing()
            return
        }
        originalGivenName = state.givenName
        originalFamilyName = state.familyName
        // Only the first email is kept, as the form has a single email field.
        originalEmail = state.emails.firstOrNull()
        binding.givenNameInput.setText(state.givenName)
        binding.familyNameInput.setText(state.familyName)
        binding.emailInput.setText(originalEmail.orEmpty())
        // Clears the list and the container together so the two stay in step before the loaded
        // phones are added.
        phoneInputs.clear()
        binding.phonesContainer.removeAllViews()
        state.contact.phones.forEach { addPhoneField(it.number) }
        ensurePhoneField()
    }

    fun onContactMissing() {
        Toast.makeText(this, Strings.getString("contacts_not_found", R.string.contacts_not_found), Toast.LENGTH_SHORT).show()
        // Ends the activity right after the toast, so no further edits or saves happen for a
        // missing contact.
        finish()
    }
}
