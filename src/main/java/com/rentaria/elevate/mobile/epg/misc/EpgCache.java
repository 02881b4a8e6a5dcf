package com.rentaria.elevate.mobile.epg.misc;

import com.rentaria.elevate.mobile.ui.live_tv.model.AdvTvProgramModel;

import java.util.LinkedHashMap;
import java.util.List;

import javax.inject.Inject;
import javax.inject.Singleton;

@Singleton
public class EpgCache {

    /**
     * in memory cache of fetched program lists, keyed by string
     */

    private LinkedHashMap<String, List<AdvTvProgramModel>> mData = new LinkedHashMap<>();

    @Inject
    public EpgCache() {
        //empty constructor for injection purpose
    }

    /**
     * Returns the live map, so callers read and write the cache directly. Insertion order is
     * preserved.
     */
    public LinkedHashMap<String, List<AdvTvProgramModel>> getData() {
        return mData;
    }

    public void clearCache() {
        mData.clear();
    }
}
