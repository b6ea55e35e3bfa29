package app.callfilter;

import java.util.ArrayList;
import java.util.Iterator;

import app.calls.CnapCache;
import app.calls.ContactEntry;
import app.calls.ContactLookup;
import app.dispatch.ContactIndex;

/**
 * One coroutine body for nine background jobs chosen by kind; kinds 8 and above all run the
 * default job.
 */
public final class CallFilterSuspendTask extends r9.h implements z9.p_2 {
    public final int kind;

    public CallFilterSuspendTask(int i, p9.d continuation, int kind) {
        super(i, continuation);
        this.kind = kind;
    }

    @Override
    public final p9.d a(Object obj, p9.d continuation) {
        switch (kind) {
            case 0:
                // Each created task keeps the same kind, so the job chosen never changes across
                // creation.
                return new CallFilterSuspendTask(2, continuation, 0);
            case 1:
                return new CallFilterSuspendTask(2, continuation, 1);
            case 2:
                return new CallFilterSuspendTask(2, continuation, 2);
            case 3:
                return new CallFilterSuspendTask(2, continuation, 3);
            case 4:
                return new CallFilterSuspendTask(2, continuation, 4);
            case 5:
                return new CallFilterSuspendTask(2, continuation, 5);
            case 6:
                return new CallFilterSuspendTask(2, continuation, 6);
            case 7:
                return new CallFilterSuspendTask(2, continuation, 7);
            default:
                return new CallFilterSuspendTask(2, continuation, 8);
        }
    }

    @Override
    public final Object i(Object coroutineScope, Object completion) {
        int i = kind;
        ja.w_2 scope = (ja.w_2) coroutineScope;
        p9.d continuation = (p9.d) completion;
        l9.m_2 unit = l9.m_2.a;
        switch (i) {
            case 0:
                // Every kind starts the same way: build a fresh instance and run its body with
                // Unit.
                return ((CallFilterSuspendTask) a(scope, continuation)).o(unit);
            case 1:
                return ((CallFilterSuspendTask) a(scope, continuation)).o(unit);
            case 2:
                return ((CallFilterSuspendTask) a(scope, continuation)).o(unit);
            case 3:
                return ((CallFilterSuspendTask) a(scope, continuation)).o(unit);
            case 4:
                return ((CallFilterSuspendTask) a(scope, continuation)).o(unit);
            case 5:
                return ((CallFilterSuspendTask) a(scope, continuation)).o(unit);
            case 6:
                return ((CallFilterSuspendTask) a(scope, continuation)).o(unit);
            case 7:
                return ((CallFilterSuspendTask) a(scope, continuation)).o(unit);
            default:
                return ((CallFilterSuspendTask) a(scope, continuation)).o(unit);
        }
    }

    @Override
    public final Object o(Object obj) {
        switch (kind) {
            case 0:
                // Counts distinct contact numbers, compared by their last 10 digits
                p7.t1_2.D(obj);
                ContactLookup.load();
                ContactIndex contactIndex = ContactLookup.index;
                // Without a loaded index the count is taken over an empty list and returns 0.
                Iterable list = (Iterable) (contactIndex != null ? (ArrayList) contactIndex.entries : m9.r_2.p);
                ArrayList arrayList = new ArrayList(m9.l_2.J(list, 10));
                Iterator it = list.iterator();
                while (it.hasNext()) {
                    String phone = ((ContactEntry) it.next()).phone;
                    StringBuilder sb = new StringBuilder();
                    int length = phone.length();
                    for (int index = 0; index < length; index++) {
                        char charAt = phone.charAt(index);
                        if (Character.isDigit(charAt)) {
                            sb.append(charAt);
                        }
                    }
                    String digits = sb.toString();
                    // Keeping the last 10 digits makes "+1 555 123 4567" and "5551234567" count
                    // once; shorter numbers are kept whole.
                    if (digits.length() >= 10) {
                        digits = ha.i_2.j0(digits, 10);
                    }
                    arrayList.add(digits);
                }
                ArrayList arrayList2 = new ArrayList();
                Iterator it2 = arrayList.iterator();
                while (it2.hasNext()) {
                    Object next = it2.next();
                    // Entries with no digits are dropped so they don't count as one number.
                    if (((String) next).length() > 0) {
                        arrayList2.add(next);
                    }
                }
                // Duplicates removed, then counted; the result is boxed as an Integer.
                return new Integer(m9.j_2.p0(arrayList2).size());
            case 1:
                p7.t1_2.D(obj);
                ContactLookup.load();
                // Caller-name data is reloaded after contacts, in that order.
                CnapCache.loadFromProviders();
                return l9.m_2.a;
            case 2:
                p7.t1_2.D(obj);
                ContactLookup.load();
                CnapCache.loadFromProviders();
                return l9.m_2.a;
            case 3:
                p7.t1_2.D(obj);
                ContactLookup.reset();
                return l9.m_2.a;
            case 4:
                p7.t1_2.D(obj);
                ContactLookup.reset();
                return l9.m_2.a;
            case 5:
                p7.t1_2.D(obj);
                ContactLookup.reset();
                return l9.m_2.a;
            case 6:
                p7.t1_2.D(obj);
                ContactLookup.load();
                return l9.m_2.a;
            case 7:
                p7.t1_2.D(obj);
                ContactLookup.load();
                return l9.m_2.a;
            default:
                p7.t1_2.D(obj);
                ContactLookup.reset();
                return l9.m_2.a;
        }
    }
}
