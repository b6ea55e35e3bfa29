package app.connect.ui;

import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import kotlin.NoWhenBranchMatchedException;
import kotlin.Pair;
import kotlin.Unit;
import kotlin.collections.CollectionsKt;
import kotlin.collections.MapsKt;
import kotlin.coroutines.Continuation;
import kotlin.jvm.internal.Intrinsics;
import kotlinx.coroutines.flow.FlowCollector;

import app.connect2.ConnectDayCounts;
import app.connect2.ConnectMessenger;
import app.connect2.ConnectTask;
import app.databinding.ConnectBinding;
import app.util.AppUtils;
import app.calllog.CallLogRow;

/**
 * Collects several UI flows into one fragment; variant picks which flow and how its value is
 * applied.
 */
public final class StateCollector implements FlowCollector {
    public final int variant;
    public final ConnectFragment fragment;

    public StateCollector(ConnectFragment connectFragment, int variant) {
        this.variant = variant;
        this.fragment = connectFragment;
    }

    @Override
    public final Object emit(Object obj, Continuation continuation) {
        switch (this.variant) {
            case 0:
                Number number = (Number) obj;
                // Value is not used; any emission only triggers a status text refresh.
                number.longValue();
                ConnectBinding connectBinding2 = this.fragment.binding;
                // binding is null once the view is gone, so updates are skipped then.
                if (connectBinding2 != null) {
                    this.fragment.applyStatusText(connectBinding2);
                }
                return Unit.INSTANCE;
            case 1:
                Iterable iterable = (List) obj;
                // Map sized for the list with a floor of 16. Duplicate device ids keep the last
                // entry.
                int capacity = MapsKt.mapCapacity(CollectionsKt.collectionSizeOrDefault(iterable, 10));
                if (capacity < 16) {
                    capacity = 16;
                }
                LinkedHashMap linkedHashMap = new LinkedHashMap(capacity);
                for (Object element : iterable) {
                    linkedHashMap.put(new Long(((ConnectDayCounts) element).idDevice), element);
                }
                this.fragment.dayCounts = linkedHashMap;
                this.fragment.refreshUi();
                return Unit.INSTANCE;
            case 2:
                Pair pair = (Pair) obj;
                List list = (List) pair.getFirst();
                Map map = (Map) pair.getSecond();
                ConnectFragment connectFragment = this.fragment;
                ConnectBinding connectBinding3 = connectFragment.binding;
                if (connectBinding3 != null) {
                    ViewGroup viewGroup = connectBinding3.logContainer;
                    // Rows are rebuilt from scratch on each emission, so the container always
                    // mirrors the latest list.
                    viewGroup.removeAllViews();
                    for (Object next : list) {
                        binding.CallLogRow row = binding.CallLogRow.inflate(connectFragment.getLayoutInflater(), viewGroup);
                        View rowView = (LinearLayout) row.root;
                        if (next instanceof OutboundTaskItem) {
                            ConnectTask connectTask = ((OutboundTaskItem) next).task;
                            // Device kind is looked up by the task's device id; it may be null
                            // when no messenger is linked.
                            AppUtils.bindTask(row, connectTask, (String) map.get(connectTask.idDevice));
                        } else if (next instanceof InboundLogItem) {
                            AppUtils.bindEvent(row, ((InboundLogItem) next).event);
                        } else {
                            // Only outbound and inbound items are expected; any other LogItem type
                            // fails here.
                            throw new NoWhenBranchMatchedException();
                        }
                        rowView.setOnClickListener(new ConnectActionClickListener(connectFragment, 0));
                        viewGroup.addView(rowView);
                    }
                    // 0 is VISIBLE and 8 is GONE: the empty view shows only when the list has no
                    // items.
                    connectBinding3.emptyView.setVisibility(list.isEmpty() ? 0 : 8);
                }
                return Unit.INSTANCE;
            case 3:
                List sims = (List) obj;
                ConnectFragment connectFragment3 = this.fragment;
                connectFragment3.sims = sims;
                connectFragment3.refreshUi();
                return Unit.INSTANCE;
            case 4:
                List list2 = (List) obj;
                ConnectFragment connectFragment2 = this.fragment;
                connectFragment2.entries = list2;
                connectFragment2.refreshUi();
                // Once an enabled "max" entry shows up, select the first account of its adapter a single time.
                if (ConnectFragment.sPendingRefresh) {
                    for (Object element : list2) {
                        ConnectMessenger messenger = (ConnectMessenger) element;
                        if (Intrinsics.areEqual(messenger.kind, "max") && messenger.loggedIn) {
                            ConnectFragment.sPendingRefresh = false;
                            CallLogRow maxAdapter = this.fragment.maxAdapter;
                            // Takes the first adapter item, or null when the adapter is empty, in
                            // which case nothing is selected but the flag is still cleared.
                            ConnectMessenger connectMessenger = (ConnectMessenger) CollectionsKt.firstOrNull((List) maxAdapter.items);
                            if (connectMessenger != null) {
                                maxAdapter.select(connectMessenger.accountId);
                            }
                            break;
                        }
                    }
                }
                // Same for an enabled "whatsapp" entry.
                if (ConnectFragment.sAutoRefreshing) {
                    for (Object element : list2) {
                        ConnectMessenger messenger = (ConnectMessenger) element;
                        if (Intrinsics.areEqual(messenger.kind, "whatsapp") && messenger.loggedIn) {
                            ConnectFragment.sAutoRefreshing = false;
                            CallLogRow waAdapter = this.fragment.waAdapter;
                            ConnectMessenger connectMessenger2 = (ConnectMessenger) CollectionsKt.firstOrNull((List) waAdapter.items);
                            if (connectMessenger2 != null) {
                                waAdapter.select(connectMessenger2.accountId);
                            }
                            break;
                        }
                    }
                }
                return Unit.INSTANCE;
            case 5:
                ((Boolean) obj).getClass();
                this.fragment.refreshUi();
                return Unit.INSTANCE;
            default:
                ((Boolean) obj).getClass();
                this.fragment.refreshUi();
                return Unit.INSTANCE;
        }
    }
}
