/*
 * Holds the label, icon and changeable selection flag of a drawer entry that does show a
 * disclosure arrow; its sort order comes from the linked NavigationMenuItem.
 */
package com.rentaria.elevate.mobile.ui.navigation;

public class NavigationItemSecond implements DrawerNavigationItem {

    private String mDisplayName;
    private int mIcon;
    private boolean mIsSelected;
    /**
     * Must be non-null, since both getOrder and toString dereference it.
     */
    private NavigationMenuItem mMenuItem;

    public NavigationItemSecond(String displayName, int icon, boolean isSelected, NavigationMenuItem menuItem) {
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
        // Always true, so the bound row makes its arrow visible.
        return true;
    }

    @Override
    public int getOrder() {
        // Uses the enum position, e.g. ITEM_SETTINGS gives 5, which is the value setSelectedItem
        // compares against.
        return mMenuItem.position();
    }

    @Override
    public String toString() {
        return "NavigationItemSecond{" +
                "mDisplayName='" + mDisplayName + '\'' +
                ", mIcon=" + mIcon +
                ", mIsSelected=" + mIsSelected +
                ", mMenuItem=" + mMenuItem.name() +
                '}';
    }
}
