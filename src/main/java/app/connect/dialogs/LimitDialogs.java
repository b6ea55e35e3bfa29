/*
 * Builds the note, send-limit and pause dialogs for one SIM card or messenger account, prefills
 * them from LimitSettings, and sends only changed values through update. update launches a
 * coroutine in the fragment's view lifecycle scope. The request body is a Gson JsonObject that a
 * callback fills. Stepper buttons are wired through attachRepeatListener to FlagSetter and
 * TimeShifter. The pause dialog's save goes to ConfirmDialogListener, which receives this object
 * for sending.
 */
package app.connect.dialogs;

import android.content.DialogInterface;
import android.os.Build;
import android.text.Editable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.lifecycle.LifecycleOwnerKt;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.dialog.MaterialAlertDialogBuilder;
import com.google.android.material.textfield.MaterialAutoCompleteTextView;
import com.google.gson.JsonObject;

import java.util.Arrays;
import java.util.List;

import app.calls.Strings;
import app.chat.SmsLoadCoroutine;
import app.connect.ConnectDbQuery;
import app.connect.ui.ConfirmDialogListener;
import app.connect.ui.ConnectFragment;
import app.connect.ui.FlagSetter;
import app.connect.ui.LimitSaver;
import app.connect.ui.LimitSettings;
import app.connect.ui.TimeShifter;
import kotlin.Unit;
import kotlin.coroutines.EmptyCoroutineContext;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Ref;
import kotlin.ranges.RangesKt;
import kotlin.text.StringsKt;
import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.CoroutineStart;
import net.quanotor.messages.R;

/**
 * The Connect dialogs of a SIM card or messenger account on the Connect tab: note, send limit
 * (per hour/day/month) and pause between sends, with steppers; a saved value is sent to the
 * server as a device update (the Connect role of the merged AppEventHandler, written from it).
 */
public final class LimitDialogs {
    /**
     * Supplies the inflater, the context for the dialogs and the view lifecycle that update's
     * coroutines run in.
     */
    public final ConnectFragment fragment;

    public LimitDialogs(ConnectFragment fragment) {
        this.fragment = fragment;
    }

    /**
     * Reads a field as a whole number. Surrounding spaces are ignored, so " 12 " gives 12. Null,
     * empty or non-numeric text gives 0, and so does a number outside int range.
     */
    private static int parse(EditText input) {
        Editable text = input.getText();
        if (text == null) {
            return 0;
        }
        Integer value = StringsKt.toIntOrNull(StringsKt.trim(text.toString()).toString());
        return value != null ? value : 0;
    }

    /** Steps the limit count by delta, within 1..1,000,000. */
    public static void adjustValue(LimitViews views, int delta) {
        EditText input = views.input;
        // Unparsable text counts as 0. Pressing up on an empty field gives 1, down from 1 stays at
        // 1, and 1,000,000 plus 1 stays at 1,000,000.
        input.setText(String.valueOf(RangesKt.coerceIn(parse(input) + delta, 1, 1000000)));
        // The cursor moves to the end, and any error still shown from a failed save is cleared.
        input.setSelection(input.getText().length());
        input.setError(null);
    }

    /** Minutes and seconds of the pause dialog as seconds; 2 and 5 give 125. */
    public static int parseMinutesSeconds(PauseViews views) {
        // Either field may hold any number. For example, 0 and 90 give 90, and an empty field
        // counts as 0.
        return parse(views.minutesInput) * 60 + parse(views.secondsInput);
    }

    public static void writeMinutesSeconds(PauseViews views, int totalSeconds) {
        // Splits seconds back into the two fields: 125 gives 2 and 5, and the 3600 maximum gives
        // 60 and 0.
        views.minutesInput.setText(String.valueOf(totalSeconds / 60));
        views.secondsInput.setText(String.valueOf(totalSeconds % 60));
    }

    public static void attachRepeatListener(View button, Function0 step) {
        // Each tap runs step once through a click listener, replacing any earlier click listener
        // on the button.
        button.setOnClickListener(v -> step.invoke());
    }

    /** Sends one device update (id_device plus what fill adds) and shows its result. */
    public void update(long idDevice, Function1 fill) {
        final ConnectFragment fragment = this.fragment;
        // The pause dialog hands over ConnectDbQuery mode 4, which writes "pause_sec" into the
        // project's json.Request; here the request is Gson's JsonObject.
        final Function1<JsonObject, Unit> configure = fill instanceof ConnectDbQuery
                ? request -> {
                    request.addProperty("pause_sec", ((ConnectDbQuery) fill).argument);
                    return Unit.INSTANCE;
                }
                : fill;
        // The coroutine is bound to the fragment's view lifecycle, so destroying the view cancels
        // an update that is still running.
        BuildersKt.launch(LifecycleOwnerKt.getLifecycleScope(fragment.getViewLifecycleOwner()), EmptyCoroutineContext.INSTANCE, CoroutineStart.DEFAULT,
                (scope, continuation) -> new SmsLoadCoroutine().showConnectToast(fragment, idDevice, configure, continuation));
    }

    /**
     * Looks up a required child view. A missing id fails at once with its resource name rather
     * than with a later null dereference.
     */
    private static <T extends View> T need(View root, int id) {
        T view = ViewBindings.findChildViewById(root, id);
        if (view == null) {
            throw new NullPointerException("Missing required view with ID: ".concat(root.getResources().getResourceName(id)));
        }
        return view;
    }

    /** The note of the SIM card or account. */
    public void showSettings(final LimitSettings settings) {
        LayoutInflater inflater = this.fragment.getLayoutInflater();
        View root = inflater.inflate(R.layout.dialog_connect_note, null, false);
        final EditText input = need(root, R.id.noteInput);
        String note = settings.dopName;
        // A null note shows as an empty field, and the cursor goes to its end.
        input.setText(note != null ? note : "");
        input.setSelection(input.getText().length());
        new MaterialAlertDialogBuilder(this.fragment.requireContext())
                .setTitle(Strings.getString("connect_sim_note_title", R.string.connect_sim_note_title))
                .setView(root)
                .setNegativeButton(Strings.getString("cancel", R.string.cancel), null)
                .setPositiveButton(Strings.getString("action_save", R.string.action_save), (d, w) -> {
                    final String value = StringsKt.trim(input.getText().toString()).toString();
                    // The trimmed value is compared with the old note, with null counting as
                    // empty. Saving an unchanged note, or only spaces over an empty note, sends
                    // nothing.
                    if (!value.equals(settings.dopName == null ? "" : settings.dopName)) {
                        // An emptied note is sent as an empty "dop_name", not left out of the
                        // request.
                        update(settings.idDevice, (Function1<JsonObject, Unit>) request -> {
                            request.addProperty("dop_name", value);
                            return Unit.INSTANCE;
                        });
                    }
                })
                .show();
    }

    /** The send limit: none, or a count per hour, day or month. */
    public void showLimit(final LimitSettings settings, String title) {
        LayoutInflater inflater = this.fragment.getLayoutInflater();
        View inflated = inflater.inflate(R.layout.dialog_connect_limit, null, false);
        final LinearLayout countRow = need(inflated, R.id.limitCountRow);
        ImageButton down = need(inflated, R.id.limitDown);
        final EditText input = need(inflated, R.id.limitInput);
        MaterialAutoCompleteTextView type = need(inflated, R.id.limitType);
        ImageButton up = need(inflated, R.id.limitUp);
        final LimitViews views = new LimitViews((LinearLayout) inflated, countRow, down, input, type, up);
        // The position in this list matches the labels and the dropdown position. Index 0, a null
        // period, means no limit.
        final List<String> periods = Arrays.asList(null, "H", "D", "M");
        final String[] labels = {
                Strings.getString("connect_limit_none", R.string.connect_limit_none),
                Strings.getString("connect_limit_period_hour", R.string.connect_limit_period_hour),
                Strings.getString("connect_limit_period_day", R.string.connect_limit_period_day),
                Strings.getString("connect_limit_period_month", R.string.connect_limit_period_month)};
        final Ref.IntRef selected = new Ref.IntRef();
        if (settings.limitValue == null) {
            selected.element = 0;
        } else {
            // unknown or missing periods fall back to the day entry
            int index = periods.indexOf(settings.limitPeriod);
            // For example, a stored "M" selects 3, while a null or unknown period selects 2.
            selected.element = index > 0 ? index : 2;
        }
        type.setSimpleItems(labels);
        // Passing false shows the current label without filtering the dropdown list.
        type.setText(labels[selected.element], false);
        countRow.setVisibility(selected.element != 0 ? View.VISIBLE : View.GONE);
        type.setOnItemClickListener((parent, view, position, id) -> {
            // Only the index is kept. The count field keeps its text while hidden, so switching to
            // none and back restores it.
            selected.element = position;
            countRow.setVisibility(position != 0 ? View.VISIBLE : View.GONE);
        });
        // With no limit set the field starts at 100. That is the value saved if a period is picked
        // without editing the count.
        input.setText(String.valueOf(settings.limitValue != null ? settings.limitValue : 100));
        attachRepeatListener(up, new FlagSetter(views, 0));
        attachRepeatListener(down, new FlagSetter(views, 1));
        // Save has no listener at build time; its handler is attached once the dialog is shown and
        // its button exists.
        final AlertDialog dialog = new MaterialAlertDialogBuilder(this.fragment.requireContext())
                .setTitle(title)
                .setView(views.root)
                .setNegativeButton(Strings.getString("cancel", R.string.cancel), null)
                .setPositiveButton(Strings.getString("action_save", R.string.action_save), null)
                .create();
        // Save checks the count first and keeps the dialog open on a bad value.
        dialog.setOnShowListener(d -> dialog.getButton(DialogInterface.BUTTON_POSITIVE).setOnClickListener(v -> {
            // null means no limit. It is replaced only when a period is chosen.
            Integer limit = null;
            if (selected.element != 0) {
                int count = parse(input);
                // Non-numeric text parses to 0 and fails this check just as 0 or 1,000,001 do.
                if (count < 1 || count > 1000000) {
                    input.setError("1..1000000");
                    return;
                }
                limit = count;
            }
            // The dialog closes before the comparison, so saving unchanged values just closes it.
            dialog.dismiss();
            // Sends only when the count or the period changed. Switching from 100 per day to 100
            // per hour sends; saving 100 per day again does not.
            if (!java.util.Objects.equals(limit, settings.limitValue) || !java.util.Objects.equals(periods.get(selected.element), settings.limitPeriod)) {
                update(settings.idDevice, new LimitSaver(limit, periods, selected));
            }
        }));
        dialog.show();
    }

    /** The pause between two sends, from a minimum (1 s from Android 12, else 3 s) to an hour. */
    public void showPause(LimitSettings settings, String title) {
        LayoutInflater inflater = this.fragment.getLayoutInflater();
        View inflated = inflater.inflate(R.layout.dialog_connect_pause, null, false);
        ImageButton minutesDown = need(inflated, R.id.minutesDown);
        EditText minutesInput = need(inflated, R.id.minutesInput);
        ImageButton minutesUp = need(inflated, R.id.minutesUp);
        TextView pauseHint = need(inflated, R.id.pauseHint);
        ImageButton secondsDown = need(inflated, R.id.secondsDown);
        EditText secondsInput = need(inflated, R.id.secondsInput);
        ImageButton secondsUp = need(inflated, R.id.secondsUp);
        PauseViews views = new PauseViews((LinearLayout) inflated, minutesDown, minutesInput, minutesUp, pauseHint, secondsDown, secondsInput, secondsUp);
        // The same minimum feeds the hint, the prefilled value, every stepper and the save
        // listener.
        int minSeconds = Build.VERSION.SDK_INT >= 31 ? 1 : 3;
        pauseHint.setText(Strings.getFormatted("connect_pause_dialog_hint", R.string.connect_pause_dialog_hint, Integer.valueOf(minSeconds)));
        // A stored pause outside the range is shown clamped. For example, 0 becomes the minimum,
        // and 5000 becomes 3600, shown as 60 and 0.
        writeMinutesSeconds(views, RangesKt.coerceIn(settings.pauseSec, minSeconds, 3600));
        attachRepeatListener(minutesUp, new TimeShifter(minSeconds, views, 0));
        attachRepeatListener(minutesDown, new TimeShifter(minSeconds, views, 1));
        attachRepeatListener(secondsUp, new TimeShifter(minSeconds, views, 2));
        attachRepeatListener(secondsDown, new TimeShifter(minSeconds, views, 3));
        new MaterialAlertDialogBuilder(this.fragment.requireContext())
                .setTitle(title)
                .setView(views.root)
                .setNegativeButton(Strings.getString("cancel", R.string.cancel), null)
                .setPositiveButton(Strings.getString("action_save", R.string.action_save), new ConfirmDialogListener(minSeconds, settings, this, views))
                .show();
    }
}
