/*
 * Shows the recordings of one series and handles plays, detail clicks and series option requests.
 * The series is not stored; every refresh looks it up from DvrDataManager by the channel and
 * series ids of the recording given to setRecording. Refreshes happen on resume, on data changes,
 * on branding updates and when the parent calls updateView. A parent can set the recording before
 * the view exists; updateView skips the lookup until both the recording and the holder are
 * present.
 */
package com.rentaria.elevate.mobile.ui.dvr.view.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;

import com.rentaria.elevate.mobile.App;
import com.rentaria.elevate.mobile.AppNavigatorImpl;
import com.rentaria.elevate.mobile.R;
import com.rentaria.elevate.mobile.core.utils.ApplicationUtils;
import com.rentaria.elevate.mobile.core.view.fragment.ViewBaseFragment;
import com.rentaria.elevate.mobile.dvr.DvrDataManager;
import com.rentaria.elevate.mobile.ui.dialogs.Dialogs;
import com.rentaria.elevate.mobile.ui.dvr.presenter.RecordingsPresenter;
import com.rentaria.elevate.mobile.ui.dvr.view.dialogs.RecordOptionDialog;
import com.rentaria.elevate.mobile.ui.dvr.view.widget.holder.BrowseSeriesRecordingsViewHolder;
import com.rentaria.elevate.mobile.ui.dvr.view.widget.holder.OnDvrItemClickListener;
import com.rentaria.elevate.mobile.ui.main.NavigationItemReader;
import com.rentaria.elevate.mobile.ui.media.common.model.UserRecordingInfo;
import com.rentaria.elevate.mobile.ui.media.common.model.UserSeriesRecordingInfo;
import com.rentaria.elevate.mobile.ui.navigation.NavigationMenuItem;
import com.rentaria.elevate.mobile.utils.branding.BrandingUpdateListener;

import javax.inject.Inject;

public class BrowseSeriesFragment extends ViewBaseFragment<RecordingsPresenter> implements NavigationItemReader,
        BrandingUpdateListener, DvrDataManager.DvrDataChangeListener, OnDvrItemClickListener {

    public static final String                       TAG         = ApplicationUtils.getTag(BrowseSeriesFragment.class);

    /**
     * Read in onCreateView; onModifySeriesClick uses it to choose between a dialog and a navigator
     * route.
     */
    private       boolean               isTablet;

    @Inject
    DvrDataManager                       mDvrDataManager;

    /**
     * Created in onCreateView and bound in onViewCreated, so it is null before the view exists.
     */
    private       BrowseSeriesRecordingsViewHolder        mBrowseViewHolder;
    /**
     * The recording that identifies the series. While it is null, the refresh methods skip the
     * lookup.
     */
    private       UserRecordingInfo                       mRecording;
    /**
     * Package-private; assigned by setOnSeriesRecordingClickListener.
     */
    OnSeriesRecordingClickListener                        mSeriesRecordingClickListener;

    //==============================================================================================
    // OVERRIDE METHODS
    //==============================================================================================

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        App.get().getAppComponent().inject(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        isTablet = getResources().getBoolean(R.bool.is_tablet);

        View view;
        view = inflater.inflate(R.layout.fragment_browse_series, container, false);

        mBrowseViewHolder = new BrowseSeriesRecordingsViewHolder(mDvrDataManager, this);
        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        mBrowseViewHolder.bind(view);
    }

    @Override
    public void onResume() {
        super.onResume();

        // Registers first, then refreshes, so the view matches the manager's current data when
        // resumed.
        mDvrDataManager.addDataChangeListener(this);
        updateView();
    }

    @Override
    public void onPause() {
        super.onPause();

        mDvrDataManager.removeDataChangeListener(this);
    }

    public void setRecording(UserRecordingInfo recording) {
        mRecording = recording;
    }

    /**
     * Both fields are checked because a parent may call this before onCreateView has built the
     * holder or before any recording is set.
     */
    public void updateView() {
        if (mRecording != null && mBrowseViewHolder != null) {
            UserSeriesRecordingInfo info = mDvrDataManager.getSeriesRecording(mRecording.tvEvent.channelId, mRecording.tvEvent.seriesID);
            mBrowseViewHolder.updateView(info);
        }
    }

    public void setOnSeriesRecordingClickListener(OnSeriesRecordingClickListener listener) {
        mSeriesRecordingClickListener = listener;
    }

    @Override
    public NavigationMenuItem getNavigationMenuItem() {
        return NavigationMenuItem.ITEM_RECORDINGS;
    }

    @Override
    public void brandingUpdated() {
        // The same lookup as updateView, run on branding changes.
        if (mRecording != null) {
            UserSeriesRecordingInfo info = mDvrDataManager.getSeriesRecording(mRecording.tvEvent.channelId, mRecording.tvEvent.seriesID);
            mBrowseViewHolder.updateView(info);
        }
    }

    @Override
    public void onDvrDataChange() {
        if (mRecording != null) {
            UserSeriesRecordingInfo info = mDvrDataManager.getSeriesRecording(mRecording.tvEvent.channelId, mRecording.tvEvent.seriesID);
            mBrowseViewHolder.updateView(info);
        }
    }

    //==============================================================================================
    // HOOK
    //==============================================================================================

    @Override
    protected RecordingsPresenter onCreatePresenter() {
        setNavigator(new AppNavigatorImpl(getActivity()));

        return new RecordingsPresenter();
    }

    //==============================================================================================
    // INTERFACE
    //==============================================================================================

    public interface OnSeriesRecordingClickListener {
        boolean onSeriesRecordingClick(UserRecordingInfo recording);
    }

    //==============================================================================================
    // IMPLEMENTATION of OnDvrItemClickListener
    //==============================================================================================

    @Override
    public void onRecordingClick(UserRecordingInfo recording) {
        // Plain recording clicks and schedule clicks both open the details route.
        mNavigator.go("navigation://app.com/home/dvr/media/{mediaId}/details", recording);
    }

    @Override
    public void onScheduleClick(UserRecordingInfo recording) {
        mNavigator.go("navigation://app.com/home/dvr/media/{mediaId}/details", recording);
    }

    @Override
    public void onSchedulesClick() {
        // Unused
    }

    @Override
    public void onRecordingsClick() {
        // Unused
    }

    @Override
    public void onPlayClick(UserRecordingInfo recording, long resumePositionMs) {
        // A blocked recording shows the content-blocked dialog instead of starting playback.
        if (mDvrDataManager.isRecordingBlocked(recording)) {
            Dialogs.showContentBlocked(getActivity());
        }
        else {
            mNavigator.go("navigation://app.com/home/dvr/media/{mediaId}/playback", recording.tvEvent, resumePositionMs);
        }
    }

    @Override
    public void onModifySeriesClick() {
        // Tablets show the option dialog for the series' tvEvent. Phones navigate with the
        // tvEvent, an expiry flag and true. For example, a getTimeToExpirySec() of 0 or less
        // passes false as the flag.
        if (isTablet) {
            RecordOptionDialog dialog = RecordOptionDialog.getInstance(mRecording.tvEvent, true);
            dialog.show(getFragmentManager(), RecordOptionDialog.TAG);
        }
        else {
            mNavigator.go("navigation://app.com/home/dvr/series/{mediaId}/option", mRecording.tvEvent, (mRecording.getTimeToExpirySec() > 0), true);
        }
    }
}
