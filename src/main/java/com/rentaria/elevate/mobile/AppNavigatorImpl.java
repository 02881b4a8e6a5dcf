/*
 * Carries out AppNavigator links by starting activities from the activity it wraps. go first
 * offers the link to an optional delegate navigator. If that does not handle it, a switch maps
 * each known link to an activity, casting the positional varargs to the types that screen needs.
 * It returns true when a screen was started, false for the back, restart and exit links, and
 * throws IllegalArgumentException for any other string. Passing too few arguments or the wrong
 * types fails at the cast or array access.
 */
package com.rentaria.elevate.mobile;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;

import com.rentaria.elevate.mobile.api.commons.entities.ProductSubType;
import com.rentaria.elevate.mobile.api.commons.entities.VodFolder;
import com.rentaria.elevate.mobile.api.commons.entities.VodPlayUrl;
import com.rentaria.elevate.mobile.core.Navigator;
import com.rentaria.elevate.mobile.ui.dvr.view.activity.BrowseSeriesActivity;
import com.rentaria.elevate.mobile.ui.dvr.view.activity.RecordBufferOptionActivity;
import com.rentaria.elevate.mobile.ui.dvr.view.activity.RecordDetailsActivity;
import com.rentaria.elevate.mobile.ui.dvr.view.activity.RecordKeepOptionActivity;
import com.rentaria.elevate.mobile.ui.dvr.view.activity.RecordOptionActivity;
import com.rentaria.elevate.mobile.ui.main.view.activity.MainActivity;
import com.rentaria.elevate.mobile.ui.media.common.data.MediaRequestData;
import com.rentaria.elevate.mobile.ui.media.common.model.UserMediaInfo;
import com.rentaria.elevate.mobile.ui.media.common.model.UserRecordingInfo;
import com.rentaria.elevate.mobile.ui.media.dashboard.view.activity.LiveDetailsActivity;
import com.rentaria.elevate.mobile.ui.media.live.view.activity.EpisodeListActivity;
import com.rentaria.elevate.mobile.ui.media.search.view.activity.MediaSearchActivity;
import com.rentaria.elevate.mobile.ui.media.search.view.activity.SearchDetailsActivity;
import com.rentaria.elevate.mobile.ui.media.search.view.activity.SearchMediaProductsActivity;
import com.rentaria.elevate.mobile.ui.playback.PlayerActivity;
import com.rentaria.elevate.mobile.ui.vod.view.activity.BrowseVodFolderActivity;
import com.rentaria.elevate.mobile.ui.vod.view.activity.BrowseVodSeriesActivity;
import com.rentaria.elevate.mobile.ui.vod.view.activity.VodDetailsActivity;

public class AppNavigatorImpl implements AppNavigator {
    private final Activity mActivity;
    /**
     * Optional delegate set through setNavigator; while it is null, only the built-in mapping
     * below is used.
     */
    private Navigator mNavigator;

    public AppNavigatorImpl(Activity activity) {
        mActivity = activity;
    }

    @Override
    public void setNavigator(Navigator navigator) {
        mNavigator = navigator;
    }

    @Override
    public boolean go(String actionResId, Object... objects) {
        boolean responded = false;
        // The delegate gets first chance, and a true result skips the switch entirely, so it can
        // take over any link, including ones that would otherwise throw.
        if(mNavigator != null && mNavigator.go(actionResId, objects)) {
            return true;
        }
        switch (actionResId) {
            case LINK_HOME:
                // The tab index defaults to 0 when no argument is passed; otherwise objects[0]
                // must be an Integer. For example, go(LINK_HOME) opens index 0, and go(LINK_HOME,
                // 2) opens index 2.
                int index = 0;
                if (objects.length > 0) {
                    index = (int) objects[0];
                }

                MainActivity.startActivity(mActivity, index);
                responded = true;
                break;
            case LINK_APP_STORE:
                // Tries the store app through the market scheme first. If no activity handles it,
                // ActivityNotFoundException switches to the web store page. A failure in that
                // second call is not caught.
                String appPackageName = mActivity.getPackageName();
                try {
                    mActivity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + appPackageName)));
                } catch (ActivityNotFoundException anfe) {
                    mActivity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + appPackageName)));
                }
                responded = true;
                break;
            case LINK_MEDIA_SEARCH:
                MediaSearchActivity.startActivity(mActivity);
                responded = true;
                break;
            case LINK_SEARCH_RESULT:
                // Expects a String in objects[0] and a ProductSubType in objects[1].
                SearchDetailsActivity.startActivity(mActivity, (String) objects[0], (ProductSubType) objects[1]);
                responded = true;
                break;
            case LINK_MEDIA_PRODUCTS_SEARCH:
                SearchMediaProductsActivity.startActivity(mActivity);
                responded = true;
                break;
            case LINK_MEDIA_DASHBOARD:
                LiveDetailsActivity.startActivity(mActivity, (String) objects[0], (ProductSubType) objects[1]);
                responded = true;
                break;
            case LINK_MEDIA_LIVE_SERIES_DASHBOARD:
                EpisodeListActivity.startActivity(mActivity, (MediaRequestData) objects[0],(ProductSubType) objects[1]);
                responded = true;
                break;
            case LINK_MEDIA_VOD_FOLDER:
                // Needs three arguments; the third must be an Integer.
                BrowseVodFolderActivity.startActivity(mActivity, (String) objects[0], (VodFolder) objects[1], (int)objects[2]);
                responded = true;
                break;
            case LINK_MEDIA_VOD_TRAILER:
                PlayerActivity.startActivityForTrailer(mActivity, (UserMediaInfo) objects[0], (VodPlayUrl) objects[1]);
                responded = true;
                break;
            case LINK_MEDIA_VOD_SERIES:
                BrowseVodSeriesActivity.startActivity(mActivity, (UserMediaInfo) objects[0]);
                responded = true;
                break;
            case LINK_MEDIA_VOD_DETAILS:
                // objects[1] is unboxed as a Boolean, so a null there throws NullPointerException.
                VodDetailsActivity.startActivity(mActivity, (UserMediaInfo) objects[0], (boolean)objects[1]);
                responded = true;
                break;
            case LINK_MEDIA_CUTV:
                // Catch-up always starts at position 0 and reads only objects[0].
                PlayerActivity.startActivity(mActivity, (UserMediaInfo) objects[0], ProductSubType.CUTV, 0);
                responded = true;
                break;
            case LINK_MEDIA_RESTART_TV:
                PlayerActivity.startActivity(mActivity, (UserMediaInfo) objects[0], ProductSubType.RESTART_TV, 0);

                responded = true;
                break;
            case LINK_MEDIA_PLAYBACK:
                // The start position is optional and is read only when exactly three arguments are
                // passed; with two or four it stays 0. It must be boxed as a Long:
                // go(LINK_MEDIA_PLAYBACK, info, type, 5000L) starts at 5000, but an int 5000 would
                // throw ClassCastException.
                long position = 0;
                if(objects.length == 3) {
                    position = (long) objects[2];
                }
                PlayerActivity.startActivity(mActivity, (UserMediaInfo) objects[0], (ProductSubType) objects[1], position);
                responded = true;
                break;
            case LINK_MEDIA_RECORD_PLAYBACK:
                // Here the position is required, must be a Long in objects[1], and the subtype is
                // fixed to NDVR.
                PlayerActivity.startActivity(mActivity, (UserMediaInfo) objects[0], ProductSubType.NDVR, (long)objects[1]);
                responded = true;
                break;
            case LINK_MEDIA_RECORD_OPTION:
                // The same option screen serves single items (false) and series (true, see
                // LINK_MEDIA_RECORD_SERIES_OPTION).
                RecordOptionActivity.startActivity(mActivity, (UserMediaInfo) objects[0], false);
                responded = true;
                break;
            case LINK_MEDIA_RECORD_SERIES:
                BrowseSeriesActivity.startActivity(mActivity, (UserRecordingInfo) objects[0]);
                responded = true;
                break;
            case LINK_MEDIA_RECORD_BUFFER_OPTION:
                // Both arguments must be Integers.
                RecordBufferOptionActivity.startActivity(mActivity, (int)objects[0], (int)objects[1]);
                responded = true;
                break;
            case LINK_MEDIA_RECORD_KEEP_OPTION:
                RecordKeepOptionActivity.startActivity(mActivity, (String[]) objects[0], (boolean) objects[1]);
                responded = true;
                break;
            case LINK_MEDIA_RECORD_SERIES_OPTION:
                RecordOptionActivity.startActivity(mActivity, (UserMediaInfo) objects[0], true);
                responded = true;
                break;
            case LINK_MEDIA_RECORD_DETAILS:
                RecordDetailsActivity.startActivity(mActivity, (UserRecordingInfo) objects[0]);
                responded = true;
                break;
            // These three links are recognised but start nothing here; go returns false so the
            // caller deals with them, instead of throwing as in the default case.
            case "navigation://app.com/back":
            case "navigation://app.com/restart":
            case "navigation://app.com/exit":
                break;
            default:
                // Reached for any unlisted string, including a template whose placeholder was
                // replaced with a real id.
                throw new IllegalArgumentException("There is no such supported link: " + actionResId);
        }
        return responded;
    }
}
