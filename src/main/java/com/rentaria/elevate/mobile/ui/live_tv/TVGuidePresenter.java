/*
 * Drives the live TV guide screen: it loads the channel list, then cached and live programme
 * events for chosen windows of that list, and sends favourite toggles, handing each result back to
 * the TVGuideView. Each load is a use case kept in a field, so a new request of the same kind
 * first stops and resets the one still running. Channel windows are turned into ordered
 * id-to-channel maps by getChannelList before they reach the event use cases. Dependencies are
 * filled in from the app component when the presenter is built.
 */
package com.rentaria.elevate.mobile.ui.live_tv;

import com.rentaria.elevate.mobile.App;
import com.rentaria.elevate.mobile.api.commons.entities.OperatorContact;
import com.rentaria.elevate.mobile.authentication.UserSessionData;
import com.rentaria.elevate.mobile.core.Log;
import com.rentaria.elevate.mobile.core.interactor.BaseUseCase;
import com.rentaria.elevate.mobile.core.presenter.BasePresenter;
import com.rentaria.elevate.mobile.core.utils.ApplicationUtils;
import com.rentaria.elevate.mobile.epg.misc.EpgCache;
import com.rentaria.elevate.mobile.mvp.interactor.ChannelManagementInteractor;
import com.rentaria.elevate.mobile.mvp.interactor.MiscInteractor;
import com.rentaria.elevate.mobile.mvp.interactor.UserManagementInteractor;
import com.rentaria.elevate.mobile.ui.live_tv.actions.GetEpgCachedData;
import com.rentaria.elevate.mobile.ui.live_tv.actions.GetLiveTvEvents;
import com.rentaria.elevate.mobile.ui.live_tv.actions.TvEventRequestData;
import com.rentaria.elevate.mobile.ui.live_tv.model.AdvTvProgramModel;
import com.rentaria.elevate.mobile.ui.media.common.model.UserChannelInfo;
import com.rentaria.elevate.mobile.ui.settings.actions.GetChannels;
import com.rentaria.elevate.mobile.ui.settings.actions.SetChannelFavoriteUseCase;
import com.rentaria.elevate.mobile.utils.SharedPreferencesUtil;
import com.rentaria.elevate.mobile.utils.rx.BaseSubscriber;

import java.util.LinkedHashMap;
import java.util.List;

import javax.inject.Inject;

@SuppressWarnings("WeakerAccess")
public class TVGuidePresenter extends BasePresenter<TVGuideView> {
    private static final String TAG = ApplicationUtils.getTag(TVGuidePresenter.class);

    @Inject
    UserSessionData mUserSession;

    @Inject
    UserManagementInteractor mUserInteractor;

    @Inject
    MiscInteractor mMiscInteractor;

    @Inject
    ChannelManagementInteractor mChannelInteractor;

    @Inject
    EpgCache epgCache;

    @Inject
    OperatorContact mOperatorContact;


    /**
     * Each running use case is kept so that the next request of the same kind, or stopDataLoading,
     * can stop it; these stay null until their first request.
     */
    private GetChannels mGetChannels;
    private GetLiveTvEvents mGetEvents;
    private GetEpgCachedData mGetCachedData;

    private SetChannelFavoriteUseCase mSetFavoriteChannels;
    /**
     * Channel id from the most recent updateChannelFavorite call, compared against the next call
     * to decide whether the pending request is cancelled.
     */
    private String mFavoriteChannelId;

    TVGuidePresenter() {
        super(TVGuideView.class);

        // Fills the @Inject fields here, so every injected dependency is set before any load
        // method can run.
        App.get().getAppComponent().inject(this);
    }

    /**
     * Stops only the channel and live event loads; a cached event load or a favourite request
     * keeps running.
     */
    public void stopDataLoading() {
        stopUseCase(mGetChannels);
        stopUseCase(mGetEvents);
    }

    /**
     * Stop, then reset; skipped while the use case has never been created.
     */
    private void stopUseCase(BaseUseCase useCase) {
        if (useCase != null) {
            useCase.stop();
            useCase.reset();
        }
    }

    public void loadChannels() {
        // Cancels any channel or event load still in flight before the fresh channel load starts.
        stopDataLoading();

        GetChannels.RequestParams channelParam = new GetChannels.RequestParams();
        // The channel filters saved in shared preferences go into the request, so the returned
        // list follows them.
        channelParam.setEpgChannelFilters(SharedPreferencesUtil.get().getEpgChannelFilters());
        mGetChannels = new GetChannels(channelParam);
        mGetChannels.execute(new BaseSubscriber<List<UserChannelInfo>>(getBaseErrorHandler()) {
            @Override
            public void onError(Throwable e) {
                // The base error handler sees the failure first; the log line only adds context.
                super.onError(e);
                Log.e(TAG, "Not able to read the channels from DB", e);
            }

            @Override
            public void onNext(List<UserChannelInfo> channels) {
                super.onNext(channels);
                mView.onChannelsRetrieved(channels);
            }
        });
    }

    /**
     * Builds a map over the whole channel list, from 0 to its size, and asks the EPG cache for its
     * events; an empty list gives an empty map.
     */
    public void loadCachedEvents(List<UserChannelInfo> channels) {
        stopUseCase(mGetCachedData);

        GetEpgCachedData.RequestData data = new GetEpgCachedData.RequestData(getChannelList(0, channels.size(), channels));
        mGetCachedData = new GetEpgCachedData(data, epgCache);
        mGetCachedData.execute(new BaseSubscriber<List<List<AdvTvProgramModel>>>(getBaseErrorHandler()) {
            @Override
            public void onError(Throwable e) {
                super.onError(e);
                Log.e(TAG, "Failed to load the cached events", e);
            }

            @Override
            public void onNext(List<List<AdvTvProgramModel>> events) {
                super.onNext(events);
                getView().onCachedEventsReceived(events);
            }
        });
    }

    /**
     * firstChannelPosition and the time range are stored in the request, and that same request
     * comes back to the view through onEventsRetrieved.
     */
    public void loadEventsForChannels(final int firstChannelPosition, int endChannelPosition, long startTime, long endTime, List<UserChannelInfo> allChannels) {
        stopUseCase(mGetEvents);

        final TvEventRequestData request = new TvEventRequestData();

        request.firstChannelPosition = firstChannelPosition;
        // The window runs up to the exclusive end position, so a window from 20 to 30 covers
        // indexes 20 to 29.
        request.channelData = getChannelList(firstChannelPosition, endChannelPosition, allChannels);
        request.startTime = startTime;
        request.endTime = endTime;

        mGetEvents = new GetLiveTvEvents(request, mChannelInteractor, mMiscInteractor, mUserSession, epgCache);
        mGetEvents.setParameter(request);
        mGetEvents.execute(new BaseSubscriber<List<List<AdvTvProgramModel>>>(getBaseErrorHandler()) {
            @Override
            public void onError(Throwable e) {
                super.onError(e);
                Log.e(TAG, "Failed to load the events", e);
            }

            @Override
            public void onNext(List<List<AdvTvProgramModel>> events) {
                super.onNext(events);
                // Passing the request back pairs these events with the window and time range that
                // produced them.
                mView.onEventsRetrieved(events, request);
            }
        });
    }

    public void updateChannelFavorite(String channelId, boolean isFavourite) {
        // A rapid second toggle on the same channel cancels the first, so only its latest
        // favourite state is sent.
        if (mFavoriteChannelId != null && mFavoriteChannelId.equals(channelId)) {
            stopUseCase(mSetFavoriteChannels);
        }
        // Recorded even when the previous id differed, so a toggle on another channel leaves the
        // earlier request running but becomes the one compared next.
        mFavoriteChannelId = channelId;
        mSetFavoriteChannels = new SetChannelFavoriteUseCase(mUserInteractor, new SetChannelFavoriteUseCase.RequestData(channelId, isFavourite));
        mSetFavoriteChannels.execute(new BaseSubscriber<UserChannelInfo>(getBaseErrorHandler()) {
            @Override
            public void onError(Throwable e) {
                super.onError(e);
            }

            @Override
            public void onNext(UserChannelInfo userChannelInfo) {
                super.onNext(userChannelInfo);
                getView().updateFavoriteState(userChannelInfo);
            }
        });
    }

    public void showSubscriptionInfoChannel() {
        // Shows the subscription dialog with the operator's channel subscription phone number.
        mView.displaySubscriptionDialog(mOperatorContact.getPhoneNumberChannelSubscribe());
    }

    /**
     * Copies allChannels from startIndex up to min(endIndex, size) into a map keyed by channelId,
     * in list order. With 25 channels and a window of 20 to 30 the loop stops at 25, giving
     * entries 20 to 24; a start at or past the end gives an empty map. A repeated channelId keeps
     * its first position but takes the later channel as its value.
     */
    private LinkedHashMap<String, UserChannelInfo> getChannelList(int startIndex, int endIndex, List<UserChannelInfo> allChannels) {
        LinkedHashMap<String, UserChannelInfo> channels = new LinkedHashMap<>();

        for (int i = startIndex; i < Math.min(endIndex, allChannels.size()); i++) {
            UserChannelInfo data = allChannels.get(i);
            channels.put(data.channelId, data);
        }

        return channels;
    }
}
