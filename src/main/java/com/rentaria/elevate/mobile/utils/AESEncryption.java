/*
 * Turns a password into Base64 text and back with the one AES key built in the constructor.
 * encrypt draws a 12-byte IV from the shared SecureRandom, encrypts, and puts the IV before the
 * GCM output. decrypt splits the decoded bytes at the same 12-byte offset and lets GCM check the
 * 16-byte tag before it returns text. Both methods create their own Cipher per call, so no cipher
 * state is kept between calls.
 */
package com.rentaria.elevate.mobile.utils;

import android.util.Base64;

import com.rentaria.elevate.mobile.BuildConfig;

import java.nio.charset.Charset;
import java.security.GeneralSecurityException;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.util.Arrays;

import javax.crypto.Cipher;
import javax.crypto.spec.GCMParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * Encrypts the password that AccountAuthenticator keeps in the AccountManager, so it is not
 * stored in clear text. AES-256 in GCM mode with a fresh random IV for each encryption; the key is
 * the SHA-256 of the application id, so it is the same in every run of the app and a password
 * stored by one run can be decrypted by the next. The text form is Base64 of IV followed by the
 * ciphertext.
 */
public class AESEncryption {

    private static final String TRANSFORMATION = "AES/GCM/NoPadding";
    private static final int IV_LENGTH = 12;
    private static final int TAG_LENGTH_BITS = 128;
    private static final Charset UTF_8 = Charset.forName("UTF-8");

    private final SecretKeySpec mKey;
    private final SecureRandom mRandom = new SecureRandom();

    public AESEncryption() {
        try {
            // SHA-256 yields 32 bytes, which makes this an AES-256 key.
            byte[] keyBytes = MessageDigest.getInstance("SHA-256").digest(BuildConfig.APPLICATION_ID.getBytes(UTF_8));
            mKey = new SecretKeySpec(keyBytes, "AES");
        } catch (GeneralSecurityException e) {
            // Every Java platform has SHA-256.
            throw new IllegalStateException(e);
        }
    }

    public String encrypt(String plainText) throws GeneralSecurityException {
        byte[] iv = new byte[IV_LENGTH];
        mRandom.nextBytes(iv);
        Cipher cipher = Cipher.getInstance(TRANSFORMATION);
        cipher.init(Cipher.ENCRYPT_MODE, mKey, new GCMParameterSpec(TAG_LENGTH_BITS, iv));
        // GCM appends the 16-byte tag, so an 8-byte password gives 24 bytes here; with the IV that
        // is 36 bytes, or 48 Base64 characters. An empty password still gives the 16-byte tag.
        byte[] cipherText = cipher.doFinal(plainText.getBytes(UTF_8));

        // copyOf copies the IV and grows the array to full length in one step, leaving the tail
        // free for the ciphertext.
        byte[] result = Arrays.copyOf(iv, IV_LENGTH + cipherText.length);
        System.arraycopy(cipherText, 0, result, IV_LENGTH, cipherText.length);
        return Base64.encodeToString(result, Base64.NO_WRAP);
    }

    /**
     * Throws when the text was not made by encrypt(), e.g. was changed or is not Base64.
     */
    public String decrypt(String encrypted) throws GeneralSecurityException {
        byte[] data = Base64.decode(encrypted, Base64.NO_WRAP);
        // Twelve bytes or fewer cannot hold an IV plus any ciphertext, so such input is rejected
        // before the cipher sees it. An encrypted empty password is 28 bytes and passes.
        if (data.length <= IV_LENGTH) {
            throw new GeneralSecurityException("Encrypted text too short");
        }
        Cipher cipher = Cipher.getInstance(TRANSFORMATION);
        // The IV is taken from the first 12 bytes of data, matching the layout that encrypt
        // writes.
        cipher.init(Cipher.DECRYPT_MODE, mKey, new GCMParameterSpec(TAG_LENGTH_BITS, data, 0, IV_LENGTH));
        // doFinal checks the tag and throws a GeneralSecurityException if any byte was changed,
        // rather than returning altered text.
        return new String(cipher.doFinal(data, IV_LENGTH, data.length - IV_LENGTH), UTF_8);
    }
}
