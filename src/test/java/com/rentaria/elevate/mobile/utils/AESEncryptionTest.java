package com.rentaria.elevate.mobile.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.fail;

import android.app.Application;
import android.util.Base64;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.security.GeneralSecurityException;

/**
 * The encryption of the password kept in the AccountManager.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class AESEncryptionTest {

    @Test
    public void anotherInstanceDecryptsWhatOneEncrypted() throws Exception {
        String encrypted = new AESEncryption().encrypt("s3cret-Pässword");

        assertNotEquals("s3cret-Pässword", encrypted);
        // A fresh IV each time, so the same password never gives the same text twice.
        assertNotEquals(encrypted, new AESEncryption().encrypt("s3cret-Pässword"));
        assertEquals("s3cret-Pässword", new AESEncryption().decrypt(encrypted));
    }

    @Test
    public void rejectsAChangedText() throws Exception {
        byte[] data = Base64.decode(new AESEncryption().encrypt("password"), Base64.NO_WRAP);
        data[data.length - 1] ^= 1;

        try {
            new AESEncryption().decrypt(Base64.encodeToString(data, Base64.NO_WRAP));
            fail("a changed text must not decrypt");
        } catch (GeneralSecurityException expected) {
            // the GCM tag no longer matches
        }
    }
}
