/*
 * Holds the title view of a date header row, looked up once at creation; a layout without the
 * sectionTitle id fails at that point.
 */
package app.chat;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import kotlin.jvm.internal.Intrinsics;

import net.quanotor.messages.R;

public final class SectionViewHolder extends RecyclerView.ViewHolder {

    @NonNull
    public final TextView sectionTitleView;

    public SectionViewHolder(View view) {
        super(view);
        View findViewById = view.findViewById(R.id.sectionTitle);
        Intrinsics.checkNotNullExpressionValue(findViewById, "findViewById(...)");
        this.sectionTitleView = (TextView) findViewById;
    }
}
