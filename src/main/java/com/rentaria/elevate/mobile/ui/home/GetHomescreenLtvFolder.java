/*
 * Requests one named user property through the interactor and reduces the responses to one Boolean
 * telling whether a successful response arrived. On success the response's homescreen LTV folders
 * are copied into the session data's user properties, so callers read the folders there rather
 * than from the emitted value.
 */
package com.rentaria.elevate.mobile.ui.home;

import com.rentaria.elevate.mobile.api.commons.UserPropertiesResponse;
import com.rentaria.elevate.mobile.authentication.UserSessionData;
import com.rentaria.elevate.mobile.core.interactor.BaseUseCase;
import com.rentaria.elevate.mobile.mvp.interactor.UserManagementInteractor;

import rx.Observable;
import rx.functions.Func1;

public class GetHomescreenLtvFolder extends BaseUseCase<UserSessionData, Boolean> {

    private final UserManagementInteractor mInteractor;

    public GetHomescreenLtvFolder(UserSessionData sessionData, UserManagementInteractor interactor) {
        super(sessionData);
        this.mInteractor = interactor;
    }

    @Override
    protected Observable<Boolean> buildUseCaseObservable(final UserSessionData data) {
        // exists emits true at the first accepted response and false if the stream completes
        // without one.
        return mInteractor.getUserProperty("rentaria.elevate.ott.ux.homescreenLTVFolder")
                .exists(new Func1<UserPropertiesResponse, Boolean>() {
                    @Override
                    public Boolean call(UserPropertiesResponse response) {
                        if (response.isSuccess()) {
                            data.getUserProperties().setHomescreenLtvFolders(response.getUserProperties().getHomescreenLtvFolders());
                            return true;
                        }
                        return false;
                    }
                });
    }
}
