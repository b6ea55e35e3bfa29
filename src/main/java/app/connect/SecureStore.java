/*
 * Keeps string values in a private SharedPreferences file, encrypted with an AES-256 GCM key held
 * in the Android keystore under keyAlias. writeEncrypted lets the cipher choose the IV and stores
 * IV plus ciphertext as Base64. readEncrypted decodes the value, takes its first 12 bytes as the
 * IV and decrypts the rest. Both go through getOrCreateKey, which reuses the keystore entry or
 * generates it on first use. Both are synchronized on the instance, so a read and a write never
 * interleave.
 */
package app.connect;

import android.content.Context;
import android.content.SharedPreferences;
import android.security.keystore.KeyGenParameterSpec;
import android.security.keystore.KeyProperties;
import android.util.Base64;
import android.util.Log;

import kotlin.text.Charsets;
import kotlin.collections.ArraysKt;
import java.io.IOException;
import java.security.InvalidAlgorithmParameterException;
import java.security.Key;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.NoSuchProviderException;
import java.security.UnrecoverableKeyException;
import java.security.cert.CertificateException;

import javax.crypto.Cipher;
import javax.crypto.KeyGenerator;
import javax.crypto.SecretKey;
import javax.crypto.spec.GCMParameterSpec;

public final class SecureStore {
    public final java.lang.String keyAlias;
    @org.jetbrains.annotations.NotNull()
    public final android.content.SharedPreferences prefs;
    
    public SecureStore(@org.jetbrains.annotations.NotNull()
    android.content.Context context, @org.jetbrains.annotations.NotNull()
    java.lang.String prefsName, java.lang.String keyAlias) {
        super();
        this.keyAlias = keyAlias;
        // MODE_PRIVATE makes the preferences file accessible only to this app.
        this.prefs = context.getApplicationContext().getSharedPreferences(prefsName, Context.MODE_PRIVATE);
    }
    
    /**
     * Returns null when the key is absent and also when decoding or decryption fails, for example
     * if the keystore key was replaced or the stored text is not valid Base64. Failures are logged
     * with the key and exception class only.
     */
    @org.jetbrains.annotations.Nullable()
    public final synchronized java.lang.String readEncrypted(@org.jetbrains.annotations.NotNull()
    java.lang.String key) {
        SharedPreferences prefs = this.prefs;
        java.lang.String decrypted = null;
        // A null default means an absent key returns null at once, before any keystore access.
        java.lang.String stored = prefs.getString(key, null);
        if (stored == null) {
            return null;
        }
        try {
            byte[] data = Base64.decode(stored, Base64.NO_WRAP);
            Cipher cipher = Cipher.getInstance("AES/GCM/NoPadding");
            // the first 12 bytes of the stored value are the IV
            cipher.init(Cipher.DECRYPT_MODE, getOrCreateKey(), new GCMParameterSpec(128, data, 0, 12));
            // Everything after the IV is ciphertext followed by the 128-bit GCM tag. doFinal
            // checks the tag and throws if the data was altered, and that exception lands in the
            // catch. A value shorter than 12 bytes already fails when the parameter spec is built.
            byte[] plain = cipher.doFinal(data, 12, data.length - 12);
            decrypted = new java.lang.String(plain, Charsets.UTF_8);
        } catch (Exception e) {
            Log.w("ConnectSecureStore",
                    "\u043d\u0435 \u0443\u0434\u0430\u043b\u043e\u0441\u044c \u0440\u0430\u0441\u0448\u0438\u0444\u0440\u043e\u0432\u0430\u0442\u044c "
                    + key + ": " + e.getClass().getSimpleName());
        }
        return decrypted;
    }
    
    /**
     * Returns the entry under keyAlias if it is a SecretKey. Otherwise it generates and returns a
     * new 256-bit AES key, limited to GCM without padding and to encrypt and decrypt, under that
     * alias.
     */
    public final javax.crypto.SecretKey getOrCreateKey() throws IOException, InvalidAlgorithmParameterException,
            KeyStoreException, NoSuchAlgorithmException, NoSuchProviderException, UnrecoverableKeyException,
            CertificateException {
        KeyStore keyStore = KeyStore.getInstance("AndroidKeyStore");
        SecretKey secretKey = null;
        // The keystore must be loaded before any lookup; AndroidKeyStore takes no input stream,
        // hence null.
        keyStore.load(null);
        java.lang.String keyAlias = this.keyAlias;
        Key existing = keyStore.getKey(keyAlias, null);
        if (existing instanceof SecretKey) {
            secretKey = (SecretKey) existing;
        }
        if (secretKey != null) {
            return secretKey;
        }
        KeyGenerator generator = KeyGenerator.getInstance("AES", "AndroidKeyStore");
        generator.init(new KeyGenParameterSpec.Builder(keyAlias,
                KeyProperties.PURPOSE_ENCRYPT | KeyProperties.PURPOSE_DECRYPT).setBlockModes("GCM")
                .setEncryptionPaddings("NoPadding").setKeySize(256).build());
        return generator.generateKey();
    }
    
    public final synchronized void writeEncrypted(@org.jetbrains.annotations.NotNull()
    java.lang.String name, @org.jetbrains.annotations.Nullable()
    java.lang.String value) {
        try {
            // A null value removes the entry instead of storing anything, so a later readEncrypted
            // returns null.
            if (value == null) {
                // commit writes synchronously, so the change is on disk when the method returns.
                prefs.edit().remove(name).commit();
                return;
            }
            Cipher cipher = Cipher.getInstance("AES/GCM/NoPadding");
            // No IV is supplied, so the cipher generates one. It has to be read back with getIV
            // after init and stored with the ciphertext, or the value cannot be decrypted later.
            cipher.init(Cipher.ENCRYPT_MODE, getOrCreateKey());
            byte[] iv = cipher.getIV();
            byte[] bytes = value.getBytes(Charsets.UTF_8);
            byte[] encrypted = cipher.doFinal(bytes);
            SharedPreferences.Editor editor = prefs.edit();
            // stored as IV followed by the ciphertext
            editor.putString(name, Base64.encodeToString(ArraysKt.plus(iv, encrypted), Base64.NO_WRAP)).commit();
        } catch (Throwable thrown) {
            // Any failure, checked or not, reaches the caller unchanged, whereas readEncrypted
            // turns errors into null.
            throw rethrow(thrown);
        }
    }
    
    // rethrows checked exceptions without wrapping them
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
