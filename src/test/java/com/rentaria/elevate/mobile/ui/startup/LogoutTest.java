/*
 * Checks that a remembered sign-in persists until logout. A relaunch goes straight to the main
 * screen without showing operators. Logout from Settings, after a confirm dialog, finishes the
 * main screen and starts the operator selection again. A second account then signs in on the same
 * phone. Robolectric only records started activities, so each next screen is built by hand from
 * the recorded intent.
 */
package com.rentaria.elevate.mobile.ui.startup;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.rentaria.elevate.mobile.R;
import com.rentaria.elevate.mobile.SignIn;
import com.rentaria.elevate.mobile.StartApp;
import com.rentaria.elevate.mobile.ui.main.view.activity.MainActivity;
import com.rentaria.elevate.mobile.utils.SharedPreferencesUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/**
 * Job 2, logout: a signed-in user who opens the app again is signed in with the remembered
 * account; after logging out from Settings the app is back at the operator selection instead,
 * where another account can sign in on the same phone.
 */
@RunWith(RobolectricTestRunner.class)
public class LogoutTest {

    @Test
    public void rememberedUserIsSignedInUntilLoggingOutFromSettings() throws Exception {
        SignIn.signIn("alice", "alice-pass");

        // Opened again, the app signs the remembered user in without asking.
        StartActivity again = StartApp.launch();
        // The relaunched start screen launches its next activity on its own and shows no
        // operators, which proves the remembered sign-in was used.
        assertTrue(StartApp.runUntil(() -> shadowOf(again).peekNextStartedActivity() != null, 30));
        assertEquals(0, StartApp.operatorsShown(again));
        // Robolectric records the intent without running it, so the main screen is built and set
        // up from that intent.
        MainActivity main = Robolectric.buildActivity(MainActivity.class, shadowOf(again).getNextStartedActivity()).setup().get();

        RecyclerView drawer = main.findViewById(R.id.rv_drawer_content);
        // Every drawer row whose texts include the Settings label is clicked; the loop does not
        // stop at the first.
        for (int i = 0; i < drawer.getChildCount(); i++) {
            View item = drawer.getChildAt(i);
            if (StartApp.visibleTexts(item).contains(main.getString(R.string.drawer_item_settings))) {
                item.performClick();
            }
        }
        assertTrue(StartApp.runUntil(() -> main.findViewById(R.id.fragment_settings_item_logout) != null, 10));
        main.findViewById(R.id.fragment_settings_item_logout).performClick();
        AlertDialog confirm = (AlertDialog) ShadowDialog.getLatestDialog();
        // The confirm dialog must show the logout message before it is accepted.
        assertEquals(main.getString(R.string.log_out_message),
                ((TextView) confirm.findViewById(android.R.id.message)).getText().toString());
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();

        assertTrue(StartApp.runUntil(() -> shadowOf(main).peekNextStartedActivity() != null, 20));
        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(StartActivity.class.getName(), next.getComponent().getClassName());
        // The main screen finishes, so back cannot return to the signed-out account.
        assertTrue(main.isFinishing());
        StartActivity start = Robolectric.buildActivity(StartActivity.class, next).setup().get();
        assertTrue(StartApp.runUntil(() -> StartApp.operatorsShown(start) > 0, 20));

        // Another account of the operator signs in on the same phone, which is registered to it.
        SignIn.reset("erin");
        // This overload signs in from the start screen already shown, rather than launching a new
        // one.
        SignIn.signIn(start, "erin", "erin-pass");
        // The stored registration now belongs to the second account.
        assertEquals("ACC-1004", SharedPreferencesUtil.get().getRegisterCoamResponse().getAccount());
    }
}
