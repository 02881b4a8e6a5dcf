/*
 * Drives the settings screen end to end under Robolectric. Each test signs in, opens Settings from
 * the drawer, then walks its pages by waiting for a view and clicking it. Every helper polls
 * StartApp.runUntil with a bound and fails with the awaited text or prompt, so a page that never
 * appears gives a named failure instead of a null pointer. The PIN dialog is whichever
 * PinEnterFragment is resumed, and rows are found by searching the view tree for their text. The
 * tests change server state they later read back: the PIN, the rating limit and the account's
 * devices.
 */
package com.rentaria.elevate.mobile.ui.settings.view.fragment;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.DialogInterface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.rentaria.elevate.mobile.R;
import com.rentaria.elevate.mobile.SignIn;
import com.rentaria.elevate.mobile.StartApp;
import com.rentaria.elevate.mobile.ui.main.view.activity.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

/**
 * Job 13, settings, signed in as frank (PIN 1234, another device "Frank's tablet"): help, about,
 * legal and device information; the PIN changed, then asked for parental control and device
 * management; a rating limit kept on the stand-in and applied on Home; another device removed.
 */
@RunWith(RobolectricTestRunner.class)
public class SettingsTest {

    @Test
    public void settingsFromTheStart() throws Exception {
        // The returned main screen is what every later step searches: its drawer, its fragment
        // container and its window.
        MainActivity main = SignIn.signIn("frank", "frank-pass");
        // The cast holds only while the drawer's Settings entry puts a SettingsFragment in the
        // main container; open returns whatever fragment is there.
        SettingsFragment settings = (SettingsFragment) open(main, "Settings");
        tap(settings, R.id.fragment_settings_item_help);
        // The help page shows the same tech-support number that StartupDataTest reads from the
        // operator contact.
        shows(main, "+1 555 0102");
        main.onBackPressed();
        tap(settings, R.id.fragment_settings_item_about);
        shows(main, "1.48.12 (148012)");
        // Legal is tapped from the About page without going back, so its item lives under About.
        // Its text arrives later, so the test waits for more than 100 characters rather than
        // matching an exact string.
        tap(settings, R.id.item_legal);
        assertTrue(StartApp.runUntil(() -> ((TextView) settings.getView().findViewById(R.id.legal_text)).length() > 100, 10));
        main.onBackPressed();
        tap(settings, R.id.item_device_information);
        shows(main, "Test phone");
        shows(main, "ACC-1005");
        // Two backs: from device information to About, then from About to the settings menu, where
        // the next tap waits for the PIN item.
        main.onBackPressed();
        main.onBackPressed();

        // The new PIN is kept by the stand-in: it refuses the old one from then on.
        tap(settings, R.id.fragment_settings_item_pin);
        tap(settings, R.id.item_change_pin);
        // The three prompts must come in this order; pin waits for each one with an empty field,
        // so an entry is never typed before the dialog has moved on.
        pin(main, "Enter your current PIN", "1234");
        pin(main, "Enter your new PIN", "4321");
        pin(main, "Confirm your changed PIN", "4321");
        shows(main, "Your PIN has been changed.");
        // Back to the menu; parental control then asks for the PIN afresh, which shows whether the
        // change was kept.
        main.onBackPressed();
        tap(settings, R.id.fragment_settings_item_parental_control);
        // The old PIN is refused here, which proves the change was stored on the server and not
        // only in the dialog.
        pin(main, "Enter your PIN", "1234");
        shows(main, "Incorrect PIN. Please try again.");
        pin(main, "Enter your PIN", "4321");

        // Blocking from Family on keeps the rating below it (TV-Y7) on the stand-in, as the
        // settings read back from it show.
        row(settings, "Family").performClick();
        // The limit is read from the session's user settings, which are refreshed from the server,
        // so the wait ends only once the new value has been read back.
        assertTrue(StartApp.runUntil(() -> "TV-Y7".equals(settings.mSessionData.getUser().getSettings().getMaxParConMediaRating()), 10));
        main.onBackPressed();
        // The menu subtitle reads Enabled while the kept limit is below the top rating; compare
        // the Disabled case at the end of the rating test.
        assertEquals("Enabled", parentalControl(settings));

        tap(settings, R.id.fragment_settings_item_device_management);
        pin(main, "Enter your PIN", "4321");
        // row returns the parent of the matching text, so image_remove is searched among that
        // row's own views and not elsewhere in the list.
        row(settings, "Frank's tablet").findViewById(R.id.image_remove).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The empty message appears only because the removed device was the account's only other
        // one.
        shows(main, "There are no other devices to remove.");

        // Home now blocks the channel's programme, rated above the limit.
        open(main, "Home");
        RecyclerView channels = main.findViewById(R.id.home_trending_swimlane);
        // Each condition guards the next: the lane needs a child, the child needs the blocked
        // container (findViewById can return null), and the container must be visible, since it
        // can exist without showing.
        assertTrue("blocked on Home", StartApp.runUntil(() -> channels.getChildCount() > 0
                && channels.getChildAt(0).findViewById(R.id.container_blocked) != null
                && channels.getChildAt(0).findViewById(R.id.container_blocked).getVisibility() == View.VISIBLE, 20));
    }

    /**
     * Uses a separate user because the lock this test causes outlasts the test and would block the
     * other tests' user.
     */
    @Test
    public void pinChecks() throws Exception {
        // dave (PIN 1234): the app keeps the lock per user in preferences that outlast a test of
        // this class, so the other tests' frank must not be locked.
        MainActivity main = SignIn.signIn("dave", "dave-pass");
        SettingsFragment settings = (SettingsFragment) open(main, "Settings");
        // A changed PIN must be confirmed with the same digits.
        tap(settings, R.id.fragment_settings_item_pin);
        tap(settings, R.id.item_change_pin);
        pin(main, "Enter your current PIN", "1234");
        pin(main, "Enter your new PIN", "1111");
        pin(main, "Confirm your changed PIN", "2222");
        shows(main, "The PINs do not match. Please try again.");
        // After a mismatch the dialog is closed with its own close button, then back returns to
        // the menu.
        pinDialog(main).findViewById(R.id.image_close).performClick();
        main.onBackPressed();

        // Each wrong PIN counts down the attempts left; the fifth locks the PIN for an hour, on
        // every page behind it.
        tap(settings, R.id.fragment_settings_item_parental_control);
        // Five wrong entries: the first gives no count, the second leaves 3, the third 2, the
        // fourth 1, and the fifth locks. The lock message reads 59 minutes, not 60.
        for (String refusal : asList("Incorrect PIN. Please try again.", "Incorrect PIN. You have 3 attempts left.",
                "Incorrect PIN. You have 2 attempts left.", "Incorrect PIN. You have 1 attempt left.",
                "Too many incorrect attempts. Please try again in 59 minutes.")) {
            // pin waits for an empty field, so each wrong PIN is typed only after the dialog has
            // cleared the previous one.
            pin(main, "Enter your PIN", "0000");
            shows(main, refusal);
        }
        // After the blocked button is pressed, the lock is checked from another page behind the
        // PIN.
        pinDialog(main).findViewById(R.id.pin_blocked_button).performClick();
        tap(settings, R.id.fragment_settings_item_device_management);
        // On the locked page the blocked message shows and the PIN field is hidden, so no PIN can
        // be typed there.
        assertTrue(StartApp.runUntil(() -> pinDialog(main) != null
                && pinDialog(main).findViewById(R.id.pin_blocked_message).isShown()
                && !pinDialog(main).findViewById(R.id.pin_text).isShown(), 10));
    }

    /**
     * Checks which rating groups are marked, and which rating is stored, for each choice.
     */
    @Test
    public void ratingGroupsKeepTheRatingBelowThem() throws Exception {
        MainActivity main = SignIn.signIn("frank", "frank-pass");
        SettingsFragment settings = (SettingsFragment) open(main, "Settings");
        tap(settings, R.id.fragment_settings_item_parental_control);
        pin(main, "Enter your PIN", "1234");
        // Unrated is no choice; frank's limit, TV-14, lies in the top group, so only "do not block"
        // is marked.
        assertTrue(StartApp.runUntil(() -> marked(settings).equals(asList("Do not block any content")), 10));
        // The first row is the header, which is why marked starts at index 1.
        assertEquals(asList("Block content rated at or above:", "Children", "Family", "Adults", "Do not block any content"),
                StartApp.visibleTexts(settings.getView().findViewById(R.id.recycler_view)));

        // Children keeps the unrated level as the limit, and the list built again from it marks
        // Children and every group above.
        row(settings, "Children").performClick();
        // The stored limit is the unrated level, NR, the lowest level, so everything rated at or
        // above it is blocked.
        assertTrue(StartApp.runUntil(() -> "NR".equals(settings.mSessionData.getUser().getSettings().getMaxParConMediaRating()), 10));
        // Leaving and opening the page again rebuilds the list from the stored limit; the PIN is
        // asked each time the page is entered.
        main.onBackPressed();
        tap(settings, R.id.fragment_settings_item_parental_control);
        pin(main, "Enter your PIN", "1234");
        assertTrue(StartApp.runUntil(() -> marked(settings).equals(asList("Children", "Family", "Adults")), 10));

        // Not blocking keeps the highest rating and turns parental control off.
        row(settings, "Do not block any content").performClick();
        // Do not block stores TV-MA, the highest rating.
        assertTrue(StartApp.runUntil(() -> "TV-MA".equals(settings.mSessionData.getUser().getSettings().getMaxParConMediaRating()), 10));
        // No reopen is needed here: the list marks only do-not-block right after the click.
        assertEquals(asList("Do not block any content"), marked(settings));
        main.onBackPressed();
        // With the top rating kept, the menu subtitle switches to Disabled.
        assertEquals("Disabled", parentalControl(settings));
    }

    /** Opens a page of the drawer and returns it. */
    private static Fragment open(MainActivity main, String item) throws Exception {
        // The drawer's rows are bound asynchronously, so the lookup is repeated inside the poll.
        RecyclerView drawer = main.findViewById(R.id.rv_drawer_content);
        assertTrue(item, StartApp.runUntil(() -> {
            View label = withText(drawer, item);
            // The click goes to the label's parent row. performClick returns true only when a
            // click listener ran, so the poll retries until the row is wired.
            return label != null && ((View) label.getParent()).performClick();
        }, 10));
        // Without running pending transactions, findFragmentById could still return the previous
        // page.
        main.getSupportFragmentManager().executePendingTransactions();
        return main.getSupportFragmentManager().findFragmentById(R.id.main_fragment_container);
    }

    /** Taps the view of the settings screen with the id once it is shown. */
    private static void tap(SettingsFragment settings, int id) throws Exception {
        // isShown also requires every ancestor to be visible, so a view left on a hidden page does
        // not count.
        assertTrue(StartApp.runUntil(() -> settings.getView().findViewById(id) != null
                && settings.getView().findViewById(id).isShown(), 10));
        settings.getView().findViewById(id).performClick();
    }

    /** The list row of the settings screen that shows the text, once it is shown. */
    private static View row(SettingsFragment settings, String text) throws Exception {
        assertTrue(text, StartApp.runUntil(() -> withText(settings.getView(), text) != null
                && withText(settings.getView(), text).isShown(), 10));
        // Returns the row container, not the text view: the container takes the click and holds
        // siblings such as image_remove.
        return (View) withText(settings.getView(), text).getParent();
    }

    /** Types the PIN into the PIN dialog once it asks with the prompt. */
    private static void pin(MainActivity main, String prompt, String pin) throws Exception {
        // The empty-field check keeps two entries from running together. No button is pressed:
        // setting the text is the only input the dialog gets.
        assertTrue(prompt, StartApp.runUntil(() -> pinDialog(main) != null
                && prompt.equals(((TextView) pinDialog(main).findViewById(R.id.pin_message)).getText().toString())
                && ((EditText) pinDialog(main).findViewById(R.id.pin_text)).length() == 0, 10));
        ((EditText) pinDialog(main).findViewById(R.id.pin_text)).setText(pin);
    }

    /** Waits until the screen, or the PIN dialog on it, shows the text. */
    private static void shows(MainActivity main, String text) throws Exception {
        // The dialog's own view is searched as well, for text that the activity's decor view does
        // not contain.
        assertTrue(text, StartApp.runUntil(() -> StartApp.visibleTexts(main.getWindow().getDecorView()).contains(text)
                || pinDialog(main) != null && StartApp.visibleTexts(pinDialog(main)).contains(text), 10));
    }

    /** The view of the PIN dialog that is up, or null. */
    private static View pinDialog(MainActivity main) {
        for (Fragment fragment : main.getSupportFragmentManager().getFragments()) {
            // Only a resumed PinEnterFragment counts, so one that is paused or leaving is passed
            // over; the first match wins.
            if (fragment instanceof PinEnterFragment && fragment.isResumed()) {
                return fragment.getView();
            }
        }
        return null;
    }

    /** The state that the settings menu gives for parental control. */
    private static String parentalControl(SettingsFragment settings) {
        // The subtitle is looked up inside the parental-control menu item, not anywhere on the
        // screen.
        return ((TextView) settings.getView().findViewById(R.id.fragment_settings_item_parental_control)
                .findViewById(R.id.text_subtitle)).getText().toString();
    }

    /** The rows of the rating page that carry a mark (a lock, or the check of "do not block"). */
    private static List<String> marked(SettingsFragment settings) {
        List<String> marked = new ArrayList<>();
        RecyclerView rows = settings.getView().findViewById(R.id.recycler_view);
        // An absent list yields an empty result; only rows currently attached to the RecyclerView
        // are seen.
        for (int i = 1; rows != null && i < rows.getChildCount(); i++) {
            TextView title = rows.getChildAt(i).findViewById(R.id.text_title);
            // Index 2 of getCompoundDrawables is the right-hand drawable, where a row's lock or
            // check is drawn.
            if (title.getCompoundDrawables()[2] != null) {
                marked.add(title.getText().toString());
            }
        }
        return marked;
    }

    /**
     * Depth-first search returning the first TextView, in child order, whose text equals the given
     * string. contentEquals compares the characters of any CharSequence, including styled text.
     */
    private static View withText(View view, String text) {
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = withText(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
