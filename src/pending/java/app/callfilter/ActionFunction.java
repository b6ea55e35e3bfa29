package app.callfilter;

import android.content.Context;
import android.os.Bundle;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.Set;

import app.call.ConnectionSession;
import app.calllog.history.CallHistoryFragment;
import app.calls.SimCallHelper;
import app.calls.Strings;
import app.conversations.ConversationsFragment;
import app.history.CallRecord;
import app.model.Conversation;
import app.packets.Packet;
import app.tasks.DialogClickHandler;
import net.quanotor.messages.R;
import net.quanotor.messages.call.CallActivity;
import net.quanotor.messages.callfilter.CallFilterPickActivity;
import net.quanotor.messages.sms_chat.ConversationDetailActivity;
import net.quanotor.messages.sms_spisok.SMSMainActivity;

/**
 * One callback object whose kind picks the branch; target and argument must match the types that
 * branch casts them to.
 */
public final class ActionFunction implements z9.l_2 {
    public final int kind;
    public final Object target;

    public ActionFunction(int i, Object obj) {
        this.kind = i;
        this.target = obj;
    }

    @Override
    public final Object j(Object obj) {
        int i = this.kind;
        Object obj2 = this.target;
        switch (i) {
            case 0:
                CallFilterPickActivity callFilterPickActivity = (CallFilterPickActivity) obj2;
                PickItem item = (PickItem) obj;
                aa.h.e(item, "item");
                LinkedHashSet selectedKeys = callFilterPickActivity.selectedKeys;
                String key = item.key;
                // Toggle the selection of the tapped item
                if (!selectedKeys.remove(key)) {
                    selectedKeys.add(key);
                }
                CallFilterPickAdapter adapter = callFilterPickActivity.adapter;
                // The adapter must be set before any tap; otherwise this throws.
                if (adapter == null) {
                    aa.h.j("adapter");
                    throw null;
                }
                // Only the tapped row is redrawn, and the menu is rebuilt so actions that depend
                // on the selection update.
                int indexOf = adapter.d_2.f.indexOf(item);
                adapter.a.d(indexOf, 1);
                callFilterPickActivity.invalidateOptionsMenu();
                return l9.m_2.a;
            case 1:
                ConversationDetailActivity conversationDetailActivity = (ConversationDetailActivity) obj2;
                CallRecord call = (CallRecord) obj;
                aa.h.e(call, "call");
                SimCallHelper.placeCallOrPick(conversationDetailActivity, call.number, null);
                return l9.m_2.a;
            case 2:
                SMSMainActivity sMSMainActivity = (SMSMainActivity) obj2;
                Conversation conversation = (Conversation) obj;
                aa.h.e(conversation, "conversation");
                b6.b_2 dialogBuilder = new b6.b_2(sMSMainActivity);
                String title = Strings.get("delete_conversation_title", R.string.delete_conversation_title);
                dialogBuilder.setTitle(title);
                dialogBuilder.setMessage(Strings.get("delete_conversation_message", R.string.delete_conversation_message));
                dialogBuilder.g(Strings.get("action_cancel", R.string.action_cancel), null);
                dialogBuilder.h(Strings.get("action_delete", R.string.action_delete), new DialogClickHandler(sMSMainActivity, 2, conversation));
                dialogBuilder.d();
                return l9.m_2.a;
            case 3:
                ConversationsFragment conversationsFragment = (ConversationsFragment) obj2;
                Conversation conversation_2 = (Conversation) obj;
                aa.h.e(conversation_2, "conversation");
                Context contextM = conversationsFragment.m();
                // The fragment may be detached with no context; then no dialog is shown.
                if (contextM != null) {
                    b6.b_2 dialogBuilder_2 = new b6.b_2(contextM);
                    dialogBuilder_2.setTitle(Strings.get("delete_conversation_title", R.string.delete_conversation_title));
                    dialogBuilder_2.setMessage(Strings.get("delete_conversation_message", R.string.delete_conversation_message));
                    dialogBuilder_2.g(Strings.get("action_cancel", R.string.action_cancel), null);
                    dialogBuilder_2.h(Strings.get("action_delete", R.string.action_delete), new DialogClickHandler(conversationsFragment, 4, conversation_2));
                    dialogBuilder_2.d();
                }
                return l9.m_2.a;
            case 4:
                // Renders a collection element, printing a self-reference as a marker instead of
                // recursing forever.
                return obj == ((m9.d) obj2) ? "(this Collection)" : String.valueOf(obj);
            case 5:
                i5.a2_2 callable = (i5.a2_2) obj2;
                aa.h.e((c2.a_2) obj, "it");
                return callable.call();
            case 6:
                c0.i_2 databaseHolder = (c0.i_2) obj2;
                d2.a_2 db = (d2.a_2) obj;
                aa.h.e(db, "db");
                databaseHolder.g = db;
                return l9.m_2.a;
            case 7:
                u1.s_2 s_2Var = (u1.s_2) obj2;
                u1.a_2 config = (u1.a_2) obj;
                aa.h.e(config, "config");
                return s_2Var.g(config);
            case 8:
                ConnectionSession session = (ConnectionSession) obj2;
                Packet packet = (Packet) obj;
                aa.h.e(packet, "packet");
                session.packets.h(packet);
                return l9.m_2.a;
            case 9:
                CallHistoryFragment callHistoryFragment = (CallHistoryFragment) obj2;
                String phoneNumber = (String) obj;
                aa.h.e(phoneNumber, "phoneNumber");
                SimCallHelper.placeCallOrPick(callHistoryFragment.U(), phoneNumber, null);
                return l9.m_2.a;
            case 10:
                Bundle bundle = (Bundle) obj2;
                String bundleKey = (String) obj;
                return bundleKey + "=" + bundle.get(bundleKey);
            case 11:
                Set other = (Set) obj2;
                Set set = (Set) obj;
                aa.h.e(set, "set");
                // Keeps in set only the elements also in other, changing set in place.
                set.retainAll(other);
                return l9.m_2.a;
            case 12:
                ArrayList arrayList = (ArrayList) obj2;
                Set set_2 = (Set) obj;
                aa.h.e(set_2, "it");
                m9.p_2.K(set_2, arrayList);
                return l9.m_2.a;
            default:
                CallActivity callActivity = (CallActivity) obj2;
                String it = (String) obj;
                // The argument is ignored; caller info is refreshed from the stored number, and
                // only when one is set.
                aa.h.e(it, "<unused var>");
                String str_4 = callActivity.callNumber;
                if (str_4 != null) {
                    callActivity.updateCallerInfo(str_4);
                }
                return l9.m_2.a;
        }
    }
}
