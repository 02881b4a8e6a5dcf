package com.rentaria.elevate.mobile.ui.live_tv.model;

import android.text.TextUtils;

import com.rentaria.elevate.mobile.genericEpg.model.BaseProgramModel;
import com.rentaria.elevate.mobile.ui.media.common.model.UserChannelInfo;

@Deprecated public class AdvTvProgramModel implements BaseProgramModel {
    @Deprecated public static final String PLACEHOLDER_LOADING = "";
    private static String DUMMY_PROGRAM_ID = "dummy_program_id";

    private String programID;
    private long startTime;
    private long endTime;
    private String title;
    private boolean isFirstRun;
    private boolean isBlocked;
    private boolean isCatchUpAvailable;
    private boolean isRestartTvAvailable;
    private UserChannelInfo channelInfo;

    /**
     * Used for the restart per program policy,
     * int with 3 value(-1, 0, 1)
     *  -1 : Not setted/Default value
     *  0 : Restriction disabled for the program
     *  1 : Restriction enabled for the program
     */
    private int mRestartDisabled = -1;

    /**
     * Used for the catch up available window per program policy,
     *  -1 : Not setted/Default value
     */
    private int mCatchUpAvailableWindow = -1;

    /**
     * To create a representation of gap filling program will allow to
     * create a program - (String) title argument is the main description,
     * that will be presented as a title the program cell.
     *
     * @param title       the text to display as gap filler description
     * @param startMillis the start time given or calculated for the gap filler
     * @param endMillis   the end time given or calculated for the gap filler
     * @param channelInfo the channel the gap filler belongs to
     * @return the gap filler program.
     */
    public static AdvTvProgramModel generateGapFiller(String title, long startMillis, long endMillis, UserChannelInfo channelInfo) {
        // Gap fillers get the shared dummy program ID, so isDummy() reports them as placeholders
        // rather than real listings; blocking is cleared explicitly.
        AdvTvProgramModel model = new AdvTvProgramModel();
        model.setStartTime(startMillis);
        model.setEndTime(endMillis);
        model.setProgramID(DUMMY_PROGRAM_ID);
        model.setTitle(title);
        model.setChannelInfo(channelInfo);
        model.setBlocked(false);
        return model;
    }

    @Override public long getStartTime() {
        return startTime;
    }

    public void setStartTime(long startTime) {
        this.startTime = startTime;
    }

    @Override public long getEndTime() {
        return endTime;
    }

    public void setEndTime(long endTime) {
        this.endTime = endTime;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getProgramID() {
        return programID;
    }

    public void setProgramID(String programID) {
        this.programID = programID;
    }

    /**
     * A null or empty ID also counts as dummy, and the match against the dummy ID ignores case.
     */
    public boolean isDummy() {
        return TextUtils.isEmpty(programID) || programID.equalsIgnoreCase(DUMMY_PROGRAM_ID);
    }

    public boolean isFirstRun() {
        return isFirstRun;
    }

    public void setFirstRun(boolean firstRun) {
        isFirstRun = firstRun;
    }

    public boolean isBlocked() {
        return isBlocked;
    }

    public void setBlocked(boolean blocked) {
        isBlocked = blocked;
    }

    public boolean isCatchUpAvailable() {
        return isCatchUpAvailable;
    }

    public void setCatchUpAvailable(boolean catchUpAvailable) {
        isCatchUpAvailable = catchUpAvailable;
    }

    public boolean isRestartTvAvailable() {
        return isRestartTvAvailable;
    }

    public void setRestartTvAvailable(boolean restartTvAvailable) {
        isRestartTvAvailable = restartTvAvailable;
    }

    /**
     * Never returns null: a missing channel is replaced by an empty UserChannelInfo that is kept,
     * so later calls return the same instance.
     */
    public UserChannelInfo getChannelInfo() {
        if (channelInfo == null) {
            channelInfo = new UserChannelInfo();
        }
        return channelInfo;
    }

    public void setChannelInfo(UserChannelInfo channelInfo) {
        this.channelInfo = channelInfo;
    }

    /**
     * Both bounds are exclusive, so a program is not airing at exactly its start or end
     * millisecond.
     */
    public Boolean isAiring(){
        long now = System.currentTimeMillis();
        return now > startTime && now < endTime;
    }

    public void setRestartDisabled(int restartFlag) {
        mRestartDisabled = restartFlag;
    }

    public int getRestartDisabled() {
        return mRestartDisabled;
    }

    public void setCatchUpAvailableWindow(int window) {
        mCatchUpAvailableWindow = window;
    }

    public int getCatchUpAvailableWindow() {
        return mCatchUpAvailableWindow;
    }

    /**
     * True for 0 and 1; the default -1 means no per-program restart policy was set.
     */
    public boolean hasRestartPerProgramPolicy() {
        return mRestartDisabled >= 0;
    }

    /**
     * Only the value 1 counts as restricted; the default -1 and 0 both allow restart.
     */
    public boolean isRestartRestricted() {
        return (mRestartDisabled == 1) ? true : false;
    }

    /**
     * The catch-up window and restart flag are left out of this text.
     */
    @Override public String toString() {
        return "AdvTvProgramModel{" +
                "programID='" + programID + '\'' +
                ", startTime=" + startTime +
                ", endTime=" + endTime +
                ", title='" + title + '\'' +
                ", isFirstRun=" + isFirstRun +
                ", isBlocked=" + isBlocked +
                ", isCatchUpAvailable=" + isCatchUpAvailable +
                ", isRestartTvAvailable=" + isRestartTvAvailable +
                ", channelInfo=" + channelInfo +
                '}';
    }
}
