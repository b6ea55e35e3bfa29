/*
 * Checks SecureStore with AndroidKeyStoreStandIn installed before each test. A value written
 * encrypted is not kept as plain text in the connect_max preferences, and a new store instance
 * reads it back. Writing null removes the value, and a stored value with one flipped bit reads as
 * null.
 */
package app.connect;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;

import android.content.Context;

import org.robolectric.RuntimeEnvironment;

import stubs.keystore.AndroidKeyStoreStandIn;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SecureStoreTest {

    @Before
    public void keystore() {
        AndroidKeyStoreStandIn.install();
    }

    @Test
    public void storesEncryptedAndReadsBack() {
        Context context = RuntimeEnvironment.getApplication();
        SecureStore store = new SecureStore(context, "connect_max", "connect_max");
        store.writeEncrypted("session", "token-123");
        // The raw preference value, read without going through SecureStore.
        String raw = context.getSharedPreferences("connect_max", 0).getString("session", null);
        assertNotEquals("token-123", raw);
        // A fresh instance over the same preferences decrypts the value.
        assertEquals("token-123", new SecureStore(context, "connect_max", "connect_max").readEncrypted("session"));
        // A null write clears the entry, so the next read returns null.
        store.writeEncrypted("session", null);
        assertNull(store.readEncrypted("session"));
    }

    @Test
    public void tamperedValueReadsAsMissing() {
        Context context = RuntimeEnvironment.getApplication();
        SecureStore store = new SecureStore(context, "connect_max", "connect_max");
        store.writeEncrypted("session", "token-123");
        String raw = context.getSharedPreferences("connect_max", 0).getString("session", null);
        // The stored value is Base64 without line breaks. Flipping the low bit of its last byte
        // and writing it back makes the read return null instead of throwing.
        byte[] data = android.util.Base64.decode(raw, android.util.Base64.NO_WRAP);
        data[data.length - 1] ^= 1;
        context.getSharedPreferences("connect_max", 0).edit()
                .putString("session", android.util.Base64.encodeToString(data, android.util.Base64.NO_WRAP)).commit();
        assertNull(store.readEncrypted("session"));
    }
}
