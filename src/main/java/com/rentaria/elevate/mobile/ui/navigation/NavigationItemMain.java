/*
 * Holds the label, icon and changeable selection flag of a drawer entry that shows no disclosure
 * arrow; its sort order comes from the linked NavigationMenuItem.
 */
package com.rentaria.elevate.mobile.ui.navigation;

public class NavigationItemMain implements DrawerNavigationItem {

    private String mDisplayName;
    private int mIcon;
    private boolean mIsSelected;
    /**
     * Must be non-null, since both getOrder and toString dereference it.
     */
    private NavigationMenuItem mMenuItem;

    public NavigationItemMain(String displayName, int icon, boolean isSelected, NavigationMenuItem menuItem) {
        mDisplayName = displayName;
        mIcon = icon;
        mIsSelected = isSelected;
        mMenuItem = menuItem;
    }

    @Override
    public String getDisplayName() {
        return mDisplayName;
    }

    @Override
    public int getIcon() {
        return mIcon;
    }

    @Override
    public boolean isSelected() {
        return mIsSelected;
    }

    @Override
    public void setSelected(boolean isSelected) {
        mIsSelected = isSelected;
    }

    @Override
    public boolean showDisclosure() {
        // Always false, so the bound row hides its arrow.
        return false;
    }

    @Override
    public int getOrder() {
        // The order is the enum's fixed position rather than an index into the list, e.g. ITEM_VOD
        // gives 4.
        return mMenuItem.position();
    }

    @Override
    public String toString() {
        return "NavigationItemMain{" +
                "mDisplayName='" + mDisplayName + '\'' +
                ", mIcon=" + mIcon +
                ", mIsSelected=" + mIsSelected +
                ", mOrder=" + mMenuItem.name() +
                '}';
    }
}
