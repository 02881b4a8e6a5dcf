/*
 * Hosts the VOD browse screen, handing layout and loading to BrowseVodViewHolder and turning its
 * click callbacks into navigation. The holder is created together with a freshly inflated view,
 * bound in onViewCreated, refreshed on each resume and told to stop loading on destroy. A media
 * click opens either the series route or the details route, depending on the item's series ID and
 * the folder's flags. Folder and view-all clicks share one folder route and differ only in the
 * final integer.
 */
package com.rentaria.elevate.mobile.ui.vod.view.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.rentaria.elevate.mobile.App;
import com.rentaria.elevate.mobile.AppNavigatorImpl;
import com.rentaria.elevate.mobile.R;
import com.rentaria.elevate.mobile.api.commons.entities.ProductSubType;
import com.rentaria.elevate.mobile.api.commons.entities.VodFolder;
import com.rentaria.elevate.mobile.core.utils.ApplicationUtils;
import com.rentaria.elevate.mobile.core.view.fragment.ViewBaseFragment;
import com.rentaria.elevate.mobile.ui.dialogs.Dialogs;
import com.rentaria.elevate.mobile.ui.main.FragmentNavigationListener;
import com.rentaria.elevate.mobile.ui.main.NavigationItemReader;
import com.rentaria.elevate.mobile.ui.media.common.model.UserMediaInfo;
import com.rentaria.elevate.mobile.ui.navigation.NavigationMenuItem;
import com.rentaria.elevate.mobile.ui.vod.presenter.VodPresenter;
import com.rentaria.elevate.mobile.ui.vod.view.widget.holder.BrowseVodViewHolder;
import com.rentaria.elevate.mobile.utils.branding.BrandingUpdateListener;
import com.rentaria.elevate.mobile.vod.VodDataManager;

import javax.inject.Inject;

public class BrowseVodFragment extends ViewBaseFragment<VodPresenter> implements NavigationItemReader,
        BrandingUpdateListener, BrowseVodViewHolder.BrowseVodOnClickListener {

    public static final String TAG = ApplicationUtils.getTag(BrowseVodFragment.class);

    @Inject
    VodDataManager mVodDataManager;

    private BrowseVodViewHolder mBrowseVodViewHolder;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Injection runs here so that mVodDataManager is set before onCreateView passes it to the
        // holder.
        App.get().getAppComponent()
                .inject(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // Reuse the existing view if there is one.
        View rootView = getView();
        // The holder is built only alongside a fresh inflation, so a reused view keeps its
        // existing holder.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_browse_vod, container, false);
            // The fragment serves as both listener arguments. The extra click handler opens the
            // age confirmation dialog with this fragment as its callback target.
            mBrowseVodViewHolder = new BrowseVodViewHolder(mVodDataManager, this, this, new View.OnClickListener() {
                @Override
                public void onClick(final View v) {
                    Dialogs.showAgeConfirmation(getActivity(), BrowseVodFragment.this);
                }
            });
        }
        return rootView;
    }

    @Override
    public void onViewCreated(final View view, final Bundle savedInstanceState) {
        // Needs the holder that onCreateView created.
        mBrowseVodViewHolder.bind(view);
    }


    @Override
    public void onResume() {
        super.onResume();
        // Only a host implementing FragmentNavigationListener gets the videos title; any other
        // host is skipped.
        if (getActivity() instanceof FragmentNavigationListener) {
            ((FragmentNavigationListener) getActivity()).setupActionBar(getString(R.string.drawer_item_videos), true);
        }
        // The refresh runs only while the fragment is attached to its activity.
        if (isAdded()) {
            mBrowseVodViewHolder.updateView();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // Stops the holder's loading when the fragment is destroyed.
        mBrowseVodViewHolder.stopLoading();
    }

    @Override
    public NavigationMenuItem getNavigationMenuItem() {
        return NavigationMenuItem.ITEM_VOD;
    }

    @Override
    protected VodPresenter onCreatePresenter() {
        // Sets mNavigator, which every click handler below uses.
        setNavigator(new AppNavigatorImpl(getActivity()));
        return new VodPresenter();
    }

    @Override
    public void brandingUpdated() {
    }

    @Override
    public void onVodMediaClick(final String vendorID, final VodFolder folder, final UserMediaInfo item) {
        // Opens the series route only for a non-empty seriesID in a folder that is neither
        // bookmarked, purchased nor favorite. For example, seriesID "S1" in a purchased folder
        // still opens the details route, and a null seriesID always does.
        if (item.seriesID != null && !item.seriesID.isEmpty() && !folder.isBookmarked() &&
                !folder.isPurchased() && !folder.isFavorite()) {

            mNavigator.go("navigation://app.com/home/vod/series/{seriesId}", item, ProductSubType.VOD);
        } else {
            mNavigator.go("navigation://app.com/home/vod/media/{mediaId}/details", item, false);
        }
    }

    @Override
    public void onVodFolderClick(final String vendorID, final VodFolder folder) {
        // The three folder handlers pass 2, 0 and 1 respectively. Their route and other arguments
        // are the same.
        mNavigator.go("navigation://app.com/home/vod/media/{mediaId}/folder", vendorID, folder, 2);
    }

    @Override
    public void onVodViewAllPostersClick(final String vendorID, final VodFolder folder) {
        mNavigator.go("navigation://app.com/home/vod/media/{mediaId}/folder", vendorID, folder, 0);
    }

    @Override
    public void onVodViewAllFoldersClick(final String vendorID, final VodFolder folder) {
        mNavigator.go("navigation://app.com/home/vod/media/{mediaId}/folder", vendorID, folder, 1);
    }

    public void showCurrentTabContent() {
        // Forwards to the holder, so it must not be called before onCreateView.
        mBrowseVodViewHolder.showCurrentTabContent();
    }
}
