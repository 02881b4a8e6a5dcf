/*
 * Runs the settings screen: a menu of items whose clicks open content pages in a child fragment
 * container, beside the menu on tablets or in place of it on phones. Plain pages go straight to
 * openScreen; PIN-protected pages first pass through the presenter's PIN check and a PIN dialog,
 * whose callbacks (onValidPin, onPinCreate, onPinChange) lead back to openScreen. titleList
 * follows the child back stack, one title per pushed page above the root settings title, and its
 * last entry sets the activity title. mClearSelection is set after some protected pages open and
 * is kept across recreation, so the next onResume drops those pages.
 */
package com.rentaria.elevate.mobile.ui.settings.view.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.rentaria.elevate.mobile.App;
import com.rentaria.elevate.mobile.R;
import com.rentaria.elevate.mobile.api.commons.entities.Rating;
import com.rentaria.elevate.mobile.authentication.UserSessionData;
import com.rentaria.elevate.mobile.core.utils.ApplicationUtils;
import com.rentaria.elevate.mobile.core.view.fragment.ViewBaseFragment;
import com.rentaria.elevate.mobile.ui.dialogs.Dialogs;
import com.rentaria.elevate.mobile.ui.main.FragmentNavigationListener;
import com.rentaria.elevate.mobile.ui.main.NavigationItemReader;
import com.rentaria.elevate.mobile.ui.navigation.NavigationMenuItem;
import com.rentaria.elevate.mobile.ui.settings.SettingsView;
import com.rentaria.elevate.mobile.ui.settings.parcon.list.RatingSelectionFragment;
import com.rentaria.elevate.mobile.ui.settings.presenter.SettingsPresenter;
import com.rentaria.elevate.mobile.ui.settings.view.PageOpenHandler;
import com.rentaria.elevate.mobile.ui.settings.view.RefreshTrigger;
import com.rentaria.elevate.mobile.ui.startup.StartActivity;
import com.rentaria.elevate.mobile.ui.widgets.ItemMenuDoubleText;
import com.rentaria.elevate.mobile.ui.widgets.LoadingIndicatorView;
import com.google.android.material.snackbar.Snackbar;

import java.util.ArrayList;
import java.util.List;

import javax.inject.Inject;

/**
 * Implements the PIN dialog listeners, the child-page callbacks (RefreshTrigger, PageOpenHandler)
 * and the presenter view, so all of these report back into this one fragment.
 */
public class SettingsFragment extends ViewBaseFragment<SettingsPresenter> implements SettingsView,
        FragmentManager.OnBackStackChangedListener,
        NavigationItemReader,
        PinEnterFragment.PinEnteredListener,
        PinEnterFragment.PinChangeListener,
        RefreshTrigger, PageOpenHandler {

    private static final String TAG = ApplicationUtils.getTag(SettingsFragment.class);

    /**
     * Bundle key under which mClearSelection survives recreation.
     */
    private static final String CLEAR_SELECTION = "CLEAR_SELECTION";

    /**
     * Request codes travel through PIN dialogs and presenter calls and come back unchanged, so the
     * callbacks know which page the user was heading for.
     */
    private static final int OPEN_PIN = 1;

    private static final int OPEN_PARENTAL_CONTROL = 2;

    private static final int OPEN_REMOVE_DEVICE = 3;

    /**
     * When true, the next onResume pops every child page and resets titles and selection; it is
     * then set back to false.
     */
    private boolean mClearSelection;

    private View rootView;

    private ViewHolder mViewHolder;

    /**
     * True when the is_tablet resource is false; on phones the menu and the content are never
     * shown together.
     */
    private boolean mPhoneMode;

    /**
     * Id of the menu item whose page is shown, or -1 for none; clicking that same item again is
     * ignored.
     */
    private int mLastSelectedItemId = -1;

    /**
     * Id of the latest clicked item; it becomes mLastSelectedItemId only when openScreen really
     * opens a page.
     */
    private int mTempSelectedItemId = -1;

    /**
     * Index 0 holds the root settings title and each opened page appends its own, so the last
     * entry is always the title on screen.
     */
    private List<String> titleList = new ArrayList<>();

    @Inject
    UserSessionData mSessionData;

    @Override
    protected SettingsPresenter onCreatePresenter() {
        // Injection has to run here, before the presenter is created, so that mSessionData is
        // filled.
        App.get().getAppComponent().inject(this);
        // Back-stack changes drive the phone layout switch in onBackStackChanged.
        getChildFragmentManager().addOnBackStackChangedListener(this);
        return new SettingsPresenter(SettingsView.class);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (savedInstanceState != null) {
            mClearSelection = savedInstanceState.getBoolean(CLEAR_SELECTION);
        }
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mPhoneMode = !getResources().getBoolean(R.bool.is_tablet);

        rootView = inflater.inflate(R.layout.fragment_settings, container, false);
        mViewHolder = new ViewHolder(rootView);

        // On phones the content starts hidden, so only the menu shows until a page is opened.
        mViewHolder.mContainerContent.setVisibility(mPhoneMode ? View.GONE : View.VISIBLE);

        mViewHolder.setMenuItemClickListener((View.OnClickListener) view -> {

            if (mLastSelectedItemId == view.getId()) {
                return;
            }

            String title = null;
            ViewBaseFragment contentFragment = null;

            // Parental control always asks for the PIN. PIN and device management first ask the
            // presenter whether a PIN exists, and the answer arrives in showFragment. About and
            // help open directly. Logout only shows a confirm dialog and returns without touching
            // the selection.
            switch (view.getId()) {
                case R.id.fragment_settings_item_parental_control:
                    title = getResources().getString(R.string.fragment_settings_section_menu_item_label_parental);
                    PinEnterFragment pinFragment = PinEnterFragment.newInstance(title,
                            PinEnterFragment.PinDialogType.ENTER,
                            OPEN_PARENTAL_CONTROL);
                    // The entered PIN comes back through onValidPin with OPEN_PARENTAL_CONTROL.
                    pinFragment.showPinDialog(this, getFragmentManager(), TAG);
                    break;
                case R.id.fragment_settings_item_pin:
                    mPresenter.isPinCreated(OPEN_PIN);
                    break;
                case R.id.fragment_settings_item_device_management:
                    mPresenter.isPinCreated(OPEN_REMOVE_DEVICE);
                    break;
                case R.id.fragment_settings_item_about:
                    title = getResources().getString(R.string.fragment_settings_section_menu_item_label_about);
                    contentFragment = new AboutFragment();
                    break;
                case R.id.fragment_settings_item_help:
                    title = getResources().getString(R.string.fragment_settings_section_menu_item_label_help_support);
                    contentFragment = new HelpFragment();
                    break;
                case R.id.fragment_settings_item_logout:
                    Dialogs.showLogOut(getActivity(), (dialog, which) -> mPresenter.logOut());
                    return;
                default:
                    return;
            }

            // For the PIN-gated items contentFragment is still null here, so openScreen returns at
            // once and the page is opened later by a callback.
            mTempSelectedItemId = view.getId();

            openScreen(contentFragment, title);
        });
        // A size of 1 right after this add means the list was empty before, which is the case for
        // a freshly created instance.
        titleList.add(getString(R.string.drawer_item_settings));
        if (titleList.size() == 1) {
            // A recreated fragment gets its back stack back but not its titles, so they are
            // rebuilt from the names of the back-stack entries.
            FragmentManager fragmentManager = getChildFragmentManager();
            for (int i = 0; i < fragmentManager.getBackStackEntryCount(); i++) {
                titleList.add(fragmentManager.getBackStackEntryAt(i).getName());
            }
        }

        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();

        // Parental-control state is reloaded on every resume; the result arrives in
        // setParconState.
        mPresenter.initParconState();

        // Example: the user opened parental control, left the screen and came back; the back stack
        // is popped and the title list is reduced to just the settings title.
        if (mClearSelection) {
            clearBackStack();

            titleList.clear();
            titleList.add(getString(R.string.drawer_item_settings));
            updateActionBar(true);
            if (!mPhoneMode) {
                // On tablets the content area turns transparent and no menu item stays
                // highlighted.
                mViewHolder.mContainerContent.setBackgroundColor(getContext().getResources().getColor(R.color.transparent));
                mViewHolder.setupSelection(-1);
                mLastSelectedItemId = -1;
            }
        }
        if (getActivity() instanceof FragmentNavigationListener) {
            ((FragmentNavigationListener) getActivity()).setupActionBar(titleList.get(titleList.size() - 1), true);
        }
        // Reset so that only the first resume after a protected page clears it.
        mClearSelection = false;
    }

    @Override
    public void onPause() {
        super.onPause();
        // Pending presenter loads are cancelled while the screen is not visible.
        mPresenter.cancelDataLoading();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        outState.putBoolean(CLEAR_SELECTION, mClearSelection);
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onBackStackChanged() {

        if (!mPhoneMode) {
            return;
        }
        // Phones only: any pushed page hides the menu, and an empty stack brings the menu back.
        boolean fragDisplay = getChildFragmentManager().getBackStackEntryCount() > 0;
        displayContentAndHideMenu(fragDisplay);

        if (!fragDisplay) {
            // Resetting to 0 forgets the selection, so a click on any item opens its page again.
            mLastSelectedItemId = 0;
        }
        if (!mPhoneMode) {
            mViewHolder.setupSelection(mLastSelectedItemId);
        }
    }

    @Override
    public boolean onBackPressed() {
        int count = getChildFragmentManager().getBackStackEntryCount();
        // On a phone, popping the only page returns to the menu.
        if (mPhoneMode && count == 1) { //getting back from fragment
            updateActionBar(true);
        }
        // Example: titleList is [Settings, Help] with one back-stack entry; Help is removed, the
        // title becomes Settings, the page is popped and true consumes the back press. With an
        // empty stack the base class decides.
        if (count > 0) {
            titleList.remove(titleList.size() - 1);
            getActivity().setTitle(titleList.get(titleList.size() - 1));
            if (!mPhoneMode) {
                updateActionBar(true);
            }
            getChildFragmentManager().popBackStack();
            return true;
        }
        return super.onBackPressed();
    }

    @Override
    public void logoutComplete() {
        Intent intent = new Intent(getActivity(), StartActivity.class);
        // Passes 0 under the splash-screen override key, then finishes this activity so that back
        // does not return to settings.
        intent.putExtra("splash_screen_seconds_override", 0);
        startActivity(intent);
        getActivity().finish();
    }

    @Override
    public void pinCreated(int requestCode, String pin) {
        // A newly created PIN is treated like one that was just validated.
        onValidPin(requestCode, pin);
    }

    @Override
    public void showFragment(int requestCode, boolean pinCreated) {
        // OPEN_PIN with true shows the create-PIN dialog, and with false opens the PIN page
        // directly. OPEN_REMOVE_DEVICE with true opens its page directly, and with false asks for
        // the PIN first. Other codes do nothing.
        switch (requestCode) {
            case OPEN_PIN:
                if (pinCreated) {
                    PinEnterFragment.newInstance("", PinEnterFragment.PinDialogType.CREATE, requestCode).showPinDialog(this, getFragmentManager(), TAG);
                } else {
                    openPinFragment();
                }
                break;
            case OPEN_REMOVE_DEVICE:
                if (pinCreated) {
                    openRemoveDeviceFragment();
                } else {
                    String removeDeviceTitle = getResources().getString(R.string.fragment_settings_section_menu_item_label_remove_devices);
                    PinEnterFragment.newInstance(removeDeviceTitle, PinEnterFragment.PinDialogType.ENTER, requestCode)
                            .showPinDialog(this, getFragmentManager(), TAG);
                }
                break;
        }
    }

    @Override
    public void showCreatePinSnackBar() {
        showSnackBar(getContext().getString(R.string.pin_created_message));
    }

    @Override
    public void showChangePinSnackBar() {
        showSnackBar(getContext().getString(R.string.pin_changed_message));
    }

    @Override
    public void setParconState(boolean enabled) {
        // Subtitle of the parental-control item reads enabled or disabled.
        mViewHolder.mItemParentalControl.setTextSubtitle(getActivity().getResources().getString(enabled ? R.string.enabled : R.string.disabled));
    }

    @Override
    public void showLoading() {
        mViewHolder.mProgress.show();
    }

    @Override
    public void hideLoading() {
        mViewHolder.mProgress.hide();
    }

    @Override
    public void refreshParcon() {
        // Only the rating selection page is refreshed; any other page in the container is left
        // alone.
        Fragment f = getChildFragmentManager().findFragmentById(R.id.fragment_settings_content_container);
        if (f instanceof RatingSelectionFragment) {
            ((RatingSelectionFragment) f).refresh();
        }
    }

    /**
     * Looks up the menu and content views once per inflated layout.
     */
    private class ViewHolder {

        private final View mContainerMenu;

        private final ItemMenuDoubleText mItemParentalControl;

        private final View mItemPin;

        private final View mItemDeviceManagement;

        private final View mItemAbout;

        private final View mItemHelp;

        private final View mItemLogOut;

        private final FrameLayout mContainerContent;

        /**
         * Shown and hidden by the presenter through showLoading and hideLoading.
         */
        private LoadingIndicatorView mProgress;

        private ViewHolder(View view) {
            mContainerMenu = view.findViewById(R.id.fragment_settings_container_menu);
            mItemParentalControl = (ItemMenuDoubleText) view.findViewById(R.id.fragment_settings_item_parental_control);
            mItemPin = view.findViewById(R.id.fragment_settings_item_pin);
            mItemDeviceManagement = view.findViewById(R.id.fragment_settings_item_device_management);
            mItemAbout = view.findViewById(R.id.fragment_settings_item_about);
            mItemHelp = view.findViewById(R.id.fragment_settings_item_help);
            mItemLogOut = view.findViewById(R.id.fragment_settings_item_logout);
            mContainerContent = (FrameLayout) view.findViewById(R.id.fragment_settings_content_container);
            mProgress = (LoadingIndicatorView) view.findViewById(R.id.container_loading_overlay);
        }

        private void setMenuItemClickListener(View.OnClickListener listener) {
            mItemParentalControl.setOnClickListener(listener);
            mItemPin.setOnClickListener(listener);
            mItemDeviceManagement.setOnClickListener(listener);
            mItemAbout.setOnClickListener(listener);
            mItemHelp.setOnClickListener(listener);
            mItemLogOut.setOnClickListener(listener);
        }

        /**
         * Highlights only the item matching id; -1 or 0 matches none and clears all highlights.
         */
        private void setupSelection(int id) {
            mItemParentalControl.setSelected(id == R.id.fragment_settings_item_parental_control);
            mItemPin.setSelected(id == R.id.fragment_settings_item_pin);
            mItemDeviceManagement.setSelected(id == R.id.fragment_settings_item_device_management);
            mItemAbout.setSelected(id == R.id.fragment_settings_item_about);
            mItemHelp.setSelected(id == R.id.fragment_settings_item_help);
            mItemLogOut.setSelected(id == R.id.fragment_settings_item_logout);
        }
    }

    @Override
    public NavigationMenuItem getNavigationMenuItem() {
        return NavigationMenuItem.ITEM_SETTINGS;
    }

    @Override
    public void onValidPin(int requestCode, String currentPin) {
        // Parental control and device removal set mClearSelection, so leaving and returning drops
        // these pages on the next onResume; the PIN page does not.
        switch (requestCode) {
            case OPEN_PARENTAL_CONTROL:
                openScreen(RatingSelectionFragment.newInstance(currentPin),
                        getResources().getString(R.string.fragment_settings_section_menu_item_label_parental));
                mClearSelection = true;
                break;
            case OPEN_PIN:
                openPinFragment();
                break;
            case OPEN_REMOVE_DEVICE:
                openRemoveDeviceFragment();
                mClearSelection = true;
                break;
        }
    }

    @Override
    public void onPinChange(int requestCode, String oldPin, String newPin) {
        mPresenter.changePin(requestCode, oldPin, newPin);
    }

    @Override
    public void onPinCreate(int requestCode, String currentPin) {
        mPresenter.createPin(requestCode, currentPin);
    }

    private void showSnackBar(String message) {
        Snackbar snackbar = Snackbar.make(rootView, message, Snackbar.LENGTH_SHORT);
        // The 4000 ms duration overrides the LENGTH_SHORT passed to make.
        snackbar.setDuration(4000);
        snackbar.show();
    }

    private void openRemoveDeviceFragment() {
        String removeDeviceTitle = getResources().getString(R.string.fragment_settings_section_menu_item_label_remove_devices);
        openScreen(new RemoveDeviceFragment(), removeDeviceTitle);
    }

    private void openPinFragment() {
        String pinChangeTitle = getResources().getString(R.string.fragment_settings_section_menu_item_label_pin);
        openScreen(new PinFragment(), pinChangeTitle);
    }

    @Override
    public void triggerRefresh(boolean active, Rating minimum, Rating maximum, String pin) {
        // Parental settings changed on a child page are handed to the presenter.
        mPresenter.setParconEnabled(active, minimum, maximum, pin);
    }

    private void openScreen(Fragment fragment, String title) {
        // Tablets replace the page without keeping history; phones push it onto the back stack.
        openScreen(fragment, title, !mPhoneMode);
    }

    private void openScreen(Fragment fragment, String title, boolean clearStack) {

        // Null arrives for items whose page is opened later by a dialog callback.
        if (fragment == null) {
            return;
        }

        // Commits the click that led here, which on tablets also moves the highlight.
        mLastSelectedItemId = mTempSelectedItemId;

        if (!mPhoneMode) {
            mViewHolder.setupSelection(mLastSelectedItemId);
        }

        getActivity().setTitle(title);
        titleList.add(title);

        FragmentManager fragmentManager = getChildFragmentManager();
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        transaction.replace(R.id.fragment_settings_content_container, fragment);
        // The back arrow is shown when the stack is cleared, and on a phone push it is hidden.
        updateActionBar(clearStack);

        if (mPhoneMode) {
            displayContentAndHideMenu(true);
        }

        // Clearing pops every existing entry and commits without a stack entry, so only one page
        // is kept. Otherwise the page is pushed under its title, which later rebuilds titleList,
        // and executed at once so the back-stack count and onBackStackChanged are current before
        // this method returns.
        if (clearStack) {
            clearBackStack();
            transaction.commit();
        } else {
            transaction.addToBackStack(title);
            transaction.commit();
            fragmentManager.executePendingTransactions();
        }

        // The content area is dimmed behind the newly opened page.
        mViewHolder.mContainerContent.setBackgroundColor(getContext().getResources().getColor(R.color.black_alpha_40));


    }

    private void clearBackStack() {
        // A null name with POP_BACK_STACK_INCLUSIVE pops every entry; removeAllViews then empties
        // the container.
        getChildFragmentManager().popBackStackImmediate(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
        mViewHolder.mContainerContent.removeAllViews();
    }

    private void displayContentAndHideMenu(boolean show) {
        mViewHolder.mContainerMenu.setVisibility(show ? View.GONE : View.VISIBLE);
        mViewHolder.mContainerContent.setVisibility(show ? View.VISIBLE : View.GONE);
    }

    private void updateActionBar(boolean backVisible) {
        if (getActivity() instanceof FragmentNavigationListener) {
            ((FragmentNavigationListener) getActivity()).setupSettingsActionBar(backVisible);
        }
    }

    @Override
    public void open(Fragment fragment, String title, boolean clear) {
        openScreen(fragment, title, clear);
    }
}
