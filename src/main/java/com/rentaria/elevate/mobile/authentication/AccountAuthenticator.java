package com.rentaria.elevate.mobile.authentication;

import android.accounts.AbstractAccountAuthenticator;
import android.accounts.Account;
import android.accounts.AccountAuthenticatorResponse;
import android.accounts.AccountManager;
import android.accounts.AccountManagerCallback;
import android.accounts.AccountManagerFuture;
import android.accounts.NetworkErrorException;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.text.TextUtils;

import com.rentaria.elevate.mobile.core.Log;
import com.rentaria.elevate.mobile.core.utils.ApplicationUtils;
import com.rentaria.elevate.mobile.utils.AESEncryption;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

/**
 * This class is an implementation of AbstractAccountAuthenticator that keeps
 * the MSP credentials in the account manager.
 */
public class AccountAuthenticator extends AbstractAccountAuthenticator {
    private static final String TAG = ApplicationUtils.getTag(AccountAuthenticator.class);
    /**
     * Account type used both to look up and to create the stored account; loading, saving and
     * removal all depend on it matching.
     */
    private static final String TYPE = "com.rentaria.elevate.custom.tbaytel";

    // Authentication Service context
    private final Context context;

    // Auth token type used when saving the account
    private static final String FULL_ACCESS_AUTH_TYPE = "full_access";

    // An auth token type
    private static final String AUTHTOKEN_TYPE_FULL_ACCESS = "Full access";

    // Full access auth token label
    private static final String AUTHTOKEN_TYPE_FULL_ACCESS_LABEL =
            "Full access to an AdvanceTV account";

    private static final String KEY_USERNAME = "key_username";

    private final AESEncryption encryption;

    private String mspUsername;

    private String mspPassword;

    public AccountAuthenticator(Context context, AESEncryption encryption) {
        super(context);
        this.context = context;
        this.encryption = encryption;
        // Credentials are read once at construction; later changes made outside this instance are
        // seen only after reloadCredentials.
        loadAccount(context);
    }

    /**
     * attempt to load MSP credentials
     */
    public void reloadCredentials() {
        this.loadAccount(context);
    }

    /**
     * Loads msp credentials from accounts manager
     *
     * @param context - Context.
     */
    private void loadAccount(Context context) {

        // Only the first account of this type is used when more than one exists.
        final AccountManager manager = AccountManager.get(context);
        final Account availableAccounts[] = manager.getAccountsByType(TYPE);

        // With no account, any previously loaded credentials are left unchanged.
        if(availableAccounts.length > 0) {
            // A failure to read or decrypt clears both fields, so hasValidUserData then reports
            // false.
            try {
                this.mspUsername = manager.getUserData(availableAccounts[0], AccountAuthenticator.KEY_USERNAME);
                this.mspPassword = this.encryption.decrypt(
                        manager.getPassword(availableAccounts[0]));
            } catch (Exception e) {
                this.mspUsername = null;
                this.mspPassword = null;
            }
        }
    }

    /**
     * Checks whether username and user password are set.
     *
     * @return - true if username and user password are set else false.
     */
    public boolean hasValidUserData() {

        // Both values must be non-null and non-empty.
        return !TextUtils.isEmpty(this.mspUsername) &&
                !TextUtils.isEmpty(this.mspPassword);
    }

    /**
     * Returns MSP username
     *
     * @return String user name.
     */
    public String getUsername() {
        return this.mspUsername;
    }

    /**
     * Returns MSP password
     *
     * @return String user password.
     */
    public String getPassword() {
        return this.mspPassword;
    }

    @Override
    public Bundle addAccount(AccountAuthenticatorResponse response, String accountType,
                             String authTokenType, String[] requiredFeatures, Bundle options)
            throws NetworkErrorException {
        Log.d(TAG, "Add account called");
        // Returns an empty bundle, so no account is created through this entry point; accounts are
        // added only by saveAccount.
        return new Bundle();
    }

    @Override
    public Bundle confirmCredentials(
            AccountAuthenticatorResponse response, Account account, Bundle options)
            throws NetworkErrorException {
        return null;
    }

    @Override
    public Bundle editProperties(AccountAuthenticatorResponse response, String accountType) {
        return null;
    }

    @Override
    public Bundle getAuthToken(
            AccountAuthenticatorResponse response, Account account, String authTokenType,
            Bundle options) throws NetworkErrorException {
        Log.d(TAG, "getAuthToken called");
        // Returns an empty bundle; no token is issued through this path.
        return new Bundle();
    }

    @Override
    public String getAuthTokenLabel(String authTokenType) {
        if (AUTHTOKEN_TYPE_FULL_ACCESS.equals(authTokenType)) {
            return AUTHTOKEN_TYPE_FULL_ACCESS_LABEL;
        } else {
            return authTokenType + " (Label)";
        }
    }

    @Override
    public Bundle updateCredentials(
            AccountAuthenticatorResponse response, Account account, String authTokenType,
            Bundle options) throws NetworkErrorException {
        return null;
    }

    @Override
    public Bundle hasFeatures(
            AccountAuthenticatorResponse response, Account account, String[] features)
            throws NetworkErrorException {
        // This call is used to query whether the Authenticator supports
        // specific features. We always return false (no) for any queries.
        final Bundle result = new Bundle();
        result.putBoolean(AccountManager.KEY_BOOLEAN_RESULT, false);
        return result;
    }

    @Override
    public Bundle getAccountRemovalAllowed(AccountAuthenticatorResponse response, Account account)
            throws NetworkErrorException {
        Log.d(TAG, "Authenticator caught account removal:"+response+" ---account --  "+ account);
        // The cached credentials are dropped as soon as removal is requested, before the result is
        // known.
        this.mspUsername = null;
        this.mspPassword = null;
        return super.getAccountRemovalAllowed(response, account);
    }

    /**
     * Removes all accounts having TYPE = {@link #TYPE}
     *
     * @return - true if credentials were cleared otherwise false.
     */
    public boolean clearCredentials() {

        // Starts true, so with no accounts to remove the method reports success.
        boolean removed = true;

        for(final AccountManagerFuture<Boolean> result : this.removeAccounts()) {

            try {
                // Waits up to five seconds per account; a timeout or error marks the whole clear
                // as failed but still waits on the remaining futures.
                removed = removed && result.getResult(5, TimeUnit.SECONDS);
            } catch (Exception e) {
                Log.e(TAG, "failed to obtain removeAccount() result", e);
                removed = false;
            }
        }

        return removed;
    }

    /**
     * Removes all accounts with TYPE = {@link AccountAuthenticator#TYPE}
     *
     * @return - List
     */
    private List<AccountManagerFuture<Boolean>> removeAccounts() {

        final AccountManager manager = AccountManager.get(this.context);
        final Account[] accountsByType = manager.getAccountsByType(TYPE);

        final List<AccountManagerFuture<Boolean>> result = new ArrayList<>(accountsByType.length);

        for (final Account account : accountsByType) {
            result.add(this.removeAccount(manager, account));
        }

        // Cached credentials are cleared right after the removals are requested, whether or not
        // they succeed.
        this.mspUsername = null;
        this.mspPassword = null;

        return result;
    }

    /**
     * Removes account from {@link AccountManager} in a background thread
     *
     * @param manager - account manager
     * @param account - account to remove
     *
     * @return AccountManagerFuture
     */
    private AccountManagerFuture<Boolean> removeAccount(
            final AccountManager manager, final Account account) {

        // Each removal gets its own looper thread for the callback, so the caller can block on the
        // future without also blocking the thread that delivers the result.
        HandlerThread handlerThread = new HandlerThread("RemoveAccount");
        handlerThread.start();
        Handler handler = new Handler(handlerThread.getLooper());

        return manager.removeAccount(
                account, new AccountManagerCallback<Boolean>() {

                    public void run(AccountManagerFuture<Boolean> future) {

                        try {
                            boolean result = future.getResult();
                            // The thread is quit on both the success and the failure path so it
                            // does not outlive the callback.
                            handlerThread.quit();
                            Log.d(TAG,"Remove account returned result : "+result);
                        } catch (Exception e) {
                            handlerThread.quit();
                            Log.e(TAG, "Remove account failed", e);
                        }
                    }
                },
                handler);
    }

    /**
     * Saves a new account to account manager
     * @param username - username
     * @param password - password
     */
    public void saveAccount(String username, String password) {

        final AccountManager manager = AccountManager.get(this.context);
        // The account is always named "Elevate", so a second save under the same type and name is
        // not added again and saved comes back false.
        final Account account = new Account("Elevate", TYPE);

        try {
            final Bundle userData = new Bundle();
            userData.putString(AccountAuthenticator.KEY_USERNAME, username);
            // save the user data
            final boolean saved = manager.addAccountExplicitly(
                    account, this.encryption.encrypt(password), userData);
            // store a placeholder auth token
            manager.setAuthToken(account, FULL_ACCESS_AUTH_TYPE, "dummy-token");

            // The in-memory credentials change only when the account manager really added the
            // account.
            if(saved) {
                this.mspUsername = username;
                this.mspPassword = password;
            }

            Log.d(TAG, "saveAccount completed: Saved[" + saved + "]");
        } catch (Exception e) {
            Log.e(TAG, "failed to save account", e);
        }
    }
}
