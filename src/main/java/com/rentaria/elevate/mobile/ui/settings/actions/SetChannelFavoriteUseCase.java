/*
 * Marks or unmarks one channel as a favorite. It reads the current favorite ids from the database,
 * adds or removes the channel, and uploads the whole list to the server as custom user data. Only
 * after the upload emits does it write the local favorite flag and read the channel back. The
 * emitted value is the channel's refreshed information. If the upload fails, the later steps do
 * not run and the local flag is left as it was.
 */
package com.rentaria.elevate.mobile.ui.settings.actions;

import com.rentaria.elevate.mobile.App;
import com.rentaria.elevate.mobile.api.commons.BaseResponse;
import com.rentaria.elevate.mobile.core.interactor.BaseUseCase;
import com.rentaria.elevate.mobile.mvp.interactor.UserManagementInteractor;
import com.rentaria.elevate.mobile.ui.media.common.model.UserChannelInfo;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

public class SetChannelFavoriteUseCase extends BaseUseCase<SetChannelFavoriteUseCase.RequestData, UserChannelInfo> {

    private final UserManagementInteractor mInteractor;

    public SetChannelFavoriteUseCase(UserManagementInteractor mInteractor, RequestData data) {
        super(data);
        this.mInteractor = mInteractor;
    }

    @Override
    protected Observable<UserChannelInfo> buildUseCaseObservable(RequestData data) {
        return App.get().getDbHelper().getFavoriteChannelIds().flatMap(new Func1<List<String>, Observable<UserChannelInfo>>() {
            @Override
            public Observable<UserChannelInfo> call(final List<String> permissionChannelIds) {
                // Adding does not check for an existing entry, so an id already in the list is
                // uploaded twice; remove drops only the first matching occurrence and does nothing
                // if the id is absent.
                if (data.isFavorite) {
                    permissionChannelIds.add(data.mChannelId);
                } else {
                    permissionChannelIds.remove(data.mChannelId);
                }
                // The server response is dropped and the edited id list is passed on, so the
                // database steps below run only after the upload succeeded.
                return mInteractor.putCustomUserData(createJSONString(permissionChannelIds)).map(new Func1<BaseResponse, List<String>>() {
                    @Override
                    public List<String> call(com.rentaria.elevate.mobile.api.commons.BaseResponse baseResponse) {
                        return permissionChannelIds;
                    }
                }).flatMap(new Func1<List<String>, Observable<UserChannelInfo>>() {
                    @Override
                    public Observable<UserChannelInfo> call(List<String> permissionChannelIds) {
                        // The requested state is written first and the channel is read afterwards,
                        // so the emitted info already carries the new favorite flag.
                        return App.get().getDbHelper().updateFavoriteState(data.mChannelId, data.isFavorite).flatMap(new Func1<Boolean, Observable<UserChannelInfo>>() {
                            @Override
                            public Observable<UserChannelInfo> call(Boolean aBoolean) {
                                return App.get().getDbHelper().getChannelInformationByChannelId(data.mChannelId);
                            }
                        });
                    }
                }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
            }
        });
    }

    /**
     * Builds the upload body from the ids in list order. For ids a and b it returns
     * {"channel_favorite":[{"id":"a"},{"id":"b"}]}, and an empty list gives
     * {"channel_favorite":[]}.
     */
    private String createJSONString(
            final List<String> permissionChannelIdArrayList
    ) {
        JSONArray channelArray = new JSONArray();

        for (final String permChannelId : permissionChannelIdArrayList) {
            JSONObject channelObject = new JSONObject();
            try {
                channelObject.put("id", permChannelId);
            } catch (JSONException e) {
                // Rethrown unchecked because the caller runs inside an Rx function, where a thrown
                // exception ends the chain with an error.
                throw new RuntimeException(e);
            }
            channelArray.put(channelObject);
        }

        JSONObject favChannelObject = new JSONObject();
        try {
            favChannelObject.put("channel_favorite", channelArray);
        } catch (JSONException ignore) {
        }

        return favChannelObject.toString();

    }

    /**
     * Immutable pair of the channel id and the favorite state to apply.
     */
    public static class RequestData {

        private final String mChannelId;
        private final boolean isFavorite;

        public RequestData(String channelId, boolean isFavorite) {
            mChannelId = channelId;
            this.isFavorite = isFavorite;
        }
    }
}
