/*
 * Turns a conversation's SMS messages and call records into a flat list of date headers, call
 * pills and message bubbles, and binds each row to its view. buildItems sorts the input by
 * timestamp, emits a ChatHeader whenever the calendar day changes and asks isGroupedWith whether
 * each message joins its neighbours, storing the answers as head and tail flags on its BubbleItem.
 * getItemViewType and onCreateViewHolder map the row class to a layout. onBindViewHolder reads the
 * head and tail flags to choose the bubble shape and spacing, and whether the time, SIM and status
 * row is shown.
 */
package app.chat;

import android.content.res.ColorStateList;
import android.os.Build;
import android.text.SpannableString;
import android.text.util.Linkify;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.ListAdapter;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.color.MaterialColors;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Comparator;
import java.util.Date;
import java.util.Iterator;
import java.util.List;

import kotlin.NoWhenBranchMatchedException;
import kotlin.collections.CollectionsKt;
import kotlin.jvm.internal.Intrinsics;

import net.quanotor.messages.App;
import net.quanotor.messages.R;

import app.calls.Clipboard;
import app.calls.Strings;
import app.callfilter.ActionFunction;
import app.callfilter.LongClickMenuListener;
import app.callfilter.ListItemDiffCallback;
import app.data.Call2;
import app.data.SmsItem;
import app.data.SmsMessage2;
import app.permission.SimUtils;
import app.tasks.ClickHandler;

import androidx.core.text.util.LinkifyCompat;
import kotlin.collections.EmptyList;

/**
 * Renders a conversation as a mixed list.
 *
 * SMS messages are grouped into **bubble groups**: consecutive messages in the same direction,
 * from the same SIM, within [groupWindowMillis] and on the same day, belong to one group. The
 * first message of a group gets extra top spacing; only the last one gets the bubble tail and
 * the meta row with its time, SIM label and send status. Failed messages are never grouped.
 *
 * Call records are shown as pill rows inline in time order. A date header (today, yesterday,
 * weekday or date) is inserted each time the message day changes.
 */
public final class MessageAdapter extends ListAdapter {

    public final ActionFunction listener;

    public final ActionLambda contacts;

    public static final ListItemDiffCallback DIFF_CALLBACK = new ListItemDiffCallback(2);

    /** Max gap between two messages that can share a bubble group (5 min). */
    public final long groupWindowMillis = 300_000L;

    /**
     * All four formats are created once with the locale from Clipboard.INSTANCE.getLocale().
     * timeFormat gives a 24-hour HH:mm stamp for both call pills and message meta rows.
     */
    public final SimpleDateFormat timeFormat = new SimpleDateFormat("HH:mm", Clipboard.INSTANCE.getLocale());

    /**
     * dayMonthFormat serves current-year dates more than six days back, while fullDateFormat below
     * adds the year for dates in earlier years.
     */
    public final SimpleDateFormat dayMonthFormat = new SimpleDateFormat("d MMMM", Clipboard.INSTANCE.getLocale());

    public final SimpleDateFormat fullDateFormat = new SimpleDateFormat("d MMMM yyyy", Clipboard.INSTANCE.getLocale());

    /**
     * Gives the full weekday name, used for headers within the last six days and capitalised in
     * buildItems.
     */
    public final SimpleDateFormat weekdayFormat = new SimpleDateFormat("EEEE", Clipboard.INSTANCE.getLocale());

    public MessageAdapter(@Nullable ActionFunction listener, @NonNull ActionLambda contacts) {
        super(DIFF_CALLBACK);
        this.listener = listener;
        this.contacts = contacts;
    }

    /** Auto-linkify mask: web, email and phone links become tappable (and token-coloured). */
    private static final int LINKIFY_PATTERN = Linkify.WEB_URLS | Linkify.EMAIL_ADDRESSES | Linkify.PHONE_NUMBERS;

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // View types 2 and 3 both inflate the bubble layout and direction is applied at bind time,
        // but the separate types keep incoming and outgoing views in separate recycling pools.
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        if (viewType == 0) {
            View view = inflater.inflate(R.layout.item_chat_date_header, parent, false);
            Intrinsics.checkNotNullExpressionValue(view, "inflate(...)");
            return new SectionViewHolder(view);
        }
        if (viewType == 1) {
            View view = inflater.inflate(R.layout.item_call_pill, parent, false);
            Intrinsics.checkNotNullExpressionValue(view, "inflate(...)");
            return new CallPillViewHolder(this, view);
        }
        View view = inflater.inflate(R.layout.item_message, parent, false);
        Intrinsics.checkNotNullExpressionValue(view, "inflate(...)");
        return new MessageViewHolder(this, view);
    }

    @Override
    public int getItemViewType(int position) {
        // Type codes are 0 for a header, 1 for a call pill, 2 for an incoming bubble and 3 for an
        // outgoing bubble; any other ChatItem subclass throws.
        ChatItem chatItem = (ChatItem) this.getItem(position);
        if (chatItem instanceof ChatHeader) {
            return 0;
        } else if (chatItem instanceof CallPillItem) {
            return 1;
        } else if (chatItem instanceof BubbleItem) {
            return ((BubbleItem) chatItem).sms.isOutgoing() ? 3 : 2;
        } else {
            throw new NoWhenBranchMatchedException();
        }
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        ChatItem chatItem = (ChatItem) this.getItem(position);
        if (chatItem instanceof ChatHeader) {
            ChatHeader header = (ChatHeader) chatItem;
            ((SectionViewHolder) holder).sectionTitleView.setText(header.title);
            return;
        }
        if (chatItem instanceof CallPillItem) {
            CallPillViewHolder pill = (CallPillViewHolder) holder;
            Call2 call = ((CallPillItem) chatItem).call;
            MessageAdapter adapter = pill.adapter;
            ImageView callIcon = pill.callIcon;
            TextView simChip = pill.simChip;
            android.widget.LinearLayout callPill = pill.callPill;
            android.content.Context context = pill.itemView.getContext();
            String label;
            int iconRes;
            int colorRes;
            // Unknown types fall back to the
            // generic call icon and blocked colour.
            switch (call.type) {
                // Types 1, 2, 3 and 5 get the incoming, outgoing, missed and rejected label and
                // icon respectively; rejected reuses the missed badge colour.
                case 1:
                    label = Strings.getString("incoming_call_short", R.string.incoming_call_short);
                    iconRes = R.drawable.ic_call_received;
                    colorRes = context.getColor(R.color.call_badge_incoming);
                    break;
                case 2:
                    label = Strings.getString("outgoing_call_short", R.string.outgoing_call_short);
                    iconRes = R.drawable.ic_call_made;
                    colorRes = context.getColor(R.color.call_badge_outgoing);
                    break;
                case 3:
                    label = Strings.getString("missed_call_short", R.string.missed_call_short);
                    iconRes = R.drawable.ic_call_missed;
                    colorRes = context.getColor(R.color.call_badge_missed);
                    break;
                case 5:
                    label = Strings.getString("rejected_call_short", R.string.rejected_call_short);
                    iconRes = R.drawable.ic_call_rejected;
                    colorRes = context.getColor(R.color.call_badge_missed);
                    break;
                default:
                    // Keeps the incoming label text even though the icon and colour differ.
                    label = Strings.getString("incoming_call_short", R.string.incoming_call_short);
                    iconRes = R.drawable.ic_call;
                    colorRes = context.getColor(R.color.call_badge_blocked);
                    break;
            }
            callIcon.setImageResource(iconRes);
            callIcon.setColorFilter(colorRes);
            // 8388613 and 8388611 are Gravity.END and Gravity.START, so only outgoing calls sit on
            // the end side, like outgoing bubbles.
            int gravity = call.type == 2 ? 8388613 : 8388611;
            android.view.ViewGroup.LayoutParams layoutParams = callPill.getLayoutParams();
            // The pill is placed inside its parent only when its layout params are FrameLayout
            // params; the pill's own content gravity is set regardless.
            FrameLayout.LayoutParams frameLayoutParams = layoutParams instanceof FrameLayout.LayoutParams ? (FrameLayout.LayoutParams) layoutParams : null;
            if (frameLayoutParams != null) {
                frameLayoutParams.gravity = gravity;
                callPill.setLayoutParams(frameLayoutParams);
            }
            callPill.setGravity(gravity);
            String durationStr = "";
            // Zero-length calls show no duration. For example, 45 s gives the seconds form and 75
            // s gives 1 min 15 s. 3725 s gives 62 minutes, which is 60 or more, so the hour form
            // shows 1 h 2 min and the seconds are dropped.
            if (call.duration > 0L) {
                long minutes;
                if (call.duration < 60L) {
                    durationStr = Strings.getFormatted("call_duration_sec", R.string.call_duration_sec, call.duration);
                    Intrinsics.checkNotNullExpressionValue(durationStr, "formatString(...)");
                } else {
                    minutes = call.duration / 60;
                    long seconds = call.duration % 60;
                    if (minutes < 60L) {
                        durationStr = Strings.getFormatted("call_duration_min_sec", R.string.call_duration_min_sec, minutes, seconds);
                        Intrinsics.checkNotNullExpressionValue(durationStr, "formatString(...)");
                    } else {
                        durationStr = Strings.getFormatted("call_duration_hour_min", R.string.call_duration_hour_min, minutes / 60, minutes % 60);
                        Intrinsics.checkNotNull(durationStr);
                    }
                }
                // The middle-dot separator is prepended only when a duration exists, so the text
                // reads label · duration · time or label · time.
                durationStr = " \u00b7 " + durationStr;
            }
            String timeStr = adapter.timeFormat.format(new Date(call.date));
            pill.callText.setText(label + durationStr + " \u00b7 " + timeStr);
            // A null SIM label hides the chip (visibility 8 is GONE and 0 is VISIBLE).
            String simLabel = SimUtils.getSimLabel(call.simSlot);
            if (simLabel != null) {
                simChip.setVisibility(0);
                simChip.setText(simLabel);
            } else {
                simChip.setVisibility(8);
            }
            callPill.setOnClickListener(new ClickHandler(adapter, 3, call));
            return;
        }
        if (chatItem instanceof BubbleItem) {
            MessageViewHolder message = (MessageViewHolder) holder;
            BubbleItem bubble = (BubbleItem) chatItem;
            MessageAdapter adapter2 = message.adapter;
            android.widget.LinearLayout root = message.root;
            TextView simChip2 = message.simChip;
            android.widget.LinearLayout metaRow = message.metaRow;
            android.widget.LinearLayout messageRow = message.messageRow;
            // isHead and isTail were computed by buildItems; they drive the bubble tail, the
            // padding and the meta row below.
            boolean isHead = bubble.isHead;
            boolean isTail = bubble.isTail;
            SmsMessage2 sms = bubble.sms;
            View itemView = message.itemView;
            itemView.getContext();
            boolean status = sms.isOutgoing();
            TextView bodyView = message.messageBody;
            bodyView.setText(sms.body);
            // From API 28 the framework Linkify is used directly. Older levels go through
            // LinkifyCompat, which wraps plain text in a SpannableString and sets it back only
            // when links were found.
            int sdk = Build.VERSION.SDK_INT;
            int flags = LINKIFY_PATTERN;
            if (sdk >= 28) {
                android.text.util.Linkify.addLinks(bodyView, flags);
            } else {
                CharSequence text = bodyView.getText();
                if (text instanceof android.text.Spannable) {
                    android.text.Spannable spannable = (android.text.Spannable) text;
                    if (LinkifyCompat.addLinks(spannable, flags) && !(bodyView.getMovementMethod() instanceof android.text.method.LinkMovementMethod) && bodyView.getLinksClickable()) {
                        bodyView.setMovementMethod(android.text.method.LinkMovementMethod.getInstance());
                    }
                } else {
                    android.text.SpannableString spannableString = SpannableString.valueOf(text);
                    if (LinkifyCompat.addLinks(spannableString, flags)) {
                        if (!(bodyView.getMovementMethod() instanceof android.text.method.LinkMovementMethod) && bodyView.getLinksClickable()) {
                            bodyView.setMovementMethod(android.text.method.LinkMovementMethod.getInstance());
                        }
                        bodyView.setText(spannableString);
                    }
                }
            }
            // Set unconditionally after linkifying, so links in the body respond to taps on every
            // API level.
            bodyView.setMovementMethod(android.text.method.LinkMovementMethod.getInstance());
            // Direction picks the outgoing or incoming drawable, and only the last message of a
            // group gets the variant with a tail.
            bodyView.setBackgroundResource(status ? isTail ? R.drawable.bg_bubble_outgoing_tail : R.drawable.bg_bubble_outgoing : isTail ? R.drawable.bg_bubble_incoming_tail : R.drawable.bg_bubble_incoming);
            if (status) {
                bodyView.setTextColor(MaterialColors.getColor(itemView, R.attr.colorOnPrimary));
                // -1 is the ARGB int for opaque white, used for links on outgoing bubbles;
                // incoming bubbles use the theme's tertiary colour.
                bodyView.setLinkTextColor(-1);
            } else {
                bodyView.setTextColor(MaterialColors.getColor(itemView, R.attr.colorOnSurface));
                bodyView.setLinkTextColor(MaterialColors.getColor(itemView, R.attr.colorTertiary));
            }
            // Outgoing rows are pushed to the end side and incoming rows to the start side,
            // through both the row's layout params and its own gravity.
            android.view.ViewGroup.LayoutParams layoutParams = messageRow.getLayoutParams();
            LinearLayout.LayoutParams linearLayoutParams = layoutParams instanceof LinearLayout.LayoutParams ? (LinearLayout.LayoutParams) layoutParams : null;
            if (linearLayoutParams != null) {
                linearLayoutParams.gravity = status ? 8388613 : 8388611;
                messageRow.setLayoutParams(linearLayoutParams);
            }
            messageRow.setGravity(status ? 8388613 : 8388611);
            // Group heads get 6 dp of padding above and tails 2 dp below, while inner edges get 1
            // dp, so messages in one group sit close together and groups stand apart.
            int padTop = isHead ? message.dpToPx(6) : message.dpToPx(1);
            int padBottom = isTail ? message.dpToPx(2) : message.dpToPx(1);
            root.setPadding(root.getPaddingStart(), padTop, root.getPaddingEnd(), padBottom);
            // Only the last message of a group shows the meta row; every other message hides it.
            if (isTail) {
                metaRow.setVisibility(0);
                metaRow.setGravity(status ? 8388613 : 8388611);
                message.messageTime.setText(adapter2.timeFormat.format(new Date(sms.date)));
                String simLabel2 = SimUtils.getSimLabel(sms.simSlot);
                // When no label exists for the slot, a positive simIndex still yields a plain "SIM
                // n" chip; an index of 0 or below hides the chip.
                if (simLabel2 == null && sms.simIndex > 0) {
                    simLabel2 = "SIM " + sms.simIndex;
                }
                if (simLabel2 != null) {
                    simChip2.setVisibility(0);
                    simChip2.setText(simLabel2);
                } else {
                    simChip2.setVisibility(8);
                }
                TextView statusText2 = message.statusText;
                ImageView statusIcon2 = message.statusIcon;
                // Failure is checked only for outgoing messages; incoming ones show neither the
                // status icon nor the status text.
                boolean failed = status && SmsMessage2.isFailed(sms);
                statusIcon2.setVisibility(status ? 0 : 8);
                statusText2.setVisibility(failed ? 0 : 8);
                if (status) {
                    if (failed) {
                        statusIcon2.setImageResource(R.drawable.ic_error_24);
                        statusIcon2.setContentDescription(null);
                        statusText2.setText(Strings.getString("sms_status_failed", R.string.sms_status_failed));
                    } else if (sms.status != 4 && sms.status != 6) {
                        statusIcon2.setImageResource(R.drawable.ic_check_24);
                        statusIcon2.setContentDescription(Strings.getString("sms_status_sent", R.string.sms_status_sent));
                    } else {
                        statusIcon2.setImageResource(R.drawable.ic_schedule_24);
                        statusIcon2.setContentDescription(Strings.getString("sms_status_sending", R.string.sms_status_sending));
                    }
                    // The icon is tinted with the theme's error colour when the message failed,
                    // and with the on-surface-variant colour otherwise.
                    statusIcon2.setImageTintList(ColorStateList.valueOf(MaterialColors.getColor(itemView, failed ? R.attr.colorError : R.attr.colorOnSurfaceVariant)));
                }
            } else {
                metaRow.setVisibility(8);
            }
            bodyView.setOnLongClickListener(new LongClickMenuListener(adapter2, 1, sms));
            return;
        }
        // Reached only for a ChatItem subclass that none of the branches above handles.
        throw new NoWhenBranchMatchedException();
    }

    // ── Flatten into ChatItems ──────────────────────────────────────────────────────────────

    /**
     * Sorts the messages and call records and flattens them into chat rows, inserting a date
     * header whenever the day changes and marking where each message's bubble group starts and ends.
     */
    @NonNull
    public final List buildItems(@NonNull List<? extends SmsItem> items) {
        // An empty input returns an empty list without any sorting or calendar work.
        if (items.isEmpty()) {
            return CollectionsKt.emptyList();
        }
        // Sorting ascending by timestamp interleaves calls and messages in time order; the header,
        // head and tail decisions all rely on this order.
        List sorted = CollectionsKt.sortedWith(items, Comparator.comparingLong(SmsItem::getTimestamp));
        int size = sorted.size();
        // Reserves room for the items plus one fifth for headers, so 50 items give a capacity of
        // 60.
        int capacity = (sorted.size() / 5) + size;
        List chatItems = new ArrayList(capacity);
        // -1 never equals a real day key, so the first item always gets a header.
        long currentDay = -1;
        int index = 0;
        Iterator iterator = ((Iterable) sorted).iterator();
        while (iterator.hasNext()) {
            // index is incremented before use, which makes it the 1-based position of item;
            // sorted[index - 2] is then the previous element and sorted[index] the next one.
            index++;
            SmsItem item = (SmsItem) iterator.next();
            long timestamp = item.getTimestamp();
            Calendar calendar = Calendar.getInstance();
            calendar.setTimeInMillis(timestamp);
            // The day key is year * 1000 + day of year (Calendar fields 1 and 6), so day 45 of
            // year y becomes y * 1000 + 45; the key changes exactly when the calendar day does.
            long day = calendar.get(1) * 1000 + calendar.get(6);
            long key = day;
            if (key != currentDay) {
                long msgTime = item.getTimestamp();
                App app = App.instance;
                Calendar msgDate = Calendar.getInstance();
                msgDate.setTimeInMillis(msgTime);
                Calendar today = Calendar.getInstance();
                Calendar yesterday = Calendar.getInstance();
                // yesterday is now minus one day and weekAgo is now minus six days, and both keep
                // the current time of day.
                yesterday.add(6, -1);
                Calendar weekAgo = Calendar.getInstance();
                weekAgo.add(6, -6);
                String title;
                // The checks run in order: today, yesterday, later than weekAgo (weekday name),
                // same year (day and month), else the full date with year. For example, a message
                // four days back shows its weekday, and one from an earlier year shows the full
                // date.
                if (msgDate.get(1) == today.get(1) && msgDate.get(6) == today.get(6)) {
                    title = Strings.getString("today_word", R.string.today_word);
                    Intrinsics.checkNotNullExpressionValue(title, "getString(...)");
                } else if (msgDate.get(1) == yesterday.get(1) && msgDate.get(6) == yesterday.get(6)) {
                    title = Strings.getString("yesterday_word", R.string.yesterday_word);
                    Intrinsics.checkNotNullExpressionValue(title, "getString(...)");
                } else if (msgDate.after(weekAgo)) {
                    title = weekdayFormat.format(new Date(msgTime));
                    Intrinsics.checkNotNullExpressionValue(title, "format(...)");
                    // Upper-cases only the first character; an empty weekday string is left as it
                    // is.
                    if (title.length() > 0) {
                        char upper = Character.toUpperCase(title.charAt(0));
                        String substring = title.substring(1);
                        Intrinsics.checkNotNullExpressionValue(substring, "substring(...)");
                        title = upper + substring;
                    }
                } else if (msgDate.get(1) == today.get(1)) {
                    title = dayMonthFormat.format(new Date(msgTime));
                    Intrinsics.checkNotNullExpressionValue(title, "format(...)");
                } else {
                    title = fullDateFormat.format(new Date(msgTime));
                    Intrinsics.checkNotNullExpressionValue(title, "format(...)");
                }
                // The key depends only on the day, so rebuilding the list yields the same key for
                // the same day's header.
                String headerKey = "h_" + key;
                chatItems.add(new ChatHeader(title, headerKey));
                currentDay = key;
            }
            // Call records become pills without grouping. An item that is neither a call nor an
            // SMS message gets no row, though it may still have caused a header above.
            if (item instanceof Call2) {
                chatItems.add(new CallPillItem((Call2) item));
            } else if (item instanceof SmsMessage2) {
                // For the third item index is 3, so prev is sorted[1] and next is sorted[3].
                // getOrNull gives null at either end, and a neighbouring call record also becomes
                // null, so a call between two messages splits their group.
                Object prevObj = CollectionsKt.getOrNull(sorted, index - 2);
                SmsMessage2 prev = prevObj instanceof SmsMessage2 ? (SmsMessage2) prevObj : null;
                Object nextObj = CollectionsKt.getOrNull(sorted, index);
                SmsMessage2 next = nextObj instanceof SmsMessage2 ? (SmsMessage2) nextObj : null;
                // A message heads its group when there is no previous message or it does not group
                // with the previous one; it tails its group when the same holds for the next
                // message.
                boolean isHead = prev == null || !isGroupedWith(prev, (SmsMessage2) item, key);
                boolean isTail = next == null || !isGroupedWith((SmsMessage2) item, next, key);
                chatItems.add(new BubbleItem((SmsMessage2) item, isTail, isHead));
            }
        }
        return chatItems;
    }

    /**
     * The underlying messages and call records currently shown, in display order.
     */
    @NonNull
    public final ArrayList currentMessages() {
        // Walks the current list in display order and unwraps bubbles and pills back to their
        // messages and calls. Headers contribute nothing, so the result is shorter than the list
        // by the number of headers.
        List currentList = this.getCurrentList();
        Intrinsics.checkNotNullExpressionValue(currentList, "getCurrentList(...)");
        Iterable iterable = (Iterable) currentList;
        ArrayList result = new ArrayList();
        Iterator iterator = iterable.iterator();
        while (iterator.hasNext()) {
            ChatItem chatItem = (ChatItem) iterator.next();
            Object messageOrNull;
            if (chatItem instanceof BubbleItem) {
                messageOrNull = ((BubbleItem) chatItem).sms;
            } else if (chatItem instanceof CallPillItem) {
                messageOrNull = ((CallPillItem) chatItem).call;
            } else if (chatItem instanceof ChatHeader) {
                messageOrNull = null;
            } else {
                throw new NoWhenBranchMatchedException();
            }
            if (messageOrNull != null) {
                result.add(messageOrNull);
            }
        }
        return result;
    }

    /**
     * Two messages group only when they share a direction, neither has failed, they come from the
     * same SIM slot and index, and their dates are at most groupWindowMillis apart.
     */
    public final boolean isGroupedWith(SmsMessage2 a, SmsMessage2 b, long dayKey) {
        if (a.isOutgoing() != b.isOutgoing()) {
            return false;
        }
        if (SmsMessage2.isFailed(a) || SmsMessage2.isFailed(b)) {
            return false;
        }
        if (a.simSlot != b.simSlot || a.simIndex != b.simIndex) {
            return false;
        }
        // Uses the absolute gap, so argument order does not matter for this test: messages 300000
        // ms apart still group, and 300001 ms apart do not.
        if (Math.abs(b.date - a.date) > groupWindowMillis) {
            return false;
        }
        // The day test compares the first argument's date with dayKey. For the head check that is
        // the previous message, so a message just after midnight starts a new group even within
        // five minutes.
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(a.date);
        long bDay = calendar.get(1) * 1000 + calendar.get(6);
        return bDay == dayKey;
    }
}
