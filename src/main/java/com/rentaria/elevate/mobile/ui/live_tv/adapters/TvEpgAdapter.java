/*
 * Specializes the generic EPG adapter for TV program models; each call to buildProgramsAdapter
 * returns a new TvProgramEpgAdapter that starts from an empty program list.
 */
package com.rentaria.elevate.mobile.ui.live_tv.adapters;

import com.rentaria.elevate.mobile.genericEpg.adapter.GenericEpgAdapter;
import com.rentaria.elevate.mobile.genericEpg.adapter.GenericProgramsAdapter;
import com.rentaria.elevate.mobile.genericEpg.observable.Subject;
import com.rentaria.elevate.mobile.ui.live_tv.TvProgramEpgAdapter;
import com.rentaria.elevate.mobile.ui.live_tv.model.AdvTvProgramModel;

import java.util.ArrayList;

public class TvEpgAdapter extends GenericEpgAdapter<AdvTvProgramModel> {

    @Override
    public GenericProgramsAdapter<AdvTvProgramModel> buildProgramsAdapter(Subject timeLineObservable) {
        return new TvProgramEpgAdapter(new ArrayList<>());
    }
}
