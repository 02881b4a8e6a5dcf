/*
 * Provides the objects that live for the whole app. @Singleton methods run once per component,
 * which caches their result. LayoutInflater and OperatorContact are unscoped, so Dagger calls them
 * at every injection. deviceID receives the Context bound here, and the image loader combines the
 * BackdoorConfig with the image-download OkHttpClient bound in another module.
 */
package com.rentaria.elevate.mobile.di;

import android.content.Context;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.LayoutInflater;

import com.rentaria.elevate.mobile.App;
import com.rentaria.elevate.mobile.api.commons.entities.OperatorContact;
import com.rentaria.elevate.mobile.authentication.AccountAuthenticator;
import com.rentaria.elevate.mobile.authentication.UserSessionData;
import com.rentaria.elevate.mobile.core.Log;
import com.rentaria.elevate.mobile.core.utils.ApplicationUtils;
import com.rentaria.elevate.mobile.di.identifiers.ImageDownloadOkClient;
import com.rentaria.elevate.mobile.epg.misc.TVDBHelper;
import com.rentaria.elevate.mobile.ui.login.model.BackdoorConfig;
import com.rentaria.elevate.mobile.utils.AESEncryption;
import com.rentaria.elevate.mobile.utils.SharedPreferencesUtil;
import com.rentaria.elevate.mobile.utils.web.PicassoImageLoader;

import dagger.Provides;

import java.nio.charset.Charset;
import java.util.UUID;

import javax.inject.Singleton;

import okhttp3.OkHttpClient;

/**
 * Dagger module for the application-wide objects: the application context, the user session, the
 * service URL overrides, the stored MSP credentials, the device id, the channel database, the
 * image loader and the operator contact.
 */
@dagger.Module
public class AppModule {

    private static final String TAG = ApplicationUtils.getTag(AppModule.class);

    /**
     * Preference key of the id made for this installation when the platform gives no Android id.
     */
    private static final String KEY_INSTALLATION_UUID = "KEY_INSTALLATION_UUID";

    /**
     * The Application. It serves as the Context binding and as the context for the authenticator,
     * image loader, database helper and inflater, so none of them holds on to an Activity.
     */
    private final App mApp;

    /**
     * The binding is unscoped, so the component asks for it at every injection point; handing out
     * this one object lets every screen read what UserManagementInteractor fills in.
     */
    private final OperatorContact mOperatorContact = new OperatorContact();

    public AppModule(App app) {
        mApp = app;
    }

    @Provides
    @Singleton
    public Context context() {
        return mApp;
    }

    @Provides
    @Singleton
    public UserSessionData userSession() {
        return new UserSessionData();
    }

    /**
     * Starts from the URLs saved at the last login (UserAuthInteractor saves them), or from an
     * empty config before the first one.
     */
    @Provides
    @Singleton
    public BackdoorConfig backdoorConfig() {
        // Read from the preferences once, since the binding is a singleton; null means nothing has
        // been saved yet.
        BackdoorConfig config = SharedPreferencesUtil.get().getBackdoorConfig();
        return config != null ? config : new BackdoorConfig();
    }

    @Provides
    @Singleton
    public AESEncryption aesEncryption() {
        return new AESEncryption();
    }

    @Provides
    @Singleton
    public AccountAuthenticator advanceTVAccountAuthenticator(AESEncryption encryption) {
        return new AccountAuthenticator(mApp, encryption);
    }

    /**
     * The Android id of the device as a name-based UUID, so the same device always logs in and
     * registers under the same id. Where the platform gives none, a random id is made once and
     * kept in the preferences.
     */
    @Provides
    @Singleton
    public UUID deviceID(Context context) {
        String androidId = Settings.Secure.getString(context.getContentResolver(),
                Settings.Secure.ANDROID_ID);
        if (!TextUtils.isEmpty(androidId)) {
            // Gives a type-3 UUID from the MD5 of the id's UTF-8 bytes. Fixing the charset keeps
            // the bytes, and so the UUID, the same whatever the platform default is.
            return UUID.nameUUIDFromBytes(androidId.getBytes(Charset.forName("UTF-8")));
        }
        String installationId = SharedPreferencesUtil.get().getStringValueForKey(KEY_INSTALLATION_UUID);
        // Made and saved only when no id is stored yet, so later launches read the same value
        // instead of making a new one.
        if (TextUtils.isEmpty(installationId)) {
            installationId = UUID.randomUUID().toString();
            SharedPreferencesUtil.get().saveStringValueForKey(KEY_INSTALLATION_UUID, installationId);
            Log.d(TAG, "No Android id, made installation id " + installationId);
        }
        // The stored string came from UUID.toString, so it parses back. A malformed stored value
        // would make fromString throw IllegalArgumentException.
        return UUID.fromString(installationId);
    }

    @Provides
    @Singleton
    public PicassoImageLoader advanceTVImageLoader(@ImageDownloadOkClient OkHttpClient client,
                                                   BackdoorConfig backdoorConfig) {
        return new PicassoImageLoader(mApp, client, backdoorConfig);
    }

    @Provides
    @Singleton
    public TVDBHelper provideDbHelper() {
        return new TVDBHelper(mApp);
    }

    @Provides
    public LayoutInflater provideLayoutInflater() {
        // Unscoped, so each injection gets a fresh LayoutInflater.from call. The inflater is tied
        // to the application context, so views it inflates use the application theme, not an
        // activity's.
        return LayoutInflater.from(mApp);
    }

    @Provides
    public OperatorContact provideOperatorContact() {
        return mOperatorContact;
    }
}
