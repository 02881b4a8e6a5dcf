package com.rentaria.elevate.mobile.authentication;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.rentaria.elevate.mobile.App;

import javax.inject.Inject;

/**
 * Service to handle Account authentication. It instantiates the authenticator
 * and returns its IBinder.
 */
public class AdvanceTVAuthenticationService extends Service {
    @Inject
    AccountAuthenticator authenticator;

    @Override
    public IBinder onBind(Intent intent) {
        // Injection is done lazily when binding, so the authenticator exists before getIBinder is
        // called.
        if(authenticator == null) {
            App.get().getAppComponent().inject(this);
        }
        return authenticator.getIBinder();
    }
}
