/*
 * Checks that the application Robolectric creates is App, that App.get returns that same instance,
 * and that the component and every injected field are set once start-up is done.
 */
package com.rentaria.elevate.mobile;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * App start: the manifest's application builds the component and fills its own fields
 * from it.
 */
@RunWith(RobolectricTestRunner.class)
public class AppTest {

    @Test
    public void startWiresTheComponentAndInjectsTheApp() {
        // The cast fails with a ClassCastException if the manifest names another application
        // class.
        App app = (App) RuntimeEnvironment.getApplication();

        assertSame(app, App.get());
        assertNotNull(app.getAppComponent());
        assertNotNull(app.mDbHelper);
        assertNotNull(app.imageLoader);
        assertNotNull(app.availableProductInteractor);
        assertNotNull(app.mAuthenticator);
        assertNotNull(app.mAnalyticsDataManager);
    }
}
