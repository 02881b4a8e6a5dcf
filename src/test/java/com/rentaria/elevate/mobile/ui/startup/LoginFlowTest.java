/*
 * Takes a new user from operator choice to the main screen, checking each guard on the way. Login
 * stays disabled until both fields are filled, and a wrong password brings the error dialog and
 * clears the password. The right password leads to device naming, where Next stays disabled until
 * a name is typed. The main screen is then started and the registration is kept with the chosen
 * name. The user is reset first so a device slot is free.
 */
package com.rentaria.elevate.mobile.ui.startup;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.rentaria.elevate.mobile.R;
import com.rentaria.elevate.mobile.SignIn;
import com.rentaria.elevate.mobile.StartApp;
import com.rentaria.elevate.mobile.ui.main.view.activity.MainActivity;
import com.rentaria.elevate.mobile.utils.SharedPreferencesUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/**
 * Jobs 2 and 3 from the start: a user picks the operator, is kept from signing in with an empty
 * field and told when the password is wrong, signs in, names the new device and reaches the main
 * screen.
 */
@RunWith(RobolectricTestRunner.class)
public class LoginFlowTest {

    @Test
    public void operatorLoginErrorsFriendlyNameThenMainScreen() throws Exception {
        // alice has a free device slot only in the data file's state.
        SignIn.reset("alice");
        StartActivity start = StartApp.launch();
        assertTrue(StartApp.runUntil(() -> StartApp.operatorsShown(start) > 0, 30));
        ((RecyclerView) start.findViewById(R.id.recycler_view)).getChildAt(0).performClick();
        assertTrue(StartApp.runUntil(() -> start.findViewById(R.id.edit_text_username) != null, 10));

        EditText username = start.findViewById(R.id.edit_text_username);
        EditText password = start.findViewById(R.id.edit_text_password);
        // An empty field keeps Login off.
        username.setText("alice");
        // Only the username is set, so Login must still be disabled.
        assertFalse(start.findViewById(R.id.text_login).isEnabled());

        // A wrong password is refused with the sign-in error, and the password is cleared.
        password.setText("wrong-pass");
        // With both fields filled, Login becomes enabled.
        assertTrue(start.findViewById(R.id.text_login).isEnabled());
        start.findViewById(R.id.text_login).performClick();
        assertTrue(StartApp.runUntil(() -> ShadowDialog.getLatestDialog() != null, 20));
        Dialog error = ShadowDialog.getLatestDialog();
        assertTrue(StartApp.visibleTexts(error.getWindow().getDecorView())
                .contains(start.getString(R.string.login_error_title)));
        // The password field must be empty after the refusal, so the next attempt starts from a
        // cleared field.
        assertEquals("", password.getText().toString());
        // The error dialog is dismissed before the next attempt so it does not stay over the
        // screen.
        error.dismiss();

        // The right password registers the device, which is then named before the login goes on.
        password.setText("alice-pass");
        start.findViewById(R.id.text_login).performClick();
        assertTrue(StartApp.runUntil(() -> start.findViewById(R.id.edit_text_device_name) != null, 20));
        EditText deviceName = start.findViewById(R.id.edit_text_device_name);
        // Next stays disabled while the device name is empty.
        assertFalse(start.findViewById(R.id.text_next).isEnabled());
        deviceName.setText("Alice's new phone");
        start.findViewById(R.id.text_next).performClick();

        assertTrue(StartApp.runUntil(() -> shadowOf(start).peekNextStartedActivity() != null, 60));
        Intent main = shadowOf(start).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
        // The start screen finishes as it hands over, so back does not return to login.
        assertTrue(start.isFinishing());
        assertNotNull(SharedPreferencesUtil.get().getRegisterCoamResponse());
        // The registration response is stored in preferences and carries the name typed on the
        // naming step.
        assertEquals("Alice's new phone", SharedPreferencesUtil.get().getRegisterCoamResponse().getFriendlyName());
    }
}
