/*
 * Puts the jump buttons' two-phase protocol into action against the progress handler. preselect
 * calls stop the handler's progress and limit updates and ask it to show the pending skip-back
 * offset on the bar. executeJump turns both updates back on, so normal progress reporting resumes.
 * The other collaborators are stored but not read here.
 */
package com.rentaria.elevate.mobile.ui.playback.base;

import com.rentaria.elevate.mobile.player.player.base.BasePlayerViewHolder;
import com.rentaria.elevate.mobile.player.player.base.BaseProgressHandler;
import com.rentaria.elevate.mobile.player.player.base.FragmentBasePlayer;
import com.rentaria.elevate.mobile.player.player.base.JumpButtonClickListener;
import com.rentaria.elevate.mobile.player.player.base.OsdHandler;

public class JumpExecutor implements JumpButtonClickListener.JumpExecutor {

    private final FragmentBasePlayer basePlayer;
    private final BasePlayerViewHolder viewHolder;
    private final OsdHandler osdHandler;

    private final BaseProgressHandler progressHandler;

    public JumpExecutor(FragmentBasePlayer basePlayer, BasePlayerViewHolder viewHolder,
                        OsdHandler osdHandler, BaseProgressHandler progressHandler) {
        this.basePlayer = basePlayer;
        this.viewHolder = viewHolder;
        this.osdHandler = osdHandler;
        this.progressHandler = progressHandler;
    }


    @Override
    public void preselectValue(int offsetSeconds, int defaultOffsetSeconds) {
        progressHandler.setProgressUpdateEnabled(false);
        progressHandler.setLimitsUpdateEnabled(false);
        progressHandler.skipBackUpdateProgress(offsetSeconds, defaultOffsetSeconds);
    }

    @Override
    public void preselectValueInMills(long offsetSeconds, int defaultOffsetSeconds) {
        progressHandler.setProgressUpdateEnabled(false);
        progressHandler.setLimitsUpdateEnabled(false);
        progressHandler.skipBackUpdateProgressInMills(offsetSeconds, defaultOffsetSeconds);
    }

    @Override
    public void executeJump(int seconds) {
        progressHandler.setProgressUpdateEnabled(true);
        progressHandler.setLimitsUpdateEnabled(true);
    }

    @Override
    public void executeJumpInMills(long seconds) {

    }
}
