/*
 * Launches the app with no remembered user and waits until the splash gives way to the operator
 * list, then counts its rows.
 */
package com.rentaria.elevate.mobile.ui.startup;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.rentaria.elevate.mobile.StartApp;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * A new user starts the app: the splash makes way for the stand-in's operators.
 */
@RunWith(RobolectricTestRunner.class)
public class StartActivityTest {

    @Test
    public void startShowsTheOperatorsOfTheBackend() throws Exception {
        StartActivity activity = StartApp.launch();

        // The stand-in serves two operators to phones.
        assertTrue(StartApp.runUntil(() -> StartApp.operatorsShown(activity) > 0, 30));
        // Exactly two operators are listed, the count the backend serves to phones.
        assertEquals(2, StartApp.operatorsShown(activity));
    }
}
