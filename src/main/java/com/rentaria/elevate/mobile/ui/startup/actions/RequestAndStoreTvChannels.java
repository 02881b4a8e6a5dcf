/*
 * Fetches the channel list, writes it to the local database and emits the same list. The storing
 * happens inside map, which runs after the io scheduler switch, so the database writes stay off
 * the main thread. Only the final list is delivered on the Android main thread.
 */
package com.rentaria.elevate.mobile.ui.startup.actions;

import com.rentaria.elevate.mobile.App;
import com.rentaria.elevate.mobile.api.commons.entities.TVChannel;
import com.rentaria.elevate.mobile.core.interactor.BaseUseCase;
import com.rentaria.elevate.mobile.core.interactor.DynamicUseCase;
import com.rentaria.elevate.mobile.mvp.interactor.ChannelManagementInteractor;
import com.rentaria.elevate.mobile.ui.live_tv.actions.TvChannelRequestData;

import java.util.List;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class RequestAndStoreTvChannels extends BaseUseCase<Object, List<TVChannel>> implements DynamicUseCase<TvChannelRequestData, List<TVChannel>> {
    private ChannelManagementInteractor channelsInteractor;

    public RequestAndStoreTvChannels(ChannelManagementInteractor interactor) {
        // buildUseCaseObservable ignores its argument, so the object passed to the base class does
        // not shape the request.
        super(new Object());
        this.channelsInteractor = interactor;
    }

    @Override
    protected Observable<List<TVChannel>> buildUseCaseObservable(Object requestData) {
        // Both arguments are passed as null for every call; this class never narrows the request.
        return channelsInteractor.getChannelsList(null, null)
                .map(tvChannelsResponse -> {
                    List<TVChannel> tvChannels = tvChannelsResponse.getChannels();
                    // Channels are inserted first and then mapped to the user, each as one bulk
                    // call; an exception from either call becomes onError and no list is emitted.
                    App.get().getDbHelper().bulkInsertMainChannels(tvChannels);
                    App.get().getDbHelper().bulkMapChannelDataToUser(tvChannels);
                    return tvChannels;
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    @Override
    public boolean setParameter(TvChannelRequestData params) { return false; }
}
