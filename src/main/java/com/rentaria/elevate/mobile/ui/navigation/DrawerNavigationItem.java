/*
 * Contract for one drawer row: its label, icon resource, selection flag, disclosure arrow and sort
 * order.
 */
package com.rentaria.elevate.mobile.ui.navigation;

public interface DrawerNavigationItem {
    String getDisplayName();
    int getIcon();
    boolean isSelected();
    void setSelected(boolean isSelected);
    boolean showDisclosure();
    int getOrder();
}
