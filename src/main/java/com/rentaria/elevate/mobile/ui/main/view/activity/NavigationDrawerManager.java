/*
 * Wires the main activity's navigation drawer. The constructor looks up the drawer views, gets its
 * dependencies injected and registers with the message handler. setupDrawer must then run before
 * any method that touches the adapter or the toggle, because those fields are only assigned there.
 * Item clicks are routed back to the activity and then toggle the drawer, slide events broadcast
 * an open or closed state locally, and a products update rebuilds the item list from the stored
 * product flags. setLogo loads the operator logo and shows the provider name as text if loading
 * fails.
 */
package com.rentaria.elevate.mobile.ui.main.view.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.rentaria.elevate.mobile.App;
import com.rentaria.elevate.mobile.R;
import com.rentaria.elevate.mobile.api.commons.entities.OperatorContact;
import com.rentaria.elevate.mobile.messaging.MessageHandler;
import com.rentaria.elevate.mobile.ui.navigation.DrawerNavigationAdapter;
import com.rentaria.elevate.mobile.ui.navigation.DrawerNavigationItem;
import com.rentaria.elevate.mobile.ui.navigation.NavigationItemMain;
import com.rentaria.elevate.mobile.ui.navigation.NavigationMenuItem;
import com.rentaria.elevate.mobile.utils.DrawerStateBroadcastReceiver;
import com.rentaria.elevate.mobile.utils.SharedPreferencesUtil;
import com.squareup.picasso.Callback;

import java.util.ArrayList;
import java.util.List;

import javax.inject.Inject;

public class NavigationDrawerManager implements MessageHandler.MessageHandlerListener {
    @Inject OperatorContact mOperatorContact;
    private ActionBarDrawerToggle mDrawerListener;
    private DrawerLayout mDrawerLayout;
    private RecyclerView mDrawerList;
    private ImageView mLogoImageView;
    private TextView mTextProviderName;
    private final MainActivity mActivity;
    private DrawerNavigationAdapter mDrawerListAdapter;
    @Inject MessageHandler mMessageHandler;

    /**
     * Injection must come before addListener, because mMessageHandler stays null until
     * inject(this) runs. The views are looked up by id in the activity, so the activity's layout
     * must already be in place.
     */
    NavigationDrawerManager(MainActivity activity) {
        mActivity = activity;
        mDrawerList = (RecyclerView) activity.findViewById(R.id.rv_drawer_content);
        mDrawerLayout = (DrawerLayout) activity.findViewById(R.id.main_content);
        mLogoImageView = (ImageView) activity.findViewById(R.id.header);
        mTextProviderName = (TextView) activity.findViewById(R.id.text_provider_name);
        App.get().getAppComponent().inject(this);
        mMessageHandler.addListener(this);
    }

    /**
     * Navigates first and then toggles; a click made inside the open drawer therefore closes it.
     */
    private DrawerNavigationAdapter.NavigationItemCallback mNavigationItemCallback
            = new DrawerNavigationAdapter.NavigationItemCallback() {
        @Override
        public void onNavigationItemClicked(DrawerNavigationItem item) {
            mActivity.navigateTo(item);
            toggleDrawer();
        }
    };

    /**
     * Builds the menu in a fixed order: Home, Live TV, then Recordings and Videos only when their
     * stored product flags are set, then Settings. Home is the only item built with the boolean
     * argument true. With neither product the list has three items; with both it has five.
     */
    private List<DrawerNavigationItem> getInitialNavigationList() {
        List<DrawerNavigationItem> itemList = new ArrayList<>();
        itemList.add(new NavigationItemMain(mActivity.getString(R.string.drawer_item_home), R.drawable.nav_menu_home, true, NavigationMenuItem.ITEM_HOME));
        itemList.add(new NavigationItemMain(mActivity.getString(R.string.drawer_item_live_tv), R.drawable.nav_menu_tv, false, NavigationMenuItem.ITEM_LIVE_TV));
        if (SharedPreferencesUtil.get().isNDVRProductAvailable())
            itemList.add(new NavigationItemMain(mActivity.getString(R.string.drawer_item_recordings), R.drawable.nav_menu_recording, false, NavigationMenuItem.ITEM_RECORDINGS));
        if (SharedPreferencesUtil.get().isVodProductAvailable())
            itemList.add(new NavigationItemMain(mActivity.getString(R.string.drawer_item_videos), R.drawable.all_on_demand_icon, false, NavigationMenuItem.ITEM_VOD));
        itemList.add(new NavigationItemMain(mActivity.getString(R.string.drawer_item_settings), R.drawable.nav_menu_settings, false, NavigationMenuItem.ITEM_SETTINGS));
        return itemList;
    }

    /**
     * Call once before setSelectedDrawerItemByItemOrder, enableMenu, updateBranding or
     * onProductsUpdated, since those dereference the adapter or the toggle created here.
     */
    public void setupDrawer() {
        LinearLayoutManager manager = new LinearLayoutManager(mActivity, LinearLayoutManager.VERTICAL, false);
        mDrawerList.setLayoutManager(manager);
        mDrawerListAdapter = new DrawerNavigationAdapter(getInitialNavigationList(), mNavigationItemCallback);
        mDrawerList.setAdapter(mDrawerListAdapter);
        // Zero is passed for both the open and the close content-description string resources.
        mDrawerListener = new ActionBarDrawerToggle(mActivity, mDrawerLayout, mActivity.getToolbar(), 0, 0) {
            @Override
            public void onDrawerSlide(View drawerView, float slideOffset) {
                super.onDrawerSlide(drawerView, slideOffset);
                // Only the exact end offsets broadcast: 0 reports closed and 1 reports open, so
                // intermediate positions during a drag send nothing.
                if (slideOffset == 0f)
                    notifyDrawerStateChanged(false);
                else if (slideOffset == 1f)
                    notifyDrawerStateChanged(true);
                // Raises the drawer above the other children and requests a layout on every slide
                // step, so it is drawn over the content.
                mDrawerLayout.bringChildToFront(drawerView);
                mDrawerLayout.requestLayout();
            }

            @Override
            public void setHomeAsUpIndicator(int upDrawable) {
                super.setHomeAsUpIndicator(upDrawable);
            }

            @Override
            public void setDrawerIndicatorEnabled(boolean enable) {
                super.setDrawerIndicatorEnabled(enable);
            }
        };
        // getSupportActionBar can return null, so hiding the title is guarded.
        if (mActivity.getSupportActionBar() != null) {
            mActivity.getSupportActionBar().setDisplayShowTitleEnabled(false);
        }
        mDrawerLayout.addDrawerListener(mDrawerListener);
        // Aligns the toolbar indicator with the drawer's current open state once the listener is
        // attached.
        mDrawerListener.syncState();
        setSelectedDrawerItemByItemOrder(NavigationMenuItem.ITEM_HOME.position());
    }

    /**
     * The success callback does nothing. On error the logo view is made INVISIBLE, which keeps its
     * space, and the injected operator contact's provider name is shown instead.
     */
    public void setLogo(String logoUrl) {
        App.get().getImageLoader().fetchImageFromURL(logoUrl).into(mLogoImageView, new Callback() {
            @Override
            public void onSuccess() {

            }

            @Override
            public void onError() {
                mLogoImageView.setVisibility(View.INVISIBLE);
                mTextProviderName.setText(mOperatorContact.getProviderName());
                mTextProviderName.setVisibility(View.VISIBLE);
            }
        });
    }

    /**
     * The value is passed straight to the adapter, in the same form as
     * NavigationMenuItem.ITEM_HOME.position().
     */
    public void setSelectedDrawerItemByItemOrder(int itemOrder) {
        mDrawerListAdapter.setSelectedItem(itemOrder);
    }

    public void openDrawer() {
        if (mDrawerLayout != null) {
            mDrawerLayout.openDrawer(GravityCompat.START);
        }
    }

    protected boolean isNavDrawerOpen() {
        return mDrawerLayout != null && mDrawerLayout.isDrawerOpen(GravityCompat.START);
    }

    protected void toggleDrawer() {
        if (isNavDrawerOpen())
            closeDrawer();
        else
            openDrawer();
    }

    /**
     * closeDrawers closes every drawer in the layout, not only the start-side one that openDrawer
     * and isNavDrawerOpen use.
     */
    public void closeDrawer() {
        if (mDrawerLayout != null) {
            mDrawerLayout.closeDrawers();
        }
    }

    /**
     * Receivers must match the action string INTENT_ACTION_DRAWER_STATE_CHANGED and read a
     * DrawerState enum from the extra key DRAWER_STATE. The broadcast stays within the app.
     */
    private void notifyDrawerStateChanged(boolean open) {
        Intent intent = new Intent();
        intent.setAction("INTENT_ACTION_DRAWER_STATE_CHANGED");
        Bundle bundle = new Bundle();
        bundle.putSerializable("DRAWER_STATE",
                open ? DrawerStateBroadcastReceiver.DrawerState.OPEN : DrawerStateBroadcastReceiver.DrawerState.CLOSED);
        intent.putExtras(bundle);
        LocalBroadcastManager.getInstance(mActivity).sendBroadcast(intent);
    }

    /**
     * Disabling hides the drawer indicator and locks the drawer closed so it cannot be swiped
     * open; enabling reverses both.
     */
    public void enableMenu(boolean enable) {
        mDrawerListener.setDrawerIndicatorEnabled(enable);
        mDrawerLayout.setDrawerLockMode(enable ? DrawerLayout.LOCK_MODE_UNLOCKED
                : DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
    }

    /**
     * Only rebinds the existing rows; the item list itself is not rebuilt.
     */
    public void updateBranding() {
        mDrawerListAdapter.notifyDataSetChanged();
    }

    /**
     * EPG and channel-list updates leave the drawer unchanged.
     */
    @Override
    public void onEpgUpdated() {
    }

    @Override
    public void onChannelListUpdated() {
    }

    /**
     * Replaces the whole list, so the current product flags decide again whether Recordings and
     * Videos appear.
     */
    @Override
    public void onProductsUpdated() {
        mDrawerListAdapter.setItemList(getInitialNavigationList());
        mDrawerListAdapter.notifyDataSetChanged();
    }
}
