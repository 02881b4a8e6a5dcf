/*
 * Supplies a RecordOptionDialog with its DvrDataManager through Dagger's MembersInjector contract.
 * The injector keeps one provider, and each injectMembers call takes one instance from it and
 * assigns it directly to the dialog's field, which therefore must be visible within this package.
 */
package com.rentaria.elevate.mobile.ui.dvr.view.dialogs;

import com.rentaria.elevate.mobile.dvr.DvrDataManager;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class RecordOptionDialog_MembersInjector implements MembersInjector<RecordOptionDialog> {
    private final Provider<DvrDataManager> mDvrDataManagerProvider;

    public RecordOptionDialog_MembersInjector(Provider<DvrDataManager> mDvrDataManagerProvider)
    {
        this.mDvrDataManagerProvider = mDvrDataManagerProvider;
    }

    public static MembersInjector<RecordOptionDialog> create(Provider<DvrDataManager> mDvrDataManagerProvider)
    {
        return new RecordOptionDialog_MembersInjector(mDvrDataManagerProvider);
    }

    @Override
    public void injectMembers(RecordOptionDialog instance)
    {
        // get is called on every injection, so whether dialogs share a manager depends on the
        // provider's scope.
        injectMDvrDataManager(instance, mDvrDataManagerProvider.get());
    }

    public static void injectMDvrDataManager(RecordOptionDialog instance, DvrDataManager mDvrDataManager)
    {
        instance.mDvrDataManager = mDvrDataManager;
    }
}
