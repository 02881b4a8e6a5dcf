/*
 * Registers a new device for an account whose device slots are all taken. After login the app
 * lists the account's devices instead of asking for a device name. Removing one, after a confirm
 * dialog, lets registration go on to naming the device and the main screen. The user's server
 * state is reset first so registrations from earlier runs do not count.
 */
package com.rentaria.elevate.mobile.ui.startup;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.rentaria.elevate.mobile.R;
import com.rentaria.elevate.mobile.SignIn;
import com.rentaria.elevate.mobile.StartApp;
import com.rentaria.elevate.mobile.ui.main.view.activity.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/**
 * Job 3, the device limit: an account with every device slot taken is shown its devices, removes
 * one, and the new device is then registered, named and signed in.
 */
@RunWith(RobolectricTestRunner.class)
public class DeviceLimitTest {

    @Test
    public void removingADeviceLetsTheNewOneRegister() throws Exception {
        // bob has all three of the operator's device slots taken in the data file's state.
        SignIn.reset("bob");
        StartActivity start = StartApp.launch();
        // The operator list loads from the backend, hence the long wait; the first operator is
        // then picked.
        assertTrue(StartApp.runUntil(() -> StartApp.operatorsShown(start) > 0, 30));
        ((RecyclerView) start.findViewById(R.id.recycler_view)).getChildAt(0).performClick();
        assertTrue(StartApp.runUntil(() -> start.findViewById(R.id.edit_text_username) != null, 10));
        ((EditText) start.findViewById(R.id.edit_text_username)).setText("bob");
        ((EditText) start.findViewById(R.id.edit_text_password)).setText("bob-pass");
        start.findViewById(R.id.text_login).performClick();

        // A remove icon appearing marks the point where login has turned into the device list.
        assertTrue(StartApp.runUntil(() -> start.findViewById(R.id.image_remove) != null, 20));
        RecyclerView devices = start.findViewById(R.id.recycler_view);
        assertEquals(3, devices.getChildCount());
        // The third of the three rows is the device to remove; the confirm dialog must name it.
        assertEquals("Work phone", ((TextView) devices.getChildAt(2).findViewById(R.id.text_name)).getText().toString());
        devices.getChildAt(2).findViewById(R.id.image_remove).performClick();

        // The removal is confirmed first; then the registration is tried again and succeeds.
        AlertDialog confirm = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(StartApp.visibleTexts(confirm.getWindow().getDecorView()).toString().contains("Work phone"));
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The device-name field appears only once registration has been retried after the removal.
        assertTrue(StartApp.runUntil(() -> start.findViewById(R.id.edit_text_device_name) != null, 20));
        ((EditText) start.findViewById(R.id.edit_text_device_name)).setText("Bob's new phone");
        start.findViewById(R.id.text_next).performClick();

        // peekNextStartedActivity leaves the intent in place for getNextStartedActivity to read in
        // the assertion below.
        assertTrue(StartApp.runUntil(() -> shadowOf(start).peekNextStartedActivity() != null, 60));
        assertEquals(MainActivity.class.getName(),
                shadowOf(start).getNextStartedActivity().getComponent().getClassName());
    }
}
