/*
 * Loads channel information from the app database helper as an RxJava use case, narrowed by an
 * optional set of channel ids and by EPG channel filters that callers set on RequestParams before
 * the use case runs.
 */
package com.rentaria.elevate.mobile.ui.settings.actions;

import com.rentaria.elevate.mobile.App;
import com.rentaria.elevate.mobile.core.interactor.BaseUseCase;
import com.rentaria.elevate.mobile.ui.live_tv.model.EpgChannelFilters;
import com.rentaria.elevate.mobile.ui.media.common.model.UserChannelInfo;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import rx.Observable;

public class GetChannels extends BaseUseCase<GetChannels.RequestParams, List<UserChannelInfo>> {

    public GetChannels(RequestParams data) {
        super(data);
    }

    @Override
    protected Observable<List<UserChannelInfo>> buildUseCaseObservable(RequestParams requestData) {
        // A null id set is turned into an empty list so the helper never gets null ids; a non-null
        // set is copied into a new ArrayList because the helper takes a List.
        return App.get().getDbHelper().getChannels(requestData.mIds != null ? new ArrayList<>(requestData.mIds) : new ArrayList<>(), requestData.mEpgChannelFilters);
    }

    /**
     * Both fields start null and are only filled by the setters, so either may still be null when
     * the observable is built.
     */
    public static class RequestParams {

        private Set<String> mIds;
        private EpgChannelFilters mEpgChannelFilters;


        public void setEpgChannelFilters(EpgChannelFilters epgChannelFilters) {
            this.mEpgChannelFilters = epgChannelFilters;
        }

        public void setIds(Set<String> mIds) {
            this.mIds = mIds;
        }

    }
}
