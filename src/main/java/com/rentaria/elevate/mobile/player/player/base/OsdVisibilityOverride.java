package com.rentaria.elevate.mobile.player.player.base;

/**
 * Base of the screens' OSD visibility overrides: gives the override the view holder whose views
 * decide whether the OSD has to stay visible.
 */
public abstract class OsdVisibilityOverride<VH extends BasePlayerViewHolder> implements OsdHandler.VisibilityOverride {

    private final VH viewHolder;

    public OsdVisibilityOverride(VH viewHolder) {
        this.viewHolder = viewHolder;
    }

    public VH getViewHolder() {
        return viewHolder;
    }
}
