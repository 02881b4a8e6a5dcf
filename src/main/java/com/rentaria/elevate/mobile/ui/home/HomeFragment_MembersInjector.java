/*
 * Dagger members injector that assigns a HomeFragment's session data, user management interactor,
 * DVR manager and VOD manager from four providers. injectMembers calls get on each provider once
 * per injection and assigns the fields in declaration order, while the static inject methods let a
 * component set one field directly.
 */
package com.rentaria.elevate.mobile.ui.home;

import com.rentaria.elevate.mobile.authentication.UserSessionData;
import com.rentaria.elevate.mobile.dvr.DvrDataManager;
import com.rentaria.elevate.mobile.mvp.interactor.UserManagementInteractor;
import com.rentaria.elevate.mobile.vod.VodDataManager;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class HomeFragment_MembersInjector implements MembersInjector<HomeFragment> {
  private final Provider<UserSessionData> sessionDataProvider;

  private final Provider<UserManagementInteractor> mUserManagementInteractorProvider;

  private final Provider<DvrDataManager> mDvrDataManagerProvider;

  private final Provider<VodDataManager> mVodDataManagerProvider;

  public HomeFragment_MembersInjector(Provider<UserSessionData> sessionDataProvider,
      Provider<UserManagementInteractor> mUserManagementInteractorProvider,
      Provider<DvrDataManager> mDvrDataManagerProvider,
      Provider<VodDataManager> mVodDataManagerProvider) {
    this.sessionDataProvider = sessionDataProvider;
    this.mUserManagementInteractorProvider = mUserManagementInteractorProvider;
    this.mDvrDataManagerProvider = mDvrDataManagerProvider;
    this.mVodDataManagerProvider = mVodDataManagerProvider;
  }

  /**
   * Factory used in place of the constructor; it only stores the providers and calls none of them.
   */
  public static MembersInjector<HomeFragment> create(
      Provider<UserSessionData> sessionDataProvider,
      Provider<UserManagementInteractor> mUserManagementInteractorProvider,
      Provider<DvrDataManager> mDvrDataManagerProvider,
      Provider<VodDataManager> mVodDataManagerProvider) {
    return new HomeFragment_MembersInjector(
        sessionDataProvider,
        mUserManagementInteractorProvider,
        mDvrDataManagerProvider,
        mVodDataManagerProvider);
  }

  /**
   * Reads each provider once per fragment instance, so a scoped provider hands back its shared
   * object and an unscoped one a new object.
   */
  @Override
  public void injectMembers(HomeFragment instance) {
    injectSessionData(instance, sessionDataProvider.get());
    injectMUserManagementInteractor(instance, mUserManagementInteractorProvider.get());
    injectMDvrDataManager(instance, mDvrDataManagerProvider.get());
    injectMVodDataManager(instance, mVodDataManagerProvider.get());
  }

  /**
   * Writes the field directly, so HomeFragment must keep each of these fields visible to this
   * package, not private, for this code to compile.
   */
  public static void injectSessionData(HomeFragment instance, UserSessionData sessionData) {
    instance.sessionData = sessionData;
  }

  public static void injectMUserManagementInteractor(HomeFragment instance,
      UserManagementInteractor mUserManagementInteractor) {
    instance.mUserManagementInteractor = mUserManagementInteractor;
  }

  public static void injectMDvrDataManager(HomeFragment instance,
      DvrDataManager mDvrDataManager) {
    instance.mDvrDataManager = mDvrDataManager;
  }

  public static void injectMVodDataManager(HomeFragment instance,
      VodDataManager mVodDataManager) {
    instance.mVodDataManager = mVodDataManager;
  }
}
