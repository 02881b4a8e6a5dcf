/*
 * Carries a list of program lists together with a timeline start, a response type code and a first
 * channel position.
 */
package com.rentaria.elevate.mobile.ui.live_tv.actions;

import com.rentaria.elevate.mobile.ui.live_tv.model.AdvTvProgramModel;

import java.util.List;

public class TvExtraEventResponse {

    public List<List<AdvTvProgramModel>> programList;
    public long timeLineStart;
    public int responseType;
    public int firstChannelPosition;

}
