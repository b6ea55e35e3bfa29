package app.text;

import android.text.Editable;
import android.text.TextWatcher;

import app.dialer.DialerFragment;

/** Text watcher by kind: 2 runs the keypad's T9 search on every change of the number field. */
public final class SearchTextWatcher implements TextWatcher {
    public final int kind;
    public final Object target;

    public SearchTextWatcher(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        DialerFragment.access$searchT9((DialerFragment) target, s != null ? s.toString() : "");
    }
}
