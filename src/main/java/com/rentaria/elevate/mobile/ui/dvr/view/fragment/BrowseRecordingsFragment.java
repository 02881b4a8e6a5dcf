/*
 * Shows the DVR recordings and schedules screen and sends item clicks to in-place child panes on
 * tablets or to navigator routes on phones. onCreateView picks the layout from the is_tablet
 * resource, drops the expiry sort when the retention window is zero, and builds the view holder
 * and the sort popup. onViewCreated binds the holder and starts its storage runner, which
 * onDestroy stops. On tablets a details pane and a series pane share one container; replace swaps
 * them and show/hide toggles them. The saved recording sort type also decides whether a grouped
 * series opens as a series or as one recording.
 */
package com.rentaria.elevate.mobile.ui.dvr.view.fragment;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.rentaria.elevate.mobile.App;
import com.rentaria.elevate.mobile.AppNavigatorImpl;
import com.rentaria.elevate.mobile.R;
import com.rentaria.elevate.mobile.api.commons.entities.ProductSubType;
import com.rentaria.elevate.mobile.core.Log;
import com.rentaria.elevate.mobile.core.utils.ApplicationUtils;
import com.rentaria.elevate.mobile.core.view.fragment.ViewBaseFragment;
import com.rentaria.elevate.mobile.dvr.DvrDataManager;
import com.rentaria.elevate.mobile.epg.fragments.EpgEventDetailsFragment;
import com.rentaria.elevate.mobile.ui.dvr.adapters.SortOptionAdapter;
import com.rentaria.elevate.mobile.ui.dvr.presenter.RecordingsPresenter;
import com.rentaria.elevate.mobile.ui.dvr.view.utils.SortUtils;
import com.rentaria.elevate.mobile.ui.dvr.view.widget.holder.BrowseRecordingsViewHolder;
import com.rentaria.elevate.mobile.ui.dvr.view.widget.holder.OnDvrItemClickListener;
import com.rentaria.elevate.mobile.ui.main.FragmentNavigationListener;
import com.rentaria.elevate.mobile.ui.main.NavigationItemReader;
import com.rentaria.elevate.mobile.ui.main.view.activity.MainActivity;
import com.rentaria.elevate.mobile.ui.media.common.model.UserMediaInfo;
import com.rentaria.elevate.mobile.ui.media.common.model.UserRecordingInfo;
import com.rentaria.elevate.mobile.ui.media.common.model.UserSeriesRecordingInfo;
import com.rentaria.elevate.mobile.ui.navigation.NavigationMenuItem;
import com.rentaria.elevate.mobile.utils.ModelConverter;
import com.rentaria.elevate.mobile.utils.SharedPreferencesUtil;
import com.rentaria.elevate.mobile.utils.branding.BrandingUpdateListener;

import javax.inject.Inject;

/**
 * The view holder, the data manager, the details pane and the series pane are each handed this
 * instance, so one object receives all of their callbacks.
 */
public class BrowseRecordingsFragment extends ViewBaseFragment<RecordingsPresenter> implements NavigationItemReader,
        BrandingUpdateListener, DvrDataManager.DvrDataChangeListener, OnDvrItemClickListener,
        EpgEventDetailsFragment.DetailsInteractionListener, BrowseSeriesFragment.OnSeriesRecordingClickListener {

    /**
     * Logging tag used by the sort popup's fallback branch.
     */
    public static final String                       TAG         = ApplicationUtils.getTag(BrowseRecordingsFragment.class);

    /**
     * Set from the is_tablet resource in onCreateView and only meaningful after it. Later branches
     * use it to choose between child panes and navigator routes, and between the tablet sort icon
     * and the activity's sort action.
     */
    private       boolean               isTablet;

    /**
     * Filled by injection in onCreate, so it is set before onCreateView reads the retention window
     * from it. It also supplies series lookups and change notifications.
     */
    @Inject
    DvrDataManager                       mDvrDataManager;

    /**
     * Tablet-only details pane. It stays null on phones because initDetailsFragment runs only in
     * the tablet branch, which is why isDetailsFragmentOpen checks for null.
     */
    private       DetailsRecordingFragment       mDetailsFragment;
    /**
     * Tablet-only series pane, created or reused by initSeriesFragment; null on phones for the
     * same reason as the details pane.
     */
    private       BrowseSeriesFragment           mSeriesFragment;
    /**
     * Replaced on every onCreateView. The previous holder's storage runner is stopped first so the
     * old runner does not keep going once its reference is dropped.
     */
    private       BrowseRecordingsViewHolder     mBrowseViewHolder;

    /**
     * The two adapters share the one sort list, and onSchedulesClick and onRecordingsClick swap
     * which one the list shows.
     */
    private       SortOptionAdapter              mSchedulesSortAdapter;
    private       SortOptionAdapter              mRecordingsSortAdapter;

    /**
     * Rebuilt by createSortPopup on each onCreateView, together with mSortList and both adapters.
     */
    private       PopupWindow                    mSortPopupWindow;

    /**
     * List inside the popup content. The tab callbacks set its adapter, so they rely on
     * createSortPopup having already run.
     */
    private       RecyclerView                   mSortList;

    // Sort types: 1 = title, 2 = date descending, 3 = expiring first
    private       int[]                          mRecordingsSortTypes      = new int[] {
        1,
        2,
        3
    };

    /**
     * Schedules offer only the date-descending option, and their click handler only dismisses the
     * popup, so choosing it never re-sorts anything.
     */
    private       int[]                          mScheduledSortTypes       = new int[] {
        2
    };

    //==============================================================================================
    // OVERRIDE METHODS
    //==============================================================================================

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        // Injection must happen here, before onCreateView reads mDvrDataManager.
        super.onCreate(savedInstanceState);

        App.get().getAppComponent().inject(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        isTablet = getResources().getBoolean(R.bool.is_tablet);

        // Check if DVR retention window is zero
        // If it is, disable 'Expiring' Sorting Radio
        long retentionWindow = mDvrDataManager.getDvrRetentionWindow();
        // With a zero window the expiring option is removed. A saved type 3 is rewritten to 2, so
        // the preselected option is one that is listed, and onRecordingClick stops treating expiry
        // sort as active.
        if (retentionWindow == 0) {
            // This must be replaced before createSortPopup below, which hands this array to the
            // recordings adapter.
            mRecordingsSortTypes = new int[] {
                    1,
                    2,
            };

            if (SharedPreferencesUtil.get().getRecordingSortType() == 3) {
                SharedPreferencesUtil.get().saveRecordingSortType(2);
            }
        }

        View view;
        // Tablets put the sort trigger in their own layout and prepare the child panes. Phones
        // register the trigger with MainActivity's sort action and show it, and onDestroy hides it
        // again.
        if (isTablet) {
            view = inflater.inflate(R.layout.fragment_browse_recordings_tablet, container, false);

            View sortIcon = view.findViewById(R.id.fragment_browse_recordings_sort_icon);
            sortIcon.setVisibility(View.VISIBLE);
            sortIcon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The dimension values are floats in pixels, and the int cast truncates them
                    // to whole pixels for the popup offsets.
                    showSortPopup(v,
                            (int) getContext().getResources().getDimension(R.dimen.sort_popup_tablet_horizontal_offset),
                            (int) getContext().getResources().getDimension(R.dimen.sort_popup_tablet_vertical_offset));
                }
            });

            // Only tablets create the panes; on phones every click goes through the navigator, so
            // the pane fields stay null.
            initDetailsFragment();
            initSeriesFragment();
        }
        else {
            view = inflater.inflate(R.layout.fragment_browse_recordings, container, false);

            ((MainActivity)getActivity()).setSortActionListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showSortPopup(v,
                            (int) getContext().getResources().getDimension(R.dimen.sort_popup_horizontal_offset),
                            (int) getContext().getResources().getDimension(R.dimen.sort_popup_vertical_offset));
                }
            });
            ((MainActivity)getActivity()).showSortItem(true);
        }

        // A holder is left over when the view is recreated on the same fragment instance.
        if (mBrowseViewHolder != null) {
            mBrowseViewHolder.stopRetrieveDvrStorageRunner();
        }
        mBrowseViewHolder = new BrowseRecordingsViewHolder(mDvrDataManager, this);
        // This rebuilds the popup with the possibly trimmed sort types and the currently saved
        // selection.
        createSortPopup();

        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        // On tablets the holder binds only the list container, which leaves the details container
        // to the child panes. On phones it binds the whole view.
        if (isTablet) {
            mBrowseViewHolder.bind(view.findViewById(R.id.browse_recordings_container));
        }
        else {
            mBrowseViewHolder.bind(view);
        }

        // Paired with the stops in onDestroy and in the next onCreateView.
        mBrowseViewHolder.startRetrieveDvrStorageRunner();
    }

    @Override
    public void onResume() {
        super.onResume();

        // The title is set only when the host implements FragmentNavigationListener; otherwise the
        // action bar is left as it is.
        if (getActivity() instanceof FragmentNavigationListener) {
            FragmentNavigationListener navigationListener = (FragmentNavigationListener) getActivity();
            navigationListener.setupActionBar(getString(R.string.drawer_item_recordings), true);
        }

        // Refreshes on resume because the change listener is removed in onPause, so changes made
        // while paused never reached this fragment.
        mBrowseViewHolder.updateView();

        // Paired with the removal in onPause, so data-change callbacks arrive only while resumed.
        mDvrDataManager.addDataChangeListener(this);
    }

    @Override
    public void onPause() {
        super.onPause();

        // The panes are hidden rather than removed, so a later click can show them again without a
        // new replace.
        hideDetailsFragment();
        hideSeriesFragment();

        mDvrDataManager.removeDataChangeListener(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // Stops the runner started in onViewCreated.
        mBrowseViewHolder.stopRetrieveDvrStorageRunner();

        // Undoes the showSortItem(true) call that onCreateView makes on phones.
        if (!isTablet) {
            ((MainActivity)getActivity()).showSortItem(false);
        }
    }

    @Override
    public NavigationMenuItem getNavigationMenuItem() {
        return NavigationMenuItem.ITEM_RECORDINGS;
    }

    @Override
    public void brandingUpdated() {
        mBrowseViewHolder.updateView();
    }

    /**
     * Any data change closes the open pane, because the recording it shows may have changed, and
     * then reloads the list.
     */
    @Override
    public void onDvrDataChange() {
        hideDetailsFragment();
        hideSeriesFragment();

        mBrowseViewHolder.updateView();
    }

    //==============================================================================================
    // HOOK
    //==============================================================================================

    @Override
    protected RecordingsPresenter onCreatePresenter() {
        // Sets mNavigator, which the phone branches of the click handlers use.
        setNavigator(new AppNavigatorImpl(getActivity()));

        return new RecordingsPresenter();
    }

    //==============================================================================================
    // IMPLEMENTATION of OnDvrItemClickListener
    //==============================================================================================

    @Override
    public void onRecordingClick(UserRecordingInfo recording) {
        // Looks up the series by channel and series id. Example: for a grouped series with saved
        // type 2, a tablet shows the series pane and a phone goes to the series route. With saved
        // type 3 (expiring first), either device opens that single recording's details instead.
        UserSeriesRecordingInfo seriesRecording = mDvrDataManager.getSeriesRecording(recording.tvEvent.channelId, recording.tvEvent.seriesID);
        if (seriesRecording != null && seriesRecording.isGroup() && SharedPreferencesUtil.get().getRecordingSortType() != 3) {
            if (isTablet) {
                showSeriesDetail(recording);
            } else {
                mNavigator.go("navigation://app.com/home/dvr/series/{seriesId}", recording);
            }
        } else {
            if (isTablet) {
                showRecordingDetails(recording);
            } else {
                mNavigator.go("navigation://app.com/home/dvr/media/{mediaId}/details", recording);
            }
        }
    }

    @Override
    public void onScheduleClick(UserRecordingInfo recording) {
        // A scheduled item always opens details, never the series view.
        if (isTablet) {
            showRecordingDetails(recording);
        }
        else {
            mNavigator.go("navigation://app.com/home/dvr/media/{mediaId}/details", recording);
        }
    }

    /**
     * Switches the popup to the schedule options and hides the phone sort action;
     * onRecordingsClick reverses both.
     */
    @Override
    public void onSchedulesClick() {
        hideDetailsFragment();
        hideSeriesFragment();

        mSortList.setAdapter(mSchedulesSortAdapter);
        mSchedulesSortAdapter.notifyDataSetChanged();

        if (!isTablet) {
            ((MainActivity)getActivity()).showSortItem(false);
        }
    }

    @Override
    public void onRecordingsClick() {
        hideDetailsFragment();
        hideSeriesFragment();

        mSortList.setAdapter(mRecordingsSortAdapter);
        mRecordingsSortAdapter.notifyDataSetChanged();

        if (!isTablet) {
            ((MainActivity)getActivity()).showSortItem(true);
        }
    }

    @Override
    public void unlockDrawer() {
        // Unused
    }

    //==============================================================================================
    // IMPLEMENTATION of BrowseSeriesFragment.OnSeriesRecordingClickListener
    //==============================================================================================

    @Override
    public boolean onSeriesRecordingClick(UserRecordingInfo recording) {
        // Called by the series pane when one of its recordings is picked. It swaps the shared
        // container over to the details pane.
        showRecordingDetails(recording);
        return true;
    }

    //==============================================================================================
    // IMPLEMENTATION of DetailsInteractionListener
    //==============================================================================================

    @Override
    public void goPlay(UserMediaInfo tvEvent, ProductSubType subType) {
        // Unused
    }

    @Override
    public void goPlayRecording(UserMediaInfo tvEvent, long resumePositionMs) {
        // Forwards playback from the details pane to the playback route, with the resume position
        // in milliseconds.
        mNavigator.go("navigation://app.com/home/dvr/media/{mediaId}/playback", tvEvent, resumePositionMs);
    }

    @Override
    public void onPlayClick(UserRecordingInfo recording, long resumePositionMs) {
        // Unused
    }

    @Override
    public void onModifySeriesClick() {
        // Unused
    }

    //==============================================================================================
    // PRIVATE METHODS
    //==============================================================================================

    private void initDetailsFragment() {
        FragmentManager fragmentManager = getChildFragmentManager();
        // findFragmentByTag reuses a child the FragmentManager kept, for example after the
        // fragment is recreated. The listener is set on both a new and a reused instance.
        mDetailsFragment                 = (DetailsRecordingFragment)fragmentManager.findFragmentByTag(DetailsRecordingFragment.TAG);

        if (mDetailsFragment == null) {
            mDetailsFragment = new DetailsRecordingFragment();
        }
        mDetailsFragment.setInteractionListener(this);
    }

    /**
     * Mirrors initDetailsFragment for the series pane: it reuses a child kept under
     * BrowseSeriesFragment.TAG or creates a new one, then registers this fragment for its
     * recording clicks.
     */
    private void initSeriesFragment() {
        FragmentManager fragmentManager = getChildFragmentManager();
        mSeriesFragment                 = (BrowseSeriesFragment)fragmentManager.findFragmentByTag(BrowseSeriesFragment.TAG);

        if (mSeriesFragment == null) {
            mSeriesFragment = new BrowseSeriesFragment();
        }
        mSeriesFragment.setOnSeriesRecordingClickListener(this);
    }

    /**
     * A pane counts as open while it is the fragment in the shared container, even when hidden,
     * because hide does not remove it. On phones the null field makes this false.
     */
    protected boolean isSeriesFragmentOpen() {
        FragmentManager fragmentManager = getChildFragmentManager();
        Fragment contentFragment        = fragmentManager.findFragmentById(R.id.browse_recordings_details_container);

        return (mSeriesFragment != null && contentFragment == mSeriesFragment);
    }

    protected boolean isDetailsFragmentOpen() {
        FragmentManager fragmentManager = getChildFragmentManager();
        Fragment contentFragment        = fragmentManager.findFragmentById(R.id.browse_recordings_details_container);

        return (mDetailsFragment != null && contentFragment == mDetailsFragment);
    }

    private void showSeriesDetail(UserRecordingInfo recording) {
        // The recording is set before either branch, so both the fresh attach (whose onResume
        // calls updateView) and the re-show path render the new series.
        mSeriesFragment.setRecording(recording);

        // If the pane is not in the container, replace attaches it and removes the details pane.
        // If it is already there, possibly hidden, it is shown and refreshed explicitly, because
        // showing it runs no lifecycle callback.
        if (!isSeriesFragmentOpen()) {
            openSeriesFragment();
        }
        else {
            FragmentManager fragmentManager = getChildFragmentManager();
            FragmentTransaction transaction = fragmentManager.beginTransaction();
            transaction.show(mSeriesFragment);
            transaction.commit();

            mSeriesFragment.updateView();
        }
    }

    private void hideSeriesFragment() {
        // Does nothing unless this pane currently occupies the container.
        if (isSeriesFragmentOpen()) {
            FragmentManager fragmentManager = getChildFragmentManager();
            FragmentTransaction transaction = fragmentManager.beginTransaction();
            transaction.hide(mSeriesFragment);
            transaction.commit();
        }
    }

    private void hideDetailsFragment() {
        if (isDetailsFragmentOpen()) {
            FragmentManager fragmentManager = getChildFragmentManager();
            FragmentTransaction transaction = fragmentManager.beginTransaction();
            transaction.hide(mDetailsFragment);
            transaction.commit();
        }
    }

    private void showRecordingDetails(UserRecordingInfo recording) {
        // Both the recording and a channel converted from its tvEvent must be set before the pane
        // is shown or refreshed.
        mDetailsFragment.setRecording(recording);
        mDetailsFragment.setChannel(ModelConverter.fromUserMediaInfo(recording.tvEvent));

        // The same attach-or-show pattern as showSeriesDetail, with updatePage as the explicit
        // refresh.
        if (!isDetailsFragmentOpen()) {
            openDetailsRecordings();
        }
        else {
            FragmentManager fragmentManager = getChildFragmentManager();
            FragmentTransaction transaction = fragmentManager.beginTransaction();
            transaction.show(mDetailsFragment);
            transaction.commit();

            mDetailsFragment.updatePage();
        }
    }

    protected void openDetailsRecordings() {
        FragmentManager fragmentManager = getChildFragmentManager();
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        // replace removes whichever pane holds the container, and the tag lets initDetailsFragment
        // find this one again after recreation.
        transaction.replace(R.id.browse_recordings_details_container, mDetailsFragment, DetailsRecordingFragment.TAG);
        transaction.commit();
    }

    protected void openSeriesFragment() {
        FragmentManager fragmentManager = getChildFragmentManager();
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        transaction.replace(R.id.browse_recordings_details_container, mSeriesFragment, BrowseSeriesFragment.TAG);
        transaction.commit();
    }

    private void showSortPopup(View anchorView, int xOff, int yOff) {
        // Gravity.END lines up the popup's end edge with the anchor's before the offsets are
        // applied.
        mSortPopupWindow.showAsDropDown(anchorView, xOff, yOff, Gravity.END);
    }

    /**
     * Builds the popup, its list and both adapters. The recordings adapter is wired to save the
     * choice and re-sort the list.
     */
    private void createSortPopup() {
        mSortPopupWindow = new PopupWindow(getContext());

        View contentView = LayoutInflater.from(getContext()).inflate(R.layout.sort_popup, null);
        mSortList   = contentView.findViewById(R.id.sort_list);

        mRecordingsSortAdapter = new SortOptionAdapter();
        mRecordingsSortAdapter.setSortTypes(mRecordingsSortTypes);
        int sortType = SharedPreferencesUtil.get().getRecordingSortType();
        // A stored value of -1 falls back to 1, the title sort.
        sortType = (sortType == -1) ? 1 : sortType;
        mRecordingsSortAdapter.setSelectedSortType(sortType);
        mRecordingsSortAdapter.setItemClickListener(new SortOptionAdapter.ItemClickListener() {
            @Override
            public void onClick(int sortType) {
                // Each case saves the choice, which onRecordingClick reads later, and re-sorts the
                // holder's list with the matching comparator.
                mSortPopupWindow.dismiss();

                switch (sortType) {
                    case 1: {
                        SharedPreferencesUtil.get().saveRecordingSortType(1);
                        mBrowseViewHolder.sortRecordings(SortUtils.RECORDING_TITLE_COMPARATOR);
                        break;
                    }
                    case 2: {
                        SharedPreferencesUtil.get().saveRecordingSortType(2);
                        mBrowseViewHolder.sortRecordings(SortUtils.RECORDING_DATE_DESCENDING_COMPARATOR);
                        break;
                    }
                    case 3: {
                        SharedPreferencesUtil.get().saveRecordingSortType(3);
                        mBrowseViewHolder.sortRecordings(SortUtils.RECORDING_ASCENDING_EXPIRY_COMPARATOR);
                        break;
                    }
                    // Types outside 1 to 3 are only logged; nothing is saved or sorted.
                    default: {
                        Log.d(TAG, "ERROR: Unhandled Sorting type selected!");
                        break;
                    }
                }
            }
        });

        mSchedulesSortAdapter = new SortOptionAdapter();
        mSchedulesSortAdapter.setSortTypes(mScheduledSortTypes);
        // Type 2 is always preselected for schedules.
        mSchedulesSortAdapter.setSelectedSortType(2);
        mSchedulesSortAdapter.setItemClickListener(new SortOptionAdapter.ItemClickListener() {
            @Override
            public void onClick(int sortType) {
                mSortPopupWindow.dismiss();
            }
        });

        // The recordings options are shown first; the tab callbacks swap adapters later.
        mSortList.setAdapter(mRecordingsSortAdapter);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false);
        mSortList.setLayoutManager(layoutManager);

        mSortPopupWindow.setContentView(contentView);
        mSortPopupWindow.setFocusable(true);

        // Background ensures popup closes when user presses outside of it.
        mSortPopupWindow.setBackgroundDrawable(new ColorDrawable(Color.WHITE));
        // Setting the elevation gives a drop shadow.
        mSortPopupWindow.setElevation(getContext().getResources().getDimension(R.dimen.channel_option_elevation));
        mSortPopupWindow.setTouchInterceptor(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Consumes an outside touch after dismissing. Every other touch returns false, so
                // the popup handles it normally.
                if(event.getAction() == MotionEvent.ACTION_OUTSIDE){
                    mSortPopupWindow.dismiss();
                    return true;
                }
                return false;
            }
        });

        // Wrap-content sizing lets the popup fit either option list, whether it has one, two or
        // three rows.
        mSortPopupWindow.setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        mSortPopupWindow.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
    }
}
