/*
 * Keeps DRM key set ids on the device so a stream can reuse an offline license instead of fetching
 * a new key from the backend. The constructor opens an EncryptedSharedPreferences store.
 * storeKeySetId AES-encrypts a key set id and saves it as Gson JSON together with an absolute
 * expiry, keyed by the Base64 stream id. loadKeySetId reverses this and returns the id only while
 * the entry is unexpired. cleanUpOfflineKeys drops expired entries.
 */
package com.rentaria.elevate.mobile.player.player.exo;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Base64;
import android.util.Log;
import android.util.Pair;

import androidx.security.crypto.EncryptedSharedPreferences;
import androidx.security.crypto.MasterKey;

import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.Date;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import javax.crypto.Cipher;
import javax.crypto.SecretKey;
import javax.crypto.spec.SecretKeySpec;

public class OfflineKeyManager {

    private static final String TAG = OfflineKeyManager.class.getName();
    /**
     * Stays null if the constructor failed; store and load then throw inside their own try blocks
     * and only log, while cleanUpOfflineKeys checks for null explicitly.
     */
    private SharedPreferences mCacheKeys = null;
    /**
     * Built on first use by generateKey and reused for every encrypt and decrypt afterwards.
     */
    private SecretKey mSecretKey;

    public OfflineKeyManager(Context context) {
        try {
            // Remove old unencrypted key map
            SharedPreferences oldKeys = context.getSharedPreferences("OfflineKeys", Context.MODE_PRIVATE);
            // Entries in the old store are deleted, not migrated, so streams saved there need a
            // new key from the backend.
            if (!oldKeys.getAll().isEmpty()) {
                context.deleteSharedPreferences("OfflineKeys");
                Log.d(TAG, "[DRM] OfflineKeyManager(): Old shared preferences 'OfflineKeys' removed");
            }

            // Create or open the encrypted key map
            mCacheKeys = EncryptedSharedPreferences.create(
                    context,
                    "EncryptedOfflineKeys",
                    new MasterKey.Builder(context)
                            .setKeyScheme(MasterKey.KeyScheme.AES256_GCM)
                            .build(),
                    EncryptedSharedPreferences.PrefKeyEncryptionScheme.AES256_SIV,
                    EncryptedSharedPreferences.PrefValueEncryptionScheme.AES256_GCM);
        } catch (Exception e) {
            // A failure here leaves mCacheKeys null for the lifetime of this instance.
            Log.e(TAG, "[DRM] OfflineKeyManager(): failed to create/load offline DRM key cache", e);
        }
    }

    public void storeKeySetId(byte[] streamId, byte[] keySetId, Pair<Long, Long> expiryTime) {
        // With no expiry nothing is stored, so a later loadKeySetId for this stream returns null.
        if (expiryTime == null) {
            return;
        }

        try {
            // NO_WRAP keeps the Base64 text on one line so it works as a preference key; storing
            // the same stream id again replaces the earlier entry.
            String id = Base64.encodeToString(streamId, Base64.NO_WRAP);
            OfflineKeySet offlineKeySet = new OfflineKeySet(expiryTime, encrypt(keySetId));
            String jsonObjectStr = new Gson().toJson(offlineKeySet);
            Log.d(TAG, "[DRM] storeKeySetId expiry " + new Date(offlineKeySet.expireTimeStamp));
            // apply() writes asynchronously, so no write error reaches the catch below.
            mCacheKeys.edit().putString(id, jsonObjectStr).apply();
        } catch (Exception e) {
            Log.e(TAG, "[DRM] storeKeySetId: fail to save drm key", e);
        }
    }

    public byte[] loadKeySetId(byte[] streamId) {
        try {
            String id = Base64.encodeToString(streamId, Base64.NO_WRAP);
            String jsonObj =  mCacheKeys.getString(id, null);
            if (jsonObj != null) {
                OfflineKeySet offlineKeySet = new Gson().fromJson(jsonObj, OfflineKeySet.class);
                // An expired entry is left in the store here; only cleanUpOfflineKeys removes
                // entries.
                if (offlineKeySet != null && !offlineKeySet.isExpired()) {
                    Log.d(TAG, "[DRM] loadKeySetId returning key id with expiry " + new Date(offlineKeySet.expireTimeStamp));
                    // If decryption fails, decrypt returns null and that null is returned
                    // directly, without the log line below.
                    return decrypt(offlineKeySet.encryptedKeySetId);
                }
            }
        } catch (Exception e) {
            Log.e(TAG, "[DRM] loadKeySetId: fail to load drm key", e);
        }

        Log.d(TAG, "[DRM] loadKeySetId(): return null, get a new DRM key from the backend");
        return null;
    }

    public void cleanUpOfflineKeys() {
        if (mCacheKeys == null) {
            Log.e(TAG, "[DRM] Cannot clean up offline keys: SharedPreferences is null");
            return;
        }
        try {
            Gson gson = new Gson();
            Map<String, ?> map = mCacheKeys.getAll();
            // Expired keys are gathered during the scan and removed only after it, so the map is
            // not edited while being iterated.
            ArrayList<String> unusedList = new ArrayList<>();
            for (Map.Entry<String, ?> entry : map.entrySet()) {
                // Every value is expected to be a JSON string; a value of another type or text
                // Gson cannot parse jumps to the catch, which wipes the whole store.
                String sValue = (String) entry.getValue();
                if(sValue == null) {
                    continue;
                }

                OfflineKeySet offlineKeySet = gson.fromJson(sValue, OfflineKeySet.class);
                if (offlineKeySet.isExpired()) {
                    unusedList.add(entry.getKey());
                }
            }
            int size = unusedList.size();
            if (size > 0) {
                Log.e(TAG, "[DRM] cleaning up " + size + " drm keys");
                for (String key: unusedList) {
                    mCacheKeys.edit().remove(key).apply();
                }
            } else {
                Log.e(TAG, "[DRM] no expired drm keys found");
            }
        } catch (Exception e) {
            Log.e(TAG, "[DRM] fail to cleanup old drm keys", e);
            try {
                // Clearing every entry means each stream must fetch a new key on its next load.
                mCacheKeys.edit().clear().apply();
            } catch(Exception e2) {
                Log.e(TAG, "[DRM] Also failed to clear keys", e2);
            }
        }
    }

    public SecretKey generateKey(){
        if(mSecretKey != null){
            return mSecretKey;
        }
        String key = "PLACEHOLDER_AES_KEY_32_BYTES_000";
        // encrypt and decrypt both use this same key, so ids stored earlier can only be read back
        // with these exact key bytes.
        mSecretKey= new SecretKeySpec(key.getBytes(), "AES");
        return mSecretKey;
    }

    private byte[] encrypt(byte[] input){
        try {
            // The transformation must be identical in encrypt and decrypt, or doFinal fails on
            // stored data.
            Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
            cipher.init(Cipher.ENCRYPT_MODE,generateKey());
            return cipher.doFinal(input);
        } catch (Exception e) {
            Log.e(TAG,"fail to encrypt String " + input,e);
        }
        return null;
    }

    private byte[] decrypt(byte[] input){
        try {
            Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
            cipher.init(Cipher.DECRYPT_MODE,generateKey());
            return  cipher.doFinal(input);
        } catch (Exception e) {
            Log.e(TAG,"fail to descrypt String " + input,e);
        }
        return null;
    }

    /**
     * Shape of each stored JSON value: an absolute expiry in milliseconds plus the encrypted key
     * set id.
     */
    public class OfflineKeySet {
        // Time stamp in milliseconds
        public long expireTimeStamp;
        // Encrypted
        public byte[] encryptedKeySetId;

        public OfflineKeySet(Pair<Long, Long> keyLiceExp, byte[] encryptedKeySetIdParam) {
            // the key expiration is set to 60 minutes before the earlier of the two expirations (in seconds)
            expireTimeStamp = System.currentTimeMillis()
                    + TimeUnit.SECONDS.toMillis(Math.min(keyLiceExp.first, keyLiceExp.second))
                    - TimeUnit.MINUTES.toMillis(60);
            encryptedKeySetId = encryptedKeySetIdParam;
        }

        boolean isExpired() {
            // Strictly greater, so the entry still counts as valid at the exact expiry
            // millisecond.
            return System.currentTimeMillis() > expireTimeStamp;
        }
    }
}
