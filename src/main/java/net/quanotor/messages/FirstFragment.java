/*
 * Inflates the fragment_first layout, checks that its button and text view exist, and wires a
 * click listener onto the button. The binding is set in onCreateView, read in onViewCreated and
 * cleared in onDestroyView, so it is non-null only while the fragment's view exists.
 */
package net.quanotor.messages;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.core.widget.NestedScrollView;
import androidx.fragment.app.Fragment;

import databinding.FragmentFirstBinding;

import kotlin.jvm.internal.Intrinsics;

import app.callfilter.ActionClickListener;

import androidx.viewbinding.ViewBindings;
import app.util.AppUtils;

public final class FirstFragment extends Fragment {
    public FragmentFirstBinding binding;

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Intrinsics.checkNotNullParameter(inflater, "inflater");
        View inflate = inflater.inflate(net.quanotor.messages.R.layout.fragment_first, container, false);
        // missingId follows the lookup in progress so the exception names the first absent view:
        // it stays button_first if the button is missing, and becomes textview_first before the
        // text view check.
        int missingId = net.quanotor.messages.R.id.button_first;
        Button button = (Button) ViewBindings.findChildViewById(inflate, net.quanotor.messages.R.id.button_first);
        if (button != null) {
            missingId = net.quanotor.messages.R.id.textview_first;
            // The text view is only checked for presence; the binding keeps just the root and the
            // button.
            if (((TextView) ViewBindings.findChildViewById(inflate, net.quanotor.messages.R.id.textview_first)) != null) {
                this.binding = new FragmentFirstBinding((NestedScrollView) inflate, button);
                NestedScrollView root = (NestedScrollView) inflate;
                Intrinsics.checkNotNullExpressionValue(root, "getRoot(...)");
                return root;
            }
        }
        String resourceName = inflate.getResources().getResourceName(missingId);
        throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
    }

    @Override
    public final void onDestroyView() {
        super.onDestroyView();
        // Dropping the binding here stops the fragment from holding views after they are
        // destroyed.
        this.binding = null;
    }

    @Override
    public final void onViewCreated(View view, Bundle savedInstanceState) {
        Intrinsics.checkNotNullParameter(view, "view");
        FragmentFirstBinding binding = this.binding;
        // Throws if onCreateView has not stored a binding for this view.
        Intrinsics.checkNotNull(binding);
        binding.buttonFirst.setOnClickListener(new ActionClickListener(11, this));
    }
}
