package app.calllog.history;

import android.content.Context;

import app.calls.CnapCache;
import app.calls.ContactLookup;

import l9.m_2;

import p7.t1_2;

import p9.d;

import functions.p_2;

/**
 * Loads call history, with the mode chosen by id: 0 does a full reload of up to 10000 calls, 1
 * loads the first 30, 2 loads the next page of 50 at the current offset, 3 reloads as many calls
 * as are shown now.
 */
public final class LoadCallsCoroutine extends r9.h implements p_2 {
    public final int id;
    public final CallHistoryFragment fragment;
    public final Context context;

    public LoadCallsCoroutine(CallHistoryFragment callHistoryFragment, Context context, d continuation, int i) {
        super(2, continuation);
        this.id = i;
        this.fragment = callHistoryFragment;
        this.context = context;
    }

    @Override
    public final d a(Object obj, d continuation) {
        switch (this.id) {
            case 0:
                return new LoadCallsCoroutine(this.fragment, this.context, continuation, 0);
            case 1:
                return new LoadCallsCoroutine(this.fragment, this.context, continuation, 1);
            case 2:
                return new LoadCallsCoroutine(this.fragment, this.context, continuation, 2);
            default:
                return new LoadCallsCoroutine(this.fragment, this.context, continuation, 3);
        }
    }

    @Override
    public final Object i(Object obj, Object obj2) {
        switch (this.id) {
            case 0:
                return ((LoadCallsCoroutine) a(obj, (d) obj2)).o(m_2.a);
            case 1:
                return ((LoadCallsCoroutine) a(obj, (d) obj2)).o(m_2.a);
            case 2:
                return ((LoadCallsCoroutine) a(obj, (d) obj2)).o(m_2.a);
            default:
                return ((LoadCallsCoroutine) a(obj, (d) obj2)).o(m_2.a);
        }
    }

    @Override
    public final Object o(Object obj) {
        switch (this.id) {
            case 0:
                t1_2.D(obj);
                // Contact and CNAP caches are cleared before a reload so renamed contacts show up;
                // paging (case 2) keeps them.
                ContactLookup.clearCache();
                CnapCache.clear();
                Context context = this.context;
                CallHistoryFragment callHistoryFragment = this.fragment;
                return CallHistoryFragment.loadCalls(callHistoryFragment, context, 10000, 0);
            case 1:
                t1_2.D(obj);
                ContactLookup.clearCache();
                CnapCache.clear();
                Context context2 = this.context;
                CallHistoryFragment callHistoryFragment2 = this.fragment;
                return CallHistoryFragment.loadCalls(callHistoryFragment2, context2, 30, 0);
            case 2:
                t1_2.D(obj);
                int offset = this.fragment.offset;
                Context context3 = this.context;
                CallHistoryFragment callHistoryFragment3 = this.fragment;
                return CallHistoryFragment.loadCalls(callHistoryFragment3, context3, 50, offset);
            default:
                t1_2.D(obj);
                ContactLookup.clearCache();
                CnapCache.clear();
                // Reloading exactly offset rows from 0 refreshes what is on screen without
                // changing how many rows are loaded.
                int limit2 = this.fragment.offset;
                Context context4 = this.context;
                CallHistoryFragment callHistoryFragment4 = this.fragment;
                return CallHistoryFragment.loadCalls(callHistoryFragment4, context4, limit2, 0);
        }
    }
}
