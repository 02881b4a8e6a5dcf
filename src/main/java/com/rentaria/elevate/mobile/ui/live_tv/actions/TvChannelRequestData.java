/*
 * Holds a set of channel ids plus a flag asking for user data.
 */
package com.rentaria.elevate.mobile.ui.live_tv.actions;

import java.util.Set;

public class TvChannelRequestData {

    public Set<String> channelIds;

    public boolean includeUserData;

}
