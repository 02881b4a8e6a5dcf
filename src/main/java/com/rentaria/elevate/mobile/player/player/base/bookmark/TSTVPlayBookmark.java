/*
 * Immutable record of where time-shifted playback should go next: one of four proposal codes, plus
 * the channel, buffer size, buffer start and pause position it applies to. The constructor admits
 * only the four declared codes, so the getters and toString always see a known proposal.
 */
package com.rentaria.elevate.mobile.player.player.base.bookmark;

public class TSTVPlayBookmark {

    public static final int TO_GO_BACK_TO_DETAILS = 100;

    public static final int TO_GO_NEXT_PROGRAM = 90;

    public static final int TO_GO_NEXT_PROGRAM_LIVE = 905;

    public static final int TO_GO_PREVIOUS_PROGRAM = 91;

    private final String channelId;

    private final long bufferSize;

    private final long bufferStartTime;

    private final long pausePosition;

    private final int bookmarkProposal;

    /**
     * Throws IllegalArgumentException for any other code, e.g. 92. The remaining arguments are
     * stored unchecked, so channelId may be null.
     */
    public TSTVPlayBookmark(int bookmarkProposal, String channelId, long bufferSize, long bufferStartTime, long pausePosition) {

        if(bookmarkProposal!=TO_GO_BACK_TO_DETAILS
                &&bookmarkProposal!=TO_GO_NEXT_PROGRAM
                &&bookmarkProposal!=TO_GO_PREVIOUS_PROGRAM
                &&bookmarkProposal!=TO_GO_NEXT_PROGRAM_LIVE)
            throw new IllegalArgumentException("Unspecified bookmark proposal: "+bookmarkProposal);

        this.bookmarkProposal = bookmarkProposal;
        this.channelId = channelId;
        this.bufferSize = bufferSize;
        this.bufferStartTime = bufferStartTime;
        this.pausePosition = pausePosition;
    }

    public String getChannelId() {
        return channelId;
    }

    public long getBufferSize() {
        return bufferSize;
    }

    public long getBufferStartTime() {
        return bufferStartTime;
    }

    /**
     * Returns the pause position exactly as it was given to the constructor.
     */
    public long getRealPausePosition() {
        return pausePosition;
    }

    public int getBookmarkProposal() {
        return bookmarkProposal;
    }

    /**
     * Builds multi-line debug text that names the proposal by its constant, e.g. 90 as
     * TO_GO_NEXT_PROGRAM, then lists the other fields one per line.
     */
    @Override
    public String toString() {
        String propName = String.valueOf(bookmarkProposal);
        if(bookmarkProposal == TO_GO_NEXT_PROGRAM) propName = "TO_GO_NEXT_PROGRAM";
        else if(bookmarkProposal == TO_GO_NEXT_PROGRAM_LIVE) propName = "TO_GO_NEXT_PROGRAM_LIVE";
        else if(bookmarkProposal == TO_GO_PREVIOUS_PROGRAM) propName = "TO_GO_PREVIOUS_PROGRAM";
        else if(bookmarkProposal == TO_GO_BACK_TO_DETAILS) propName = "TO_GO_BACK_TO_DETAILS";

        return  "TSTVPlayBookmark\n" +
                "bookmarkProposal = "+propName+"\n"+
                "channelId = "+channelId+"\n"+
                "bufferSize = "+bufferSize+"\n"+
                "bufferStartTime = "+bufferStartTime+"\n"+
                "pausePosition = "+ pausePosition;
    }
}
