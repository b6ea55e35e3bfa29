/*
 * Hosts a phone keypad in a fragment. The number field takes input only from the on-screen keys,
 * is reformatted as a phone number as it changes, and feeds a T9 contact search whose matches fill
 * a RecyclerView. onCreateView binds the views and attaches listener objects that call back into
 * the public fields and methods here, such as placeCall, getSelectionRange, the haptic helpers and
 * showT9Results, so those fields must be set before any listener runs. Placing a call checks the
 * CALL_PHONE permission and retries after the permission result, and the first creation also asks
 * to become the default dialer. A ToneGenerator lives from onStart to onDestroyView.
 */
package app.dialer;

import android.app.role.RoleManager;
import android.content.Context;
import android.content.Intent;
import android.media.ToneGenerator;
import android.os.Build;
import android.os.Bundle;
import android.telephony.PhoneNumberFormattingTextWatcher;
import android.text.Editable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridLayout;
import android.widget.ImageButton;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.LifecycleOwnerKt;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.calls.SimCallHelper;
import app.permission.SimUtils;
import app.dialer.search.T9ResultsAdapter;
import app.text.SearchTextWatcher;
import app.ui.CallUtils;

import java.util.List;

import kotlin.Pair;
import kotlin.Result;
import kotlin.ResultKt;
import kotlin.collections.EmptyList;
import kotlin.jvm.internal.Intrinsics;
import kotlin.text.StringsKt;

import net.quanotor.messages.R;

import search.ContactIndex;
import app.tasks.ClickHandler;
import app.tasks.CoroutineTask;
import kotlinx.coroutines.BuildersKt;

public final class DialerFragment extends Fragment {
    /**
     * View references bound in onCreateView; the methods and listeners here throw an
     * UninitializedPropertyAccessException when one is null.
     */
    public EditText phoneNumberField;
    public ImageButton callButton;
    public ImageButton backspaceButton;
    public GridLayout keypadGrid;
    public RecyclerView t9ResultsList;
    public T9ResultsAdapter t9Adapter;
    /**
     * Contact matcher used by access$searchT9; while it is null every search shows an empty list.
     */
    public ContactIndex t9Searcher;
    /**
     * Created in onStart and released in onDestroyView, and it stays null when construction fails.
     */
    public ToneGenerator toneGenerator;

    /**
     * Strips the query down to digits and '+', then shows the matcher's results. It shows an empty
     * list when there is no matcher or nothing is left to match.
     */
    public static final void access$searchT9(DialerFragment dialerFragment, String query) {
        ContactIndex saveResult = dialerFragment.t9Searcher;
        EmptyList emptyList = EmptyList.INSTANCE;
        if (saveResult == null) {
            dialerFragment.showT9Results(emptyList);
            return;
        }
        // only digits and '+' take part in the T9 match
        StringBuilder sb = new StringBuilder();
        int length = query.length();
        for (int i = 0; i < length; i++) {
            char charAt = query.charAt(i);
            if (Character.isDigit(charAt) || charAt == '+') {
                sb.append(charAt);
            }
        }
        String digits = sb.toString();
        // "(555) 12-3" becomes "555123" and is searched, while a query of only "+" or only
        // separators clears the list.
        if (digits.length() == 0 || digits.equals("+")) {
            dialerFragment.showT9Results(emptyList);
            return;
        }
        dialerFragment.showT9Results(saveResult.search(digits));
    }

    @Override
    public final View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        Object keyTag;
        Intrinsics.checkNotNullParameter(layoutInflater, "inflater");
        View inflate = layoutInflater.inflate(R.layout.fragment_dialer, viewGroup, false);
        Intrinsics.checkNotNull(inflate);
        this.phoneNumberField = (EditText) inflate.findViewById(R.id.phoneNumberEditText);
        this.callButton = (ImageButton) inflate.findViewById(R.id.callButton);
        this.backspaceButton = (ImageButton) inflate.findViewById(R.id.backspaceButton);
        this.keypadGrid = (GridLayout) inflate.findViewById(R.id.keypadGrid);
        this.t9ResultsList = (RecyclerView) inflate.findViewById(R.id.t9ResultsRecyclerView);
        EditText editText = this.phoneNumberField;
        if (editText != null) {
            // The soft keyboard does not open on focus, so text comes from the keypad listeners,
            // while the field still keeps a cursor and selection for them to edit.
            editText.setShowSoftInputOnFocus(false);
            EditText formattedField = this.phoneNumberField;
            if (formattedField != null) {
                // This watcher is registered before the search watcher, so on each change the
                // TextView calls it first.
                formattedField.addTextChangedListener(new PhoneNumberFormattingTextWatcher());
                EditText searchedField = this.phoneNumberField;
                if (searchedField != null) {
                    searchedField.addTextChangedListener(new SearchTextWatcher(2, this));
                    GridLayout gridLayout = this.keypadGrid;
                    if (gridLayout != null) {
                        int childCount = gridLayout.getChildCount();
                        // Only children whose tag is a String are wired, and that tag text is what
                        // KeypadKeyListener receives; other children get no listener.
                        for (int i = 0; i < childCount; i++) {
                            GridLayout grid = this.keypadGrid;
                            if (grid != null) {
                                View childAt = grid.getChildAt(i);
                                Object tag = childAt.getTag();
                                if (tag instanceof String) {
                                    keyTag = tag;
                                } else {
                                    keyTag = null;
                                }
                                String key = (String) keyTag;
                                if (key != null) {
                                    childAt.setOnClickListener(new KeypadKeyListener(this, key));
                                    // A long press on "0" uses KeypadLongClickListener kind 1,
                                    // which puts '+' at the cursor, and one on "1" uses the
                                    // default kind, which calls voicemail.
                                    if (key.equals("0")) {
                                        childAt.setOnLongClickListener(new KeypadLongClickListener(this, 1));
                                    } else if (key.equals("1")) {
                                        childAt.setOnLongClickListener(new KeypadLongClickListener(this, 2));
                                    }
                                }
                            } else {
                                Intrinsics.throwUninitializedPropertyAccessException("keypadGrid");
                                throw null;
                            }
                        }
                        ImageButton imageButton = this.callButton;
                        if (imageButton != null) {
                            // The call button's kind 0 places the call; the backspace click's kind
                            // 1 reaches KeypadClickListener's deletion branch, and its long press
                            // (kind 0) clears the field.
                            imageButton.setOnClickListener(new KeypadClickListener(this, 0));
                            ImageButton backspace = this.backspaceButton;
                            if (backspace != null) {
                                backspace.setOnClickListener(new KeypadClickListener(this, 1));
                                ImageButton longBackspace = this.backspaceButton;
                                if (longBackspace != null) {
                                    longBackspace.setOnLongClickListener(new KeypadLongClickListener(this, 0));
                                    // The adapter gets three FragmentResultHandler kinds: 0 puts a
                                    // contact's number into the field, 1 calls it with long-press
                                    // haptics, and 2 calls it with key haptics.
                                    FragmentResultHandler fillHandler = new FragmentResultHandler(this, 0);
                                    FragmentResultHandler longCallHandler = new FragmentResultHandler(this, 1);
                                    FragmentResultHandler callHandler = new FragmentResultHandler(this, 2);
                                    this.t9Adapter = new T9ResultsAdapter(fillHandler, longCallHandler, callHandler);
                                    RecyclerView recyclerView = this.t9ResultsList;
                                    if (recyclerView != null) {
                                        requireContext();
                                        recyclerView.setLayoutManager(new LinearLayoutManager(requireContext()));
                                        RecyclerView resultsView = this.t9ResultsList;
                                        if (resultsView != null) {
                                            T9ResultsAdapter t9ResultsAdapter = this.t9Adapter;
                                            if (t9ResultsAdapter != null) {
                                                resultsView.setAdapter(t9ResultsAdapter);
                                                // t9Adapter and the list are both set before this
                                                // call, since showT9Results throws while either is
                                                // null.
                                                T9IndexLoaderKt.loadT9Index(this);
                                                // bundle is null only on first creation, so a
                                                // recreated fragment does not ask again. The request
                                                // also needs an attached activity.
                                                if (bundle == null && !SimUtils.isDefaultDialer(requireContext())) {
                                                    Context context = getActivity();
                                                    if (context != null) {
                                                        // From API 29 the RoleManager dialer-role intent is
                                                        // started with request code 2, whose outcome
                                                        // onActivityResult checks. Older versions start the
                                                        // telecom change-default-dialer intent with this
                                                        // package name and get no result back.
                                                        if (Build.VERSION.SDK_INT >= 29) {
                                                            Intent createRequestRoleIntent = context.getSystemService(RoleManager.class).createRequestRoleIntent(RoleManager.ROLE_DIALER);
                                                            Intrinsics.checkNotNullExpressionValue(createRequestRoleIntent, "createRequestRoleIntent(...)");
                                                            startActivityForResult(createRequestRoleIntent, 2);
                                                        } else {
                                                            Intent putExtra = new Intent("android.telecom.action.CHANGE_DEFAULT_DIALER").putExtra("android.telecom.extra.CHANGE_DEFAULT_DIALER_PACKAGE_NAME", context.getPackageName());
                                                            Intrinsics.checkNotNullExpressionValue(putExtra, "putExtra(...)");
                                                            startActivity(putExtra);
                                                        }
                                                    }
                                                }
                                                return inflate;
                                            }
                                            Intrinsics.throwUninitializedPropertyAccessException("t9Adapter");
                                            throw null;
                                        }
                                        Intrinsics.throwUninitializedPropertyAccessException("t9RecyclerView");
                                        throw null;
                                    }
                                    Intrinsics.throwUninitializedPropertyAccessException("t9RecyclerView");
                                    throw null;
                                }
                                Intrinsics.throwUninitializedPropertyAccessException("backspaceButton");
                                throw null;
                            }
                            Intrinsics.throwUninitializedPropertyAccessException("backspaceButton");
                            throw null;
                        }
                        Intrinsics.throwUninitializedPropertyAccessException("callButton");
                        throw null;
                    }
                    Intrinsics.throwUninitializedPropertyAccessException("keypadGrid");
                    throw null;
                }
                Intrinsics.throwUninitializedPropertyAccessException("phoneNumberEditText");
                throw null;
            }
            Intrinsics.throwUninitializedPropertyAccessException("phoneNumberEditText");
            throw null;
        }
        Intrinsics.throwUninitializedPropertyAccessException("phoneNumberEditText");
        throw null;
    }

    @Override
    public final void onDestroyView() {
        // Releases the native tone player and clears the field, so the next onStart builds a new
        // one.
        ToneGenerator generator = this.toneGenerator;
        if (generator != null) {
            generator.release();
        }
        this.toneGenerator = null;
        super.onDestroyView();
    }

    @Override
    public final void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        Intrinsics.checkNotNullParameter(permissions, "permissions");
        // Only request code 1 is handled; that is the CALL_PHONE request made in placeCall.
        if (requestCode != 1) {
            return;
        }
        // An empty result array, as when the request is cancelled, counts as denied. 0 is
        // PackageManager.PERMISSION_GRANTED, and on grant placeCall runs again from the start.
        if (grantResults.length == 0 || grantResults[0] != 0) {
            CallUtils.showMessage("call_permission_not_granted", R.string.call_permission_not_granted, getContext(), 0);
        } else {
            placeCall();
        }
    }

    @Override
    public final void onStart() {
        super.onStart();
        // It is built only when absent, so a generator still held from an earlier start is reused.
        if (this.toneGenerator == null) {
            Object generator;
            try {
                // Stream 8 is AudioManager.STREAM_DTMF, and 60 is the volume on ToneGenerator's 0
                // to 100 scale.
                generator = new ToneGenerator(8, 60);
            } catch (Throwable e) {
                // Construction can throw when no tone player is available. The failure is wrapped,
                // the field stays null, and the next onStart tries again.
                generator = ResultKt.createFailure(e);
            }
            this.toneGenerator = (ToneGenerator) (generator instanceof Result.Failure ? null : generator);
        }
    }

    public final void performLongPressHaptic() {
        EditText editText = this.phoneNumberField;
        if (editText != null) {
            // 0 is HapticFeedbackConstants.LONG_PRESS.
            editText.performHapticFeedback(0);
        } else {
            Intrinsics.throwUninitializedPropertyAccessException("phoneNumberEditText");
            throw null;
        }
    }

    public final void performKeyHaptic() {
        EditText editText = this.phoneNumberField;
        if (editText != null) {
            // 3 is HapticFeedbackConstants.KEYBOARD_TAP, the feedback for a plain key press.
            editText.performHapticFeedback(3);
        } else {
            Intrinsics.throwUninitializedPropertyAccessException("phoneNumberEditText");
            throw null;
        }
    }

    /**
     * Does nothing while the fragment has no context. Otherwise empty input shows a message, and a
     * missing CALL_PHONE permission is requested with code 1. Only when the permission is held
     * does the number go to SimCallHelper.
     */
    public final void placeCall() {
        Context context = getContext();
        if (context != null) {
            EditText editText = this.phoneNumberField;
            if (editText == null) {
                Intrinsics.throwUninitializedPropertyAccessException("phoneNumberEditText");
                throw null;
            }
            // Trimming makes a field that holds only spaces count as empty.
            String number = StringsKt.trim(editText.getText().toString()).toString();
            if (number.length() == 0) {
                CallUtils.showMessage("enter_phone_number", R.string.enter_phone_number, context, 0);
            } else if (ContextCompat.checkSelfPermission(context, "android.permission.CALL_PHONE") != 0) {
                requestPermissions(new String[]{"android.permission.CALL_PHONE"}, 1);
            } else {
                Context callContext = getContext();
                if (callContext != null) {
                    SimCallHelper.placeCallOrPick(callContext, number, null);
                }
            }
        }
    }

    /**
     * Returns the selection as an ordered (lower, upper) pair, because getSelectionStart can be
     * greater than getSelectionEnd. A selection from 5 back to 2 returns (2, 5).
     */
    public final Pair getSelectionRange() {
        int length;
        EditText editText = this.phoneNumberField;
        if (editText != null) {
            Editable text = editText.getText();
            if (text != null) {
                length = text.length();
            } else {
                length = 0;
            }
            EditText startField = this.phoneNumberField;
            if (startField != null) {
                int selectionStart = startField.getSelectionStart();
                EditText endField = this.phoneNumberField;
                if (endField != null) {
                    int selectionEnd = endField.getSelectionEnd();
                    // A negative position means there is no selection, and both ends then fall
                    // back to the text length; for "123" that gives (3, 3).
                    if (selectionStart >= 0 && selectionEnd >= 0) {
                        return new Pair(Integer.valueOf(Math.min(selectionStart, selectionEnd)), Integer.valueOf(Math.max(selectionStart, selectionEnd)));
                    }
                    return new Pair(Integer.valueOf(length), Integer.valueOf(length));
                }
                Intrinsics.throwUninitializedPropertyAccessException("phoneNumberEditText");
                throw null;
            }
            Intrinsics.throwUninitializedPropertyAccessException("phoneNumberEditText");
            throw null;
        }
        Intrinsics.throwUninitializedPropertyAccessException("phoneNumberEditText");
        throw null;
    }

    public final void showT9Results(List list) {
        T9ResultsAdapter t9ResultsAdapter = this.t9Adapter;
        if (t9ResultsAdapter != null) {
            t9ResultsAdapter.submitList(list);
            RecyclerView recyclerView = this.t9ResultsList;
            if (recyclerView != null) {
                // 8 is View.GONE and 0 is View.VISIBLE, so an empty result list hides the list
                // entirely.
                recyclerView.setVisibility(list.isEmpty() ? 8 : 0);
            } else {
                Intrinsics.throwUninitializedPropertyAccessException("t9RecyclerView");
                throw null;
            }
        } else {
            Intrinsics.throwUninitializedPropertyAccessException("t9Adapter");
            throw null;
        }
    }

    @Override
    public final void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        // Request code 2 is the dialer-role request from onCreateView; any result other than
        // RESULT_OK (-1) shows a message.
        if (requestCode == 2 && resultCode != -1) {
            CallUtils.showMessage("dialer_not_set_default", R.string.dialer_not_set_default, getContext(), 0);
        }
    }
}
