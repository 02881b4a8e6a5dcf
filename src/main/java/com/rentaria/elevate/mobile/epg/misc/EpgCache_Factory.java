/*
 * Dagger factory for EpgCache. create() returns one shared factory held in a lazily loaded holder
 * class, while get() and newInstance() construct a new EpgCache on each call.
 */
package com.rentaria.elevate.mobile.epg.misc;

import dagger.internal.Factory;

public final class EpgCache_Factory implements Factory<EpgCache> {
    @Override
    public EpgCache get() {
        return newInstance();
    }

    public static EpgCache_Factory create() {
        return InstanceHolder.INSTANCE;
    }

    public static EpgCache newInstance() {
        return new EpgCache();
    }

    private static final class InstanceHolder {
        private static final EpgCache_Factory INSTANCE = new EpgCache_Factory();
    }
}
