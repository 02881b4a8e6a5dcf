/*
 * Gives JumpButtonClickListener the current position and bounds, read from the multi-colour seek
 * bar. The seek bar's own scale is the unit, and the lower bound is zero.
 */
package com.rentaria.elevate.mobile.ui.playback.base;

import com.rentaria.elevate.mobile.player.player.base.JumpButtonClickListener;

public class JumpPositionReader implements JumpButtonClickListener.PositionReader {

    protected final BaseViewHolder viewHolder;


    public JumpPositionReader(BaseViewHolder viewHolder) {
        this.viewHolder = viewHolder;
    }


    @Override
    public int getCurrentPosition() {
        return viewHolder.getSeekBarMultipleColor().getProgress();
    }

    @Override
    public long getCurrentPositionInMills() {
        return 0;
    }

    @Override
    public int getMaxPosition() {
        return viewHolder.getSeekBarMultipleColor().getMax();
    }

    @Override
    public int getMinPosition() {
        return 0;
    }

}
