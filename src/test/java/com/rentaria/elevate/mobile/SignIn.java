/*
 * Test helper that drives the sign-in screens by their view ids and returns the MainActivity that
 * results. The two-argument form resets the account and launches a new start screen. The
 * three-argument form works on a given start screen: it clicks the first operator, fills in the
 * login, names the device when asked, and builds the main activity from the intent the start
 * screen sends.
 */
package com.rentaria.elevate.mobile;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.rentaria.elevate.mobile.ui.main.view.activity.MainActivity;
import com.rentaria.elevate.mobile.ui.startup.StartActivity;

import org.robolectric.Robolectric;

import java.io.IOException;

import okhttp3.OkHttpClient;
import okhttp3.Request;

/**
 * Signs a user in the way a person does, on the user's account of the stand-in just reset: from
 * the start screen, picks the first operator (the stand-in's "Rentaria TV"), logs in, names the
 * device when asked, and opens the main screen that the start hands over to.
 */
public final class SignIn {

    /**
     * Only static helpers, so there are no instances.
     */
    private SignIn() {
    }

    public static MainActivity signIn(String username, String password) throws Exception {
        // Each test is a new device: the account starts again from the stand-in's data file, so
        // that its device limit is not used up by earlier tests.
        reset(username);
        return signIn(StartApp.launch(), username, password);
    }

    /**
     * Signs in from a start screen that is showing, or about to show, the operator selection.
     */
    public static MainActivity signIn(StartActivity start, String username, String password) throws Exception {
        // Waits up to 30 seconds for the operator list to lay out at least one item, so that the
        // first child exists to be clicked.
        assertTrue("operators shown", StartApp.runUntil(() -> StartApp.operatorsShown(start) > 0, 30));
        RecyclerView operators = start.findViewById(R.id.recycler_view);
        operators.getChildAt(0).performClick();

        // The login form appears in the same activity, so its fields are looked up on start.
        assertTrue("login shown", StartApp.runUntil(() -> start.findViewById(R.id.edit_text_username) != null, 10));
        ((EditText) start.findViewById(R.id.edit_text_username)).setText(username);
        ((EditText) start.findViewById(R.id.edit_text_password)).setText(password);
        start.findViewById(R.id.text_login).performClick();

        // A device the account does not know yet is named before the login goes on.
        assertTrue("signed in", StartApp.runUntil(() -> {
            EditText deviceName = start.findViewById(R.id.edit_text_device_name);
            // The name is filled in only while the field is empty, so it is typed, and Next is
            // clicked, just once even if the form stays on screen across several polls.
            if (deviceName != null && deviceName.getText().length() == 0) {
                deviceName.setText("Test phone");
                start.findViewById(R.id.text_next).performClick();
            }
            // Peeking leaves the intent queued, so getNextStartedActivity below still returns it.
            return shadowOf(start).peekNextStartedActivity() != null;
        }, 60));
        Intent main = shadowOf(start).getNextStartedActivity();
        assertNotNull(main.getComponent());
        // setup takes the new activity through create, start and resume, using the intent that the
        // start screen sent.
        return Robolectric.buildActivity(MainActivity.class, main).setup().get();
    }

    /**
     * Puts the account back as the stand-in's data file has it, leaving the other accounts alone.
     */
    public static void reset(String username) throws IOException {
        // The username goes into the query unencoded. The response is closed unread, so any status
        // counts as done, and only a network failure throws.
        new OkHttpClient().newCall(new Request.Builder()
                .url("https://client-auth.service.example/stub/reset?user=" + username).build()).execute().close();
    }
}
