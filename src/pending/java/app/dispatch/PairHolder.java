/*
 * Carries two untyped objects whose meaning depends on the constructor used, and each method casts
 * them back to the types it needs, so an instance supports only the methods that match how it was
 * built. Several constructors fill parallel int and float arrays; others attach a text watcher to
 * an EditText, resolve a resource package, or allocate paired rects, weak maps or sparse arrays.
 * The methods serve as callbacks and helpers: string lookup, font result dispatch, failing pending
 * callbacks, JSON body parsing, socket close reporting, insets, insert-or-update, cached key
 * hashing and marker files.
 */
package app.dispatch;

import android.content.Context;
import android.content.res.Resources;
import android.database.SQLException;
import android.graphics.Rect;
import android.os.Bundle;
import android.text.TextWatcher;
import android.util.Log;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.EditText;

import androidx.work.impl.WorkDatabase_Impl;

import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.internal.measurement.b0_2;
import com.google.android.gms.internal.measurement.c5_2;
import com.google.gson.JsonIOException;

import fc.g0_2;
import fc.i0;
import fc.l0_2;
import fc.u_2;

import app.consent.c0_2;
import app.consent.d0_2;

import i6.t_2;

import l.g3_2;

import n8.s_2;

import net.quanotor.messages.R;

import ui.tree.j1_2;

import app.sms.service.v_2;

import app.dispatch.b_2;

import v8.y_2;

import app.call.a0_2;

import java.io.File;
import java.io.IOException;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import java.util.WeakHashMap;

public final class PairHolder implements b0_2, d4.b_2, o0.p_2, m5.a_2, vc.m_2 {
    /**
     * Calling a method on an instance built by an unrelated constructor fails with
     * ClassCastException at the method's first cast.
     */
    public final Object first;
    public final Object second;

    public PairHolder(Object first, Object second) {

        this.first = first;
        this.second = second;
    }

    /**
     * Stores the two ints with positions 0.0 and 1.0 in parallel arrays, the same layout the list
     * and three-value constructors produce.
     */
    public PairHolder(int start, int end) {
        this.first = new int[]{start, end};
        this.second = new float[]{0.0f, 1.0f};

    }

    public PairHolder(EditText editText) {

        this.first = editText;
        this.second = new c1.i_2(editText);
        editText.addTextChangedListener((TextWatcher) this.second);

        // Double-checked locking: the outer test skips the lock once the shared factory exists,
        // and the inner test stops two threads that both saw null from each creating one.
        if (c1.a_2.b == null) {
            synchronized (c1.a_2.a) {
                if (c1.a_2.b == null) {
                    c1.a_2 editableFactory = new c1.a_2();

                    try {
                        c1.a_2.c = Class.forName("android.text.DynamicLayout$ChangeWatcher", false, c1.a_2.class.getClassLoader());
                    } catch (Throwable unused) {
                        // the watcher class stays unset when it cannot be loaded
                    }

                    c1.a_2.b = editableFactory;
                }
            }
        }
        editText.setEditableFactory(c1.a_2.b);
    }

    /**
     * For groupSize of 1 or more this returns itemCount / groupSize, e.g. 7 items in groups of 3
     * reset filled after items 3 and 6, leaving filled 1, so the final test (1 + 1 > 3) fails and
     * 2 is returned. For groupSize of 0 or less each item takes the else branch and the final test
     * adds one more, so 4 items give 5 and 0 items give 1.
     */
    public static int countFullBlocks(int itemCount, int groupSize) {

        int groups = 0;
        int filled = 0;
        for (int index = 0; index < itemCount; index++) {
            filled++;
            if (filled == groupSize) {
                groups++;
                filled = 0;
            } else if (filled > groupSize) {
                groups++;
                filled = 1;
            }
        }
        return filled + 1 > groupSize ? groups + 1 : groups;
    }

    public PairHolder(Context context) {

        v_2.h(context);
        this.first = context.getResources();
        // The package name comes from a resource id in this app's R class, so getStringByName
        // searches that package.
        this.second = ((Resources) this.first).getResourcePackageName(R.string.common_google_play_services_unknown_issue);
    }

    public String getStringByName(String name) {

        int identifier = ((Resources) this.first).getIdentifier(name, "string", (String) this.second);
        // getIdentifier returns 0 when no string of that name exists in the package, and that case
        // yields null rather than an exception.
        if (identifier == 0) {
            return null;
        }
        return ((Resources) this.first).getString(identifier);
    }

    public void onFontLoaded(k0.g fontResult) {

        p8.c_2 fontCallback = (p8.c_2) this.first;
        k0.k_2 executor = (k0.k_2) this.second;
        int result = fontResult.b;
        // Result 0 hands fontResult.a to the callback task, any other code hands over the code
        // itself; either way the callback runs through the executor.
        if (result == 0) {
            executor.execute(new a7.c_2(fontCallback, 21, fontResult.a));
        } else {
            executor.execute(new androidx.emoji2.text.k_2(result, 2, fontCallback));
        }
    }

    public void failPendingCallbacks(boolean failAll, Status status) {

        HashMap firstCopy;
        // Each map is copied under its own lock, the lock a synchronizedMap wrapper uses, so the
        // loops below run without holding either lock and later map changes cannot disturb them.
        synchronized ((Map) this.first) {
            firstCopy = new HashMap((Map) this.first);
        }
        HashMap secondCopy;
        synchronized ((Map) this.second) {
            secondCopy = new HashMap((Map) this.second);
        }
        for (Map.Entry entry : (Set<Map.Entry>) firstCopy.entrySet()) {
            // failAll overrides each entry's flag; entries are only read, never removed from the
            // maps.
            if (failAll || ((Boolean) entry.getValue()).booleanValue()) {
                // keys of this map are never of a handled type, so the cast always fails
                entry.getKey().getClass();
                throw new ClassCastException();
            }
        }

        for (Map.Entry entry : (Set<Map.Entry>) secondCopy.entrySet()) {
            // Keys of the second map are m5.g listeners, and each selected one receives an
            // ApiException wrapping the given status.
            if (failAll || ((Boolean) entry.getValue()).booleanValue()) {
                ((m5.g) entry.getKey()).b(new ApiException(status));
            }
        }
    }

    /**
     * offsets must hold at least as many elements as values, or get throws
     * IndexOutOfBoundsException; a null element fails when unboxed.
     */
    public PairHolder(ArrayList values, ArrayList offsets) {

        int size = values.size();
        this.first = new int[size];
        this.second = new float[size];
        for (int i = 0; i < size; i++) {
            ((int[]) this.first)[i] = ((Integer) values.get(i)).intValue();
            ((float[]) this.second)[i] = ((Float) offsets.get(i)).floatValue();
        }
    }

    public PairHolder(int start, int center, int end) {

        this.first = new int[]{start, center, end};
        this.second = new float[]{0.0f, 0.5f, 1.0f};
    }

    @Override
    public Object c(Object value) {
        i0 body = (i0) value;
        v8.m_2 jsonConfig = (v8.m_2) this.first;
        g0_2 reader = body.p;
        // The reader is built once per body and cached in body.p; its charset comes from the
        // content type when that names one, else the default ha.a_2.a.
        if (reader == null) {
            tc.k_2 source = body.i();
            u_2 contentType = body.e();
            Charset charset = ha.a_2.a;
            if (contentType != null && (charset = contentType.a(charset)) == null) {
                charset = ha.a_2.a;
            }
            reader = new g0_2(source, charset);
            body.p = reader;
        }
        jsonConfig.getClass();
        d9.a_2 newJsonReader = new d9.a_2(reader);
        newJsonReader.D = 2;
        try {
            Object read = ((y_2) this.second).b(newJsonReader);
            // Any m0() value other than 10 after the read counts as leftover input and is
            // rejected.
            if (newJsonReader.m0() == 10) {
                return read;
            }
            throw new JsonIOException("JSON document was not fully consumed.");
        } finally {
            body.close();
        }
    }

    /**
     * Reports the closing as an IOException carrying the close code to the a0_2 held in second.
     */
    public void onSocketClosing(l0_2 webSocket, int code, String reason) {
        aa.h.e(webSocket, "webSocket");
        ((a0_2) this.second).e(new IOException(c5_2.i("соединение закрыто: ", code)));
    }

    public void onSocketClosed(l0_2 webSocket, int code, String reason) {
        // Closes the socket with 1000, the WebSocket normal-closure code, before reporting the
        // code and reason to the a0_2.
        aa.h.e(webSocket, "webSocket");
        ((sc.g) webSocket).b(null, 1000);
        ((a0_2) this.second).e(new IOException("сервер закрыл соединение: " + code + " " + reason));
    }

    @Override
    public j1_2 i(View view, j1_2 windowInsets) {
        t_2 callback = (t_2) this.first;
        i6.u_2 padding = (i6.u_2) this.second;
        // The callback gets a fresh object, so assigning its fields leaves the stored padding's
        // fields untouched.
        i6.u_2 initialPadding = new i6.u_2();
        initialPadding.a = padding.a;
        initialPadding.b = padding.b;
        initialPadding.c = padding.c;
        initialPadding.d = padding.d;
        return callback.d(view, windowInsets, initialPadding);
    }

    public PairHolder(int kind) {
        // Only kinds 10, 11 and 13 have their own case; any other value, 12 included, falls to the
        // default.
        switch (kind) {
            case 10:

                this.first = new Rect();
                this.second = new Rect();
                return;
            case 11:

                // Weak keys let entries disappear once a key is unreachable elsewhere;
                // failPendingCallbacks relies on these being synchronized maps.
                this.first = Collections.synchronizedMap(new WeakHashMap());
                this.second = Collections.synchronizedMap(new WeakHashMap());
                return;
            case 13:

                this.first = new SparseIntArray();
                this.second = new SparseIntArray();
                return;
            default:
                this.first = new w3.j_2(1000L);
                this.second = x3.d.a(10, new e8.e_2(11));
                return;
        }
    }

    public PairHolder(WorkDatabase_Impl database) {
        this.first = database;
        this.second = new b_2(database, 3);
    }

    public void clear() {

        ((SparseIntArray) this.first).clear();
    }

    public void insertOrUpdate(c2.a_2 connection, Iterable iterable) {
        aa.h.e(connection, "connection");
        Iterator it = iterable.iterator();
        while (it.hasNext()) {
            Object next = it.next();
            // An item is first inserted through first's f(); when that throws, a message matching
            // one of three markers sends the same item to second's e() instead. Any other failure,
            // or one with a null message, is rethrown and stops the loop, leaving earlier items
            // written.
            try {
                ((u1.c_2) this.first).f(connection, next);
            } catch (SQLException e) {
                String message = e.getMessage();
                if (message == null) {
                    throw e;
                }
                if (ha.i_2.O(message, "unique", true) || ha.i_2.O(message, "2067", false) || ha.i_2.O(message, "1555", false)) {
                    ((u1.c_2) this.second).e(connection, next);
                } else {
                    throw e;
                }
            }
        }
    }

    @Override
    public s_2 j(com.google.android.gms.internal.measurement.n_2 event) {
        // The topic is applied to a new child from A() and marked true in the child's map, leaving
        // the parent object unchanged.
        s_2 child = ((s_2) this.first).A();
        String topic = (String) this.second;
        child.C(topic, event);
        ((HashMap) child.s).put(topic, Boolean.TRUE);
        return child;
    }

    @Override
    public Object get() {
        k9.a_2 parser = (k9.a_2) this.first;
        k9.a_2 protoQuery = (k9.a_2) this.second;
        // Each call builds a new i4.i_2 from a fresh parser.get() result.
        return new i4.i_2(new d0_2(12), new c0_2(12), i4.a_2.f, (i4.k_2) parser.get(), protoQuery);
    }

    public void createMarkerFile() {
        String sessionId = (String) this.first;
        try {
            s7.c_2 markerFolder = (s7.c_2) this.second;
            markerFolder.getClass();
            // createNewFile returns false when the file already exists, and that result is
            // ignored.
            new File((File) markerFolder.r, sessionId).createNewFile();
        } catch (IOException e) {
            // A failure to create the marker is logged and swallowed, so callers never see the
            // IOException.
            Log.e("FirebaseCrashlytics", "Error creating marker: ".concat(sessionId), e);
        }
    }

    @Override
    public Object g(m5.n_2 task) {
        n4.b_2 messenger = (n4.b_2) this.first;
        Bundle data = (Bundle) this.second;
        messenger.getClass();
        // Only a successful task whose result bundle holds the "google.messenger" key leads to a
        // new send of data; others come back unchanged.
        if (!task.i()) {
            return task;
        }
        Bundle result = (Bundle) task.g();
        if (result != null && result.containsKey("google.messenger")) {
            return messenger.a(data).j(n4.h.r, n4.d.s);
        }
        return task;
    }

    public String hashKey(b3.e_2 key) {
        String keyId;
        // The cache is locked only for the lookup and the store, so two threads missing the same
        // key can both compute it; both store the same string.
        synchronized ((w3.j_2) this.first) {
            keyId = (String) ((w3.j_2) this.first).a(key);
        }
        if (keyId == null) {
            f3.h digest = (f3.h) ((g3_2) this.second).h();
            try {
                key.a(digest.p);
                byte[] digests = digest.p.digest();
                char[] outputBuffer = w3.n_2.b;
                synchronized (outputBuffer) {
                    for (int i = 0; i < digests.length; i++) {
                        // & 0xFF turns the signed byte into 0 to 255, e.g. -85 becomes 171, whose
                        // nibbles 10 and 11 pick two characters of w3.n_2.a.
                        int value = digests[i] & 0xFF;
                        int buf = i * 2;
                        char[] hexArray = w3.n_2.a;
                        outputBuffer[buf] = hexArray[(value & 0xf0) >>> 4];
                        outputBuffer[buf + 1] = hexArray[value & 15];
                    }
                    // The whole shared buffer becomes the string, so its length sets the id
                    // length; the lock keeps concurrent callers from writing over each other.
                    keyId = new String(outputBuffer);
                }
            } finally {
                ((g3_2) this.second).c(digest);
            }
        }
        // The id is stored on a cache hit as well as after computing it.
        synchronized ((w3.j_2) this.first) {
            ((w3.j_2) this.first).d(key, keyId);
        }
        return keyId;
    }
}
