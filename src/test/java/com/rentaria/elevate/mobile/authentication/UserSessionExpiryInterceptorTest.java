/*
 * Signs in, ends the session on the server with a logout through the app's own auth service, then
 * asks for an auth token. That call succeeding shows that the session was renewed and the call was
 * repeated.
 */
package com.rentaria.elevate.mobile.authentication;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import com.rentaria.elevate.mobile.App;
import com.rentaria.elevate.mobile.SignIn;
import com.rentaria.elevate.mobile.api.commons.AuthTokenResponse;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Job 14, session expiry: when the MSP no longer knows the session, the app's next call is answered
 * "no session" (101); the app signs in again with the credentials kept in the account manager and
 * repeats the call, which then succeeds.
 */
@RunWith(RobolectricTestRunner.class)
public class UserSessionExpiryInterceptorTest {

    @Test
    public void anEndedSessionIsRenewedAndTheCallRepeated() throws Exception {
        SignIn.signIn("grace", "grace-pass");
        // The MSP service of the app, as its component hands it to the interceptor.
        UserSessionExpiryInterceptor app = new UserSessionExpiryInterceptor();
        App.get().getAppComponent().inject(app);
        // The session ends on the MSP, as it does after its idle time.
        assertEquals(0, app.mAuthService.logout().toBlocking().first().getStatus());

        // This is the call that meets the ended session.
        AuthTokenResponse token = app.mAuthService.getAuthToken("ndvrService").toBlocking().first();

        assertEquals(0, token.getStatus());
        // The first answer carries status 101, so status 0 together with an auth value shows that
        // the call was repeated after the new sign-in.
        assertNotNull(token.getAuth());
    }
}
