/*
 * Keeps one shared instance that carries the selected Mso and the registration response between
 * login steps. Callers get it through SingletonHelper.getInstance() and read or replace each value
 * with plain getters and setters, with no synchronization.
 */
package com.rentaria.elevate.mobile.ui.startup.login.temp;

import com.rentaria.elevate.mobile.api.commons.RegisterCoamResponse;
import com.rentaria.elevate.mobile.api.commons.entities.Mso;

@Deprecated
public class LoginDataHelper {

    private LoginDataHelper () {
    };

    public static class SingletonHelper {
        /**
         * Created eagerly when SingletonHelper is first initialized, so every caller shares this
         * one object.
         */
        private static LoginDataHelper instance = new LoginDataHelper();

        public static LoginDataHelper getInstance() {
            return instance;
        }
    }

    private Mso mMso;
    private RegisterCoamResponse mRegistrationResponse;

    public Mso getMso() {
        return mMso;
    }

    public void setMso(Mso mso) {
        mMso = mso;
    }

    public RegisterCoamResponse getRegistrationResponse() {
        return mRegistrationResponse;
    }

    public void setRegistrationResponse(RegisterCoamResponse response) {
        mRegistrationResponse = response;
    }


}
