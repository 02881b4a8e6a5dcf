/*
 * Builds and shows the app's localized alert dialogs for errors, confirmations and notices. Each
 * static method reads its title, body and button labels from the Activity's string resources. It
 * fills placeholders such as {OP_NUMBER}, {CODE}, {ERROR_CODE} and {DEVICE_NAME}, then passes the
 * texts to showAlert, showSimpleAlert or showAndLogSimpleAlert, which are inherited from
 * BaseMessage. Every method except showAgeConfirmation returns the AlertDialog those helpers give
 * back. The recording error methods pick their body text by a numeric error code and fall back to
 * a generic text. The class keeps no state between calls.
 */
package com.rentaria.elevate.mobile.ui.dialogs;

import android.app.Activity;
import android.content.DialogInterface;
import android.os.Handler;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.rentaria.elevate.mobile.App;
import com.rentaria.elevate.mobile.R;
import com.rentaria.elevate.mobile.player.player.base.bookmark.BookMarkUtils;
import com.rentaria.elevate.mobile.ui.playback.tv.FragmentTvPlayer;
import com.rentaria.elevate.mobile.ui.vod.view.fragment.BrowseVodFragment;

/**
 * Works only through static methods and the inherited helpers, and has no fields, so each call
 * depends only on its own arguments.
 */
public class Dialogs extends BaseMessage {
    public Dialogs() {

    }

    /**
     * Overload that passes a null listener to the three-argument form, so this method attaches no
     * callback of its own to the OK button.
     */
    public static AlertDialog showSubscriptionInfoDialog(Activity activity, String opNumber) {
        return showSubscriptionInfoDialog(activity, opNumber, null);
    }

    public static AlertDialog showSubscriptionInfoDialog(Activity activity, String opNumber, DialogInterface.OnClickListener onClickListener) {
        // String.replace throws NullPointerException when the replacement is null, so a null
        // operator number is turned into an empty string and the {OP_NUMBER} placeholder is simply
        // removed from the text.
        opNumber = opNumber == null ? "" : opNumber;
        // replace swaps every occurrence of the placeholder; if the resource text has no
        // placeholder, the body is returned unchanged.
        String body = activity.getResources().getString(R.string.error_message_subscription_message_not_subscribed).replace("{OP_NUMBER}", opNumber);

        // Only the first button slot is filled, with the OK label and the caller's listener; the
        // trailing nulls leave the other slots and the final argument empty.
        return showAlert(activity, activity.getResources().getString(R.string.error_message_title_subscription), body, true,
                activity.getResources().getString(R.string.ok), onClickListener, null, null, null,null, null);
    }

    /**
     * This no-code variant reads a different body resource from the overload below, which needs a
     * {CODE} placeholder.
     */
    public static AlertDialog showCommonError(Activity activity) {
        String title = activity.getResources().getString(R.string.common_error);
        String body = activity.getResources().getString(R.string.error_message_generic_title);

        return showAndLogSimpleAlert(activity, title, body, false,
                activity.getResources().getString(R.string.ok));
    }

    public static AlertDialog showCommonError(Activity activity, int errorCode) {
        String title = activity.getResources().getString(R.string.common_error);
        // Example: errorCode 42 turns each "{CODE}" in the body into "42", and a negative code
        // such as -1 appears as "-1".
        String body = activity.getResources().getString(R.string.error_message_generic_title_ios).replace("{CODE}", String.valueOf(errorCode));

        return showAndLogSimpleAlert(activity, title, body, false,
                activity.getResources().getString(R.string.ok));
    }

    /**
     * deviceName must not be null, because replace would throw a NullPointerException; unlike the
     * operator number, it is not defaulted to an empty string.
     */
    public static AlertDialog showRemoveDevice(Activity activity, String deviceName, DialogInterface.OnClickListener listener) {
        String body = activity.getResources().getString(R.string.RemoveDeviceConfirmation).replace("{DEVICE_NAME}", deviceName);
        // The Remove label and the caller's listener fill the first button slot, and the Cancel
        // label goes after the two nulls with no listener.
        return showAlert(activity, activity.getResources().getString(R.string.title_remove_device), body, true,
                activity.getResources().getString(R.string.remove), listener, null, null,
                activity.getResources().getString(R.string.cancel),  null, null);
    }

    public static AlertDialog showNetworkError(Activity activity) {
        String title = activity.getResources().getString(R.string.network_error_title);
        String body = activity.getResources().getString(R.string.network_error_body);

        return showAndLogSimpleAlert(activity, title, body, true,
                activity.getResources().getString(R.string.ok));
    }

    /**
     * The caller's listener is attached to the single OK button, so the caller reacts when the
     * user acknowledges the change.
     */
    public static AlertDialog showNetworkChanged(Activity activity, DialogInterface.OnClickListener listener) {
        String title = activity.getResources().getString(R.string.error_network_connection_changed);
        String body = activity.getResources().getString(R.string.error_network_connection_features);

        return showAlert(activity, title, body, true,
                activity.getResources().getString(R.string.ok), listener, null, null, null, null, null);
    }

    public static AlertDialog showMirroringNotAllowed(Activity activity) {
        // The title is null and only the body text and OK button are supplied; activity.getString
        // reads from the same resources as getResources().getString.
        return showSimpleAlert(activity, null,  activity.getString(R.string.screen_mirroring_is_not_allowed), true,
                activity.getResources().getString(R.string.ok));
    }

    public static AlertDialog showForgotPassword(Activity activity, String opNumber) {
        String title = activity.getString(R.string.error_message_forgot_password);
        String body = activity.getString(R.string.error_message_forgot_password_message);
        // The same null guard as above keeps replace from throwing when no operator number is
        // known.
        opNumber = opNumber == null ? "" : opNumber;
        body = body.replace("{OP_NUMBER}", opNumber);

        return showSimpleAlert(activity, title, body, true,
                activity.getResources().getString(R.string.ok));
    }

    public static AlertDialog showWrongUsernameOrPassword(Activity activity, int errorCode, String opNumber) {
        String title = activity.getString(R.string.login_error_title);
        String body = activity.getString(R.string.login_wrong_username_password);
        opNumber = opNumber == null ? "" : opNumber;
        // Two placeholders are filled in a chain. Example: errorCode 1001 and a null opNumber
        // remove {OP_NUMBER} and turn {ERROR_CODE} into "1001".
        body = body.replace("{OP_NUMBER}", opNumber).replace("{ERROR_CODE}", String.valueOf(errorCode));

        return showAndLogSimpleAlert(activity, title, body, true,
                activity.getResources().getString(R.string.ok));
    }
    /**
     * The caller supplies the title directly instead of a resource, and the body is built the same
     * way as in showWrongUsernameOrPassword.
     */
    public static AlertDialog showUnableToProcess(Activity activity, int errorCode, String title, String opNumber) {
        String body = activity.getString(R.string.error_unable_to_process);
        opNumber = opNumber == null ? "" : opNumber;
        body = body.replace("{OP_NUMBER}", opNumber).replace("{ERROR_CODE}", String.valueOf(errorCode));

        return showAndLogSimpleAlert(activity, title, body, true,
                activity.getResources().getString(R.string.ok));
    }

    public static AlertDialog showDeviceNameError(Activity activity, int errorCode) {
        String body = activity.getString(R.string.DeviceNameErrorBody);
        // Only {ERROR_CODE} is filled here, because this body has no operator number to insert.
        body = body.replace("{ERROR_CODE}", String.valueOf(errorCode));

        return showAndLogSimpleAlert(activity, activity.getString(R.string.DeviceNameError), body, true,
                activity.getResources().getString(R.string.ok));
    }


    /**
     * The log-out label serves as both the title and the confirm button text; the caller's
     * listener goes on that button, and Cancel gets none.
     */
    public static AlertDialog showLogOut(Activity activity, DialogInterface.OnClickListener listener) {
        String title = activity.getResources().getString(R.string.fragment_settings_section_menu_item_label_log_out);
        String body = activity.getResources().getString(R.string.log_out_message);

        return showAlert(activity, title, body, true,
                activity.getResources().getString(R.string.fragment_settings_section_menu_item_label_log_out), listener, null, null,
                activity.getResources().getString(R.string.cancel), null, null);
    }

    public static AlertDialog showForgotPin(Activity activity, String opNumber) {
        opNumber = opNumber == null ? "" : opNumber;
        String body = activity.getResources().getString(R.string.forgot_pin_message).replace("{OP_NUMBER}", opNumber);

        // The forgot-PIN settings label is reused as the dialog title.
        return showSimpleAlert(activity, activity.getResources().getString(R.string.second_level_settings_item_forgot_pin), body, true,
                activity.getResources().getString(R.string.ok));
    }

    /**
     * The "blocked" EPG cell title is reused as the dialog title, paired with the blocked-content
     * body.
     */
    public static AlertDialog showContentBlocked(Activity activity) {
        String notAvailable = activity.getResources().getString(R.string.epg_surface_cell_title_blocked);
        String body = activity.getResources().getString(R.string.blocked_content_message_only);
        return showSimpleAlert(activity, notAvailable, body, true, activity.getResources().getString(R.string.ok));
    }

    /**
     * fragmentTvPlayer must be a FragmentTvPlayer, but the cast runs only when OK is clicked, so a
     * wrong type fails with a ClassCastException at click time, not when the dialog is shown.
     */
    public static AlertDialog showLiveTvIsPausedToLong(Activity activity, Fragment fragmentTvPlayer) {
        return showSimpleAlert(activity,
                activity.getResources().getString(R.string.dialog_playback_resumed_title),
                activity.getResources().getString(R.string.dialog_playback_resumed_body), true,
                activity.getResources().getString(R.string.ok), (dialog, which) -> {
                    // user re-join playback
                    BookMarkUtils.getInstance(App.get()).getBookMark().updatePausedTimestamp(System.currentTimeMillis());
                    // The cast is needed because the parameter is typed as a plain Fragment, while
                    // the steps below use FragmentTvPlayer members.
                    FragmentTvPlayer fragment = (FragmentTvPlayer) fragmentTvPlayer;
                    // Pause-after-open is cleared before the delayed call below, so the player
                    // adapter already has it turned off when live TV is reopened.
                    fragment.getPlayerAdapter().setPauseAfterOpen(false);
                    // A no-argument Handler binds to the Looper of the thread running the click
                    // callback, so onWatchTvLiveClicked runs on that thread 1000 ms later, after
                    // this dialog has been dismissed.
                    new Handler().postDelayed(fragment::onWatchTvLiveClicked, 1000);
                    // The dialog is dismissed right away, so it is closed during the one-second
                    // delay before playback is reopened.
                    dialog.dismiss();
                });
    }

    /**
     * The caller's listener is forwarded as the OK callback, and the fourth argument is false
     * here, as in the other catch-up and restart notices.
     */
    public static AlertDialog showCatchUpTvIsNotAvailable(Activity activity, DialogInterface.OnClickListener listener) {
        return showSimpleAlert(activity,
                activity.getResources().getString(R.string.dialog_cutv_title),
                activity.getResources().getString(R.string.dialog_cutv_body), false,
                activity.getResources().getString(R.string.ok), listener);
    }

    /**
     * Takes a FragmentActivity, which is an Activity subclass, so it works with the same helper as
     * the other methods.
     */
    public static AlertDialog showRestartTvIsNotAvailable(FragmentActivity activity, DialogInterface.OnClickListener listener) {
        return showSimpleAlert(activity,
                activity.getResources().getString(R.string.dialog_restart_tv_title),
                activity.getResources().getString(R.string.dialog_restart_body), false,
                activity.getResources().getString(R.string.ok), listener);
    }

    /**
     * Cancel gets an explicit listener that only dismisses the dialog, while the Delete action is
     * left to the caller's listener.
     */
    public static AlertDialog showDeleteRecordingAlert(Activity activity, DialogInterface.OnClickListener onClickListener) {
        return showAlert(activity, activity.getResources().getString(R.string.delete_recording_title),
                activity.getResources().getString(R.string.delete_recording_message), true,
                activity.getResources().getString(R.string.delete), onClickListener, null, null,
                activity.getResources().getString(R.string.cancel), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                }, null);
    }

    /**
     * Same layout as the single-delete alert, with delete-all texts; Cancel only dismisses.
     */
    public static AlertDialog showDeleteAllRecordingsAlert(Activity activity, DialogInterface.OnClickListener onClickListener) {
        return showAlert(activity, activity.getResources().getString(R.string.delete_all_recordings_title),
                activity.getResources().getString(R.string.delete_all_recordings_warning_message), true,
                activity.getResources().getString(R.string.delete_all), onClickListener, null, null,
                activity.getResources().getString(R.string.cancel), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                }, null);
    }

    /**
     * The cancel-episode action calls the caller's listener, and "don't cancel" only dismisses.
     */
    public static AlertDialog showCancelScheduleRecordingAlert(Activity activity, DialogInterface.OnClickListener onClickListener) {
        return showAlert(activity, activity.getResources().getString(R.string.cancel_schedule_recording_title),
                activity.getResources().getString(R.string.cancel_schedule_recording_message), true,
                activity.getResources().getString(R.string.cancel_episode), onClickListener, null, null,
                activity.getResources().getString(R.string.dont_cancel), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                }, null);
    }

    /**
     * The cancel-series action calls the caller's listener, and "don't cancel" only dismisses.
     */
    public static AlertDialog showCancelSeriesAlert(Activity activity, DialogInterface.OnClickListener onClickListener) {
        return showAlert(activity, activity.getResources().getString(R.string.cancel_series_title),
                activity.getResources().getString(R.string.cancel_series_message), true,
                activity.getResources().getString(R.string.cancel_series_action), onClickListener, null, null,
                activity.getResources().getString(R.string.dont_cancel), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                }, null);
    }

    public static AlertDialog showCreateRecordingError(Activity activity, int errorCode) {
        String title = activity.getResources().getString(R.string.common_error);
        String body;
        // Example: 409 selects dvr_error_create_recording_409 with "{CODE}" turned into "409",
        // while 500 falls to the default and puts "500" into the generic DVR text.
        switch(errorCode) {
            case 403:
                body = activity.getResources().getString(R.string.dvr_error_create_recording_403).replace("{CODE}", String.valueOf(errorCode));
                break;
            case 409:
                body = activity.getResources().getString(R.string.dvr_error_create_recording_409).replace("{CODE}", String.valueOf(errorCode));
                break;
            default:
                body = activity.getResources().getString(R.string.dvr_error_generic).replace("{CODE}", String.valueOf(errorCode));
        }

        return showAndLogSimpleAlert(activity, title, body, false,
                activity.getResources().getString(R.string.ok));
    }

    public static AlertDialog showCreateSeriesRecordingError(Activity activity, int errorCode) {
        String title = activity.getResources().getString(R.string.common_error);
        String body;
        // The same code mapping as the single-recording error, but with series-specific texts for
        // 403 and 409.
        switch(errorCode) {
            case 403:
                body = activity.getResources().getString(R.string.dvr_error_create_series_recording_403).replace("{CODE}", String.valueOf(errorCode));
                break;
            case 409:
                body = activity.getResources().getString(R.string.dvr_error_create_series_recording_409).replace("{CODE}", String.valueOf(errorCode));
                break;
            default:
                body = activity.getResources().getString(R.string.dvr_error_generic).replace("{CODE}", String.valueOf(errorCode));
        }

        return showAndLogSimpleAlert(activity, title, body, false,
                activity.getResources().getString(R.string.ok));
    }

    public static AlertDialog showCancelSeriesRecordingError(Activity activity, int errorCode) {
        String title = activity.getResources().getString(R.string.common_error);
        String body;
        switch(errorCode) {
            // A 200 code gets its own text without any code substitution; any other value, for
            // example 404, gets the generic text with "404" filled in.
            case 200:
                body = activity.getResources().getString(R.string.dvr_error_cancel_series_200);
                break;
            default:
                body = activity.getResources().getString(R.string.dvr_error_generic).replace("{CODE}", String.valueOf(errorCode));
        }

        return showAndLogSimpleAlert(activity, title, body, false,
                activity.getResources().getString(R.string.ok));
    }

    public static AlertDialog showDeleteRecordingError(Activity activity, int errorCode) {
        String title = activity.getResources().getString(R.string.common_error);
        String body;
        switch(errorCode) {
            // Both 404 and 500 have their own texts, and each still has {CODE} replaced in case
            // the resource contains it.
            case 404:
                body = activity.getResources().getString(R.string.dvr_error_delete_recording_404).replace("{CODE}", String.valueOf(errorCode));
                break;
            case 500:
                body = activity.getResources().getString(R.string.dvr_error_delete_recording_500).replace("{CODE}", String.valueOf(errorCode));
                break;
            default:
                body = activity.getResources().getString(R.string.dvr_error_generic).replace("{CODE}", String.valueOf(errorCode));
        }

        return showAndLogSimpleAlert(activity, title, body, false,
                activity.getResources().getString(R.string.ok));
    }

    public static AlertDialog showDeleteRecordingsError(Activity activity, int errorCode) {
        String title = activity.getResources().getString(R.string.common_error);
        String body;
        switch(errorCode) {
            case 200:
                body = activity.getResources().getString(R.string.dvr_error_delete_recordings_200);
                break;
            // 400 and 404 fall through to one shared text, so both get the 4xx message with their
            // own number substituted.
            case 400:
            case 404:
                body = activity.getResources().getString(R.string.dvr_error_delete_recordings_4xx).replace("{CODE}", String.valueOf(errorCode));
                break;
            default:
                body = activity.getResources().getString(R.string.dvr_error_generic).replace("{CODE}", String.valueOf(errorCode));
        }

        return showAndLogSimpleAlert(activity, title, body, false,
                activity.getResources().getString(R.string.ok));
    }

    public static AlertDialog showUpdateSeriesRecordingError(Activity activity, int errorCode) {
        String title = activity.getResources().getString(R.string.common_error);
        String body;
        // 200 and 404 select fixed texts with no code substitution, and only the default generic
        // branch inserts the number.
        switch(errorCode) {
            case 200:
                body = activity.getResources().getString(R.string.dvr_error_update_recording_200);
                break;
            case 404:
                body = activity.getResources().getString(R.string.dvr_error_update_recording_404);
                break;
            default:
                body = activity.getResources().getString(R.string.dvr_error_generic).replace("{CODE}", String.valueOf(errorCode));
        }

        return showAndLogSimpleAlert(activity, title, body, false,
                activity.getResources().getString(R.string.ok));
    }

    public static AlertDialog showCreateRecordingQuotaWarning(Activity activity, int errorCode) {
        // Uses the common warning title rather than the common error title, with a fixed quota
        // body.
        String title = activity.getResources().getString(R.string.common_warning);
        String body = activity.getResources().getString(R.string.dvr_warning_quota_create_recording);

        return showAndLogSimpleAlert(activity, title, body, false, activity.getResources().getString(R.string.ok));
    }

    public static AlertDialog showUpdateRecordingsError(Activity activity, int errorCode) {
        String title = activity.getResources().getString(R.string.common_error);
        String body;
        // The same mapping as showUpdateSeriesRecordingError, and it reads the same two
        // update-recording resources.
        switch(errorCode) {
            case 200:
                body = activity.getResources().getString(R.string.dvr_error_update_recording_200);
                break;
            case 404:
                body = activity.getResources().getString(R.string.dvr_error_update_recording_404);
                break;
            default:
                body = activity.getResources().getString(R.string.dvr_error_generic).replace("{CODE}", String.valueOf(errorCode));
        }

        return showAndLogSimpleAlert(activity, title, body, false, activity.getResources().getString(R.string.ok));
    }

    public static AlertDialog showCreateSeriesQuotaWarning(Activity activity, int errorCode) {
        // The same as the recording quota warning, but with the series quota body.
        String title = activity.getResources().getString(R.string.common_warning);
        String body = activity.getResources().getString(R.string.dvr_warning_quota_create_series);

        return showAndLogSimpleAlert(activity, title, body, false, activity.getResources().getString(R.string.ok));
    }

    public static AlertDialog showMimimumAppVersionError(Activity activity, DialogInterface.OnClickListener listener) {
        String title = activity.getResources().getString(R.string.app_update_required);
        String body = activity.getResources().getString(R.string.app_version_minimum_error);
        // Only the update button is filled, and it calls the caller's listener; no second button
        // slot is given a label.
        return showAlert(activity, title, body, false,
                activity.getResources().getString(R.string.app_update), listener, null, null, null,  null, null);
    }

    public static AlertDialog showRecommendedAppVersionError(Activity activity, DialogInterface.OnClickListener onClickListener) {
        String title = activity.getResources().getString(R.string.app_update_recommended);
        String body = activity.getResources().getString(R.string.app_version_recommended_error);

        // The update button calls the caller's listener, and the cancel button only dismisses, so
        // the user can continue without updating.
        return showAlert(activity, title, body, false,
                activity.getResources().getString(R.string.app_update), onClickListener, null, null,
                activity.getResources().getString(R.string.cancel), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                }, null);
    }

    public static AlertDialog showSVODSubscriptionInfoDialog(Activity activity) {
        String title = activity.getResources().getString(R.string.error_message_title_subscription);
        String body = activity.getResources().getString(R.string.error_message_subscription_svod_message);

        // OK has no listener, so clicking it runs no extra code from here.
        return showAlert(activity, title, body, true,
                activity.getResources().getString(R.string.ok), null, null, null, null,  null, null);
    }

    /**
     * Returns nothing, so the caller cannot keep or dismiss the dialog itself; only the confirm
     * button has an action.
     */
    public static void showAgeConfirmation(Activity activity, BrowseVodFragment fragment) {
        String title = activity.getResources().getString(R.string.vod_confirm_age_title);
        String body = activity.getResources().getString(R.string.vod_confirm_age_message);

        showAlert(activity, title, body, true,
                activity.getResources().getString(R.string.confirm), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Confirming shows the current tab's content in the VOD browse fragment,
                        // while Cancel has a null listener and calls nothing here.
                        fragment.showCurrentTabContent();
                    }
                }, null, null,
                activity.getResources().getString(R.string.cancel),  null, null);
    }

    public static AlertDialog showTVODHowToRentInfoDialog(Activity activity, DialogInterface.OnClickListener onClickListener) {
        String title = activity.getResources().getString(R.string.how_to_rent);
        String body = activity.getResources().getString(R.string.how_to_rent_info);
        // The caller's listener is attached to the single OK button.
        return showAlert(activity, title, body, true,
                activity.getResources().getString(R.string.ok), onClickListener, null, null, null, null, null);
    }

    public static AlertDialog showRecordingExpiredWarningDialog(Activity activity, DialogInterface.OnClickListener onClickListener) {
        // The confirm label and the caller's listener fill the first button slot, and the cancel
        // label comes after the two nulls with no listener.
        return showAlert(activity, activity.getResources().getString(R.string.dvr_recording_expired_warning_dialog_title),
        activity.getResources().getString(R.string.dvr_recording_expired_warning_dialog_message), true,
                activity.getResources().getString(R.string.dvr_recording_expired_warning_dialog_confirm_button),
                onClickListener, null, null,
                activity.getResources().getString(R.string.dvr_recording_expired_warning_dialog_cancel_button),
                null, null);
    }

}
