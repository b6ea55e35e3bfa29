/*
 * Runs a dial-pad screen. Keypad keys and backspace edit a number field that keeps the system
 * keyboard hidden, and every text change refilters the T9 contact list and shows or hides the
 * add-contact button. The call button checks the number and the CALL_PHONE permission before
 * handing off to SimCallHelper. A number from a tel: intent is filled in at start. The contact
 * index loads on a background thread and the result is applied on the UI thread; the tone
 * generator exists only between onStart and onStop; returning from the system contact editor
 * triggers a fresh index reload.
 */
package net.quanotor.messages.dialer;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.media.ToneGenerator;
import android.net.Uri;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.telephony.PhoneNumberFormattingTextWatcher;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.GridLayout;
import android.widget.ImageButton;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContract;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.calls.ContactLookup;
import app.calls.SimCallHelper;
import androidx.activity.e_2;
import app.dialer.DialerClickListener;
import app.dialer.DialerLongClickListener;
import app.dialer.DialerResultHandler;
import app.dialer.KeypadKeyListener;
import app.dialer.search.T9ResultsAdapter;
import app.ui.CallUtils;

import java.util.Collections;
import java.util.List;

import kotlin.Pair;
import kotlin.text.StringsKt;

import net.quanotor.messages.R;

import search.ContactIndex;

/**
 * Stand-alone keypad screen: the ACTION_DIAL / tel: handler the default-dialer role needs, also
 * opened from the call history. Keypad with tones, T9 contact suggestions, close and add-contact
 * buttons; after a call it closes when a call intent opened it.
 */
public final class DialerActivity extends AppCompatActivity {
    public static final int NO_FLAGS = 0;

    public EditText phoneNumberEditText;
    public ActivityResultLauncher<String> callLauncher;
    /**
     * While this is null, updateT9Results shows no matches.
     */
    public ContactIndex t9Matcher;
    /**
     * Created in onStart and released in onStop; it is null while the screen is stopped or when
     * creation failed.
     */
    public ToneGenerator toneGenerator;
    public T9ResultsAdapter t9Adapter;
    public RecyclerView t9ResultsList;
    public View addContactButton;

    /** Opens the system contact editor with the number filled in; the result says whether it was saved. */
    private static final class InsertContactContract extends ActivityResultContract<String, Boolean> {
        @Override
        public Intent createIntent(Context context, String number) {
            return new Intent(Intent.ACTION_INSERT, ContactsContract.Contacts.CONTENT_URI)
                    .putExtra(ContactsContract.Intents.Insert.PHONE, number);
        }

        @Override
        public Boolean parseResult(int resultCode, Intent intent) {
            return resultCode == RESULT_OK;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_dialer);
        phoneNumberEditText = findViewById(R.id.phoneNumberEditText);
        t9ResultsList = findViewById(R.id.t9ResultsRecyclerView);
        addContactButton = findViewById(R.id.addContactButton);
        // The saved flag is not read: any return from the contact editor reloads the index afresh.
        callLauncher = registerForActivityResult(new InsertContactContract(), saved -> reloadContacts(true));

        // Stops the system keyboard from opening when the field is focused; the keypad grid below
        // supplies the digits.
        phoneNumberEditText.setShowSoftInputOnFocus(false);
        // Formats the number as it is typed, so the text the next watcher sees can hold spaces and
        // punctuation, which updateT9Results strips.
        phoneNumberEditText.addTextChangedListener(new PhoneNumberFormattingTextWatcher());
        phoneNumberEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                updateT9Results(s.toString());
                updateAddContactVisibility();
            }
        });

        GridLayout keypad = findViewById(R.id.keypadGrid);
        // Only children tagged with a String become keys, and the tag is passed to
        // KeypadKeyListener; the keys tagged '0' and '1' also get long-press kinds 0 and 1.
        for (int i = 0; i < keypad.getChildCount(); i++) {
            View key = keypad.getChildAt(i);
            if (key.getTag() instanceof String) {
                String digit = (String) key.getTag();
                key.setOnClickListener(new KeypadKeyListener(this, digit));
                if (digit.equals("0")) {
                    key.setOnLongClickListener(new DialerLongClickListener(0, this));
                } else if (digit.equals("1")) {
                    key.setOnLongClickListener(new DialerLongClickListener(1, this));
                }
            }
        }
        // Each control gets its own DialerClickListener kind: 0 close, 1 add contact, 2 call, 3
        // backspace; backspace also has long-press kind 2.
        findViewById(R.id.closeButton).setOnClickListener(new DialerClickListener(this, 0));
        addContactButton.setOnClickListener(new DialerClickListener(this, 1));
        findViewById(R.id.callButton).setOnClickListener(new DialerClickListener(this, 2));
        ImageButton backspace = findViewById(R.id.backspaceButton);
        backspace.setOnClickListener(new DialerClickListener(this, 3));
        backspace.setOnLongClickListener(new DialerLongClickListener(2, this));

        // The adapter is built before the tel: prefill below, because setText fires the watcher,
        // which submits results to this adapter.
        t9Adapter = new T9ResultsAdapter(new DialerResultHandler(this, 3), new DialerResultHandler(this, 0),
                new DialerResultHandler(this, 1));
        t9ResultsList.setLayoutManager(new LinearLayoutManager(this));
        t9ResultsList.setAdapter(t9Adapter);

        Uri data = getIntent().getData();
        // Only tel: data is used: tel:5551234 puts 5551234 in the field, and the cursor goes to
        // the end of the text.
        if (data != null && "tel".equals(data.getScheme())) {
            phoneNumberEditText.setText(data.getSchemeSpecificPart());
            phoneNumberEditText.setSelection(phoneNumberEditText.getText().length());
        }
        // Called directly as well, because with no prefill no text change has fired yet.
        updateAddContactVisibility();
        reloadContacts(false);
    }

    /**
     * Loads the contact index off the main thread (afresh after a contact was added), then
     * rebuilds the T9 matcher (DialerResultHandler kind 2).
     */
    private void reloadContacts(boolean fresh) {
        // Each call starts a new plain thread for the index work; when that work ends, the matcher
        // rebuild is posted to the UI thread with an empty query.
        new Thread(() -> {
            if (fresh) {
                ContactLookup.reset();
            } else {
                ContactLookup.load();
            }
            runOnUiThread(() -> new DialerResultHandler(this, 2).invoke(""));
        }).start();
    }

    @Override
    protected void onStart() {
        super.onStart();
        if (toneGenerator == null) {
            // The ToneGenerator constructor throws a RuntimeException when it cannot be
            // initialised; the screen then runs with no generator.
            try {
                toneGenerator = new ToneGenerator(8, 60);
            } catch (RuntimeException e) {
                toneGenerator = null;
            }
        }
    }

    @Override
    protected void onStop() {
        // Released and nulled before super.onStop, so the audio resource is not held while the
        // screen is stopped and the next onStart builds a new generator.
        if (toneGenerator != null) {
            toneGenerator.release();
            toneGenerator = null;
        }
        super.onStop();
    }

    public void vibrateKeyPress() {
        phoneNumberEditText.performHapticFeedback(3);
    }

    public void vibrateLongPress() {
        phoneNumberEditText.performHapticFeedback(0);
    }

    /** Calls the typed number through SimCallHelper; asks for CALL_PHONE first (request 1). */
    public void placeCall() {
        // Trimming removes only the surrounding spaces; formatting inside the number, as in
        // 555-1234, stays.
        String number = StringsKt.trim(phoneNumberEditText.getText().toString()).toString();
        if (number.length() == 0) {
            CallUtils.showMessage("enter_phone_number", R.string.enter_phone_number, this, 0);
        } else if (ContextCompat.checkSelfPermission(this, "android.permission.CALL_PHONE") != 0) {
            // After the user answers, onRequestPermissionsResult calls this method again, which
            // reads the field anew.
            requestPermissions(new String[]{"android.permission.CALL_PHONE"}, 1);
        } else {
            SimCallHelper.placeCallOrPick(this, number, new e_2(18, this));
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode != 1) {
            return;
        }
        // An empty result array, as when the request is cancelled, counts as denied.
        if (grantResults.length == 0 || grantResults[0] != 0) {
            CallUtils.showMessage("call_permission_not_granted", R.string.call_permission_not_granted, this, 0);
        } else {
            placeCall();
        }
    }

    /** The selection as (min, max); with no selection both ends are the text length. */
    public Pair getSelectionRange() {
        int length = phoneNumberEditText.getText().length();
        int start = phoneNumberEditText.getSelectionStart();
        int end = phoneNumberEditText.getSelectionEnd();
        // getSelectionStart and getSelectionEnd return -1 when there is no selection; a backward
        // selection such as start 7, end 3 becomes (3, 7).
        if (start >= 0 && end >= 0) {
            return new Pair(Math.min(start, end), Math.max(start, end));
        }
        return new Pair(length, length);
    }

    /** Shows the T9 matches of the digits and '+' of the query; none for an empty query or a lone '+'. */
    public void updateT9Results(String query) {
        StringBuilder digits = new StringBuilder();
        for (int i = 0; i < query.length(); i++) {
            char c = query.charAt(i);
            // Keeps only digits and '+': '+1 (555) 12' becomes '+155512'. Character.isDigit also
            // passes non-ASCII digits.
            if (Character.isDigit(c) || c == '+') {
                digits.append(c);
            }
        }
        List results = Collections.emptyList();
        if (t9Matcher != null && digits.length() > 0 && !digits.toString().equals("+")) {
            results = t9Matcher.search(digits.toString());
        }
        // The list is hidden whenever there are no matches, including while the matcher is null.
        t9Adapter.submitList(results);
        t9ResultsList.setVisibility(results.isEmpty() ? View.GONE : View.VISIBLE);
    }

    /** The add-contact button shows for a typed number that is no known contact. */
    public void updateAddContactVisibility() {
        String number = StringsKt.trim(phoneNumberEditText.getText().toString()).toString();
        // A non-null peek result marks the number as a known contact; an empty field shows no
        // button.
        boolean known = number.length() > 0 && ContactLookup.peek(number) != null;
        addContactButton.setVisibility(number.length() > 0 && !known ? View.VISIBLE : View.GONE);
    }

    /** True when a call intent (dial, view or call a number) opened this screen. */
    public boolean isDefaultCallIntent() {
        String action = getIntent().getAction();
        // A null action gives false, because equals is called on the constants.
        return Intent.ACTION_DIAL.equals(action) || Intent.ACTION_VIEW.equals(action)
                || Intent.ACTION_CALL.equals(action) || "android.intent.action.CALL_PRIVILEGED".equals(action);
    }

    /** The first phone number of a contact, or null. */
    public String lookupPhoneNumber(String contactId) {
        // No sort order is given, so the first number is whichever row the provider returns first.
        // Try-with-resources closes the cursor, and a null cursor yields null.
        try (Cursor cursor = getContentResolver().query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI,
                new String[]{"data1"}, "contact_id = ?", new String[]{contactId}, null)) {
            if (cursor != null && cursor.moveToFirst()) {
                return cursor.getString(0);
            }
        }
        return null;
    }
}
