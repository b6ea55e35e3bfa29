/*
 * Scrolls the conversation list so that a given row of a batch of items lands at a pixel offset,
 * then clears the activity's loading flag. It counts the batch's items plus one day header per
 * distinct calendar day among them. It subtracts that total from the adapter's item count to get
 * the rows outside the batch, and adds that number, floored at 0, to position. The header count
 * assumes that items from the same day are adjacent, since only changes between neighbouring items
 * are counted.
 */
package app.chat;

import androidx.recyclerview.widget.LinearLayoutManager;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Iterator;

import kotlin.jvm.internal.Intrinsics;
import app.data.SmsItem;
import net.quanotor.messages.sms_chat.ConversationDetailActivity;

public final class ScrollPositionUpdater implements Runnable {
    public final ConversationDetailActivity activity;
    public final int extra;
    public final ArrayList items;
    public final int position;

    public ScrollPositionUpdater(final ArrayList items, final ConversationDetailActivity activity, final int position, final int extra) {
        this.items = items;
        this.activity = activity;
        this.position = position;
        this.extra = extra;
    }

    @Override
    public final void run() {
        final ArrayList items = this.items;
        final ConversationDetailActivity activity = this.activity;
        final int position = this.position;
        final int extra = this.extra;
        final int size = items.size();
        activity.getClass();
        // Number of day headers among the loaded messages
        int n;
        if (items.isEmpty()) {
            n = 0;
        }
        else {
            final Iterator iterator = items.iterator();
            // -1 means no day has been seen yet, so the first item's day sets the key without
            // adding to the count, which already starts at 1.
            long n2 = -1L;
            int n3 = 1;
            while (true) {
                n = n3;
                if (!iterator.hasNext()) {
                    break;
                }
                final SmsItem smsItem = (SmsItem)iterator.next();
                final Calendar instance = Calendar.getInstance();
                instance.setTimeInMillis(smsItem.getTimestamp());
                // Day key is year times 1000 plus day of year, so day 33 of year Y gives
                // Y*1000+33; keys never collide because day of year is at most 366.
                final long n4 = instance.get(Calendar.YEAR) * 1000L + instance.get(Calendar.DAY_OF_YEAR);
                if (n4 == n2) {
                    continue;
                }
                // Each day change after the first adds a header; for example, days A, A, B, A give
                // 3.
                if (n2 != -1L) {
                    ++n3;
                }
                n2 = n4;
            }
        }
        final MessageAdapter messageAdapter = activity.messageAdapter;
        if (messageAdapter == null) {
            Intrinsics.throwUninitializedPropertyAccessException("messageAdapter");
            throw null;
        }
        // Example: 50 adapter rows and 20 items with 2 day headers leave 28 other rows, so
        // position 5 scrolls to row 33.
        final int n5 = messageAdapter.getItemCount() - (size + n);
        final LinearLayoutManager layoutManager = activity.layoutManager;
        if (layoutManager == null) {
            Intrinsics.throwUninitializedPropertyAccessException("layoutManager");
            throw null;
        }
        int n6;
        // A negative difference, meaning the adapter holds fewer rows than were counted, is
        // clamped to 0.
        if (n5 < 0) {
            n6 = 0;
        }
        else {
            n6 = n5;
        }
        layoutManager.scrollToPositionWithOffset(position + n6, extra);
        // Drops any pending saved state so the new position is applied instead of being
        // overwritten.
        // Cleared last, after the layout request, so another page load is allowed only once the
        // position is set.
        activity.isLoading = false;
    }
}
