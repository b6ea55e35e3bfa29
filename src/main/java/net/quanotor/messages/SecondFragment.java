/*
 * Inflates the second screen's layout, checks that its button and text view both exist, and keeps
 * a binding to the root scroll view and the button while the view is alive. onCreateView must run
 * before onViewCreated, which reads the binding to attach a click listener to the button.
 * onDestroyView clears the binding so nothing holds the destroyed view hierarchy.
 */
package net.quanotor.messages;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import androidx.core.widget.NestedScrollView;
import androidx.fragment.app.Fragment;

import kotlin.jvm.internal.Intrinsics;

import app.callfilter.ActionClickListener;

import androidx.viewbinding.ViewBindings;

import databinding.FragmentFirstBinding;
import app.util.AppUtils;

public final class SecondFragment extends Fragment {

    public FragmentFirstBinding binding;

    @Override
    public final View onCreateView(
            LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState
    ) {
        Intrinsics.checkNotNullParameter(inflater, "inflater");
        View view = inflater.inflate(R.layout.fragment_second, container, false);
        // i10 tracks the ID currently being checked, so a failed lookup names that view in the
        // exception; e.g. if button_second is found but textview_second is not, the message names
        // textview_second.
        int i10 = R.id.button_second;
        Button buttonSecond = ViewBindings.findChildViewById(view, R.id.button_second);
        if (buttonSecond != null) {
            i10 = R.id.textview_second;
            if (ViewBindings.findChildViewById(view, R.id.textview_second) != null) {
                // The cast assumes the layout root is a NestedScrollView; the text view is only
                // checked for presence and is not kept in the binding.
                NestedScrollView root = (NestedScrollView) view;
                binding = new FragmentFirstBinding(root, buttonSecond);
                Intrinsics.checkNotNullExpressionValue(root, "getRoot(...)");
                return root;
            }
        }
        String strResourceName = view.getResources().getResourceName(i10);
        throw new NullPointerException("Missing required view with ID: ".concat(strResourceName));
    }

    @Override
    public final void onDestroyView() {
        super.onDestroyView();
        binding = null;
    }

    @Override
    public final void onViewCreated(View view, Bundle savedInstanceState) {
        Intrinsics.checkNotNullParameter(view, "view");
        FragmentFirstBinding binding = this.binding;
        // The binding is non-null only between onCreateView and onDestroyView, which is when the
        // framework calls this method.
        Intrinsics.checkNotNull(binding);
        binding.button.setOnClickListener(new ActionClickListener(13, this));
    }

}
