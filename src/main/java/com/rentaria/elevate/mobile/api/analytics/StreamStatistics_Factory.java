/*
 * Creates a new StreamStatistics on every get(); create() returns one shared factory held by a
 * lazily loaded holder class, so single-instance behaviour must come from the scoping around it.
 */
package com.rentaria.elevate.mobile.api.analytics;

import dagger.internal.Factory;

public final class StreamStatistics_Factory implements Factory<StreamStatistics> {
    @Override
    public StreamStatistics get() {
        return newInstance();
    }

    public static StreamStatistics_Factory create() {
        return InstanceHolder.INSTANCE;
    }

    public static StreamStatistics newInstance() {
        return new StreamStatistics();
    }

    private static final class InstanceHolder {
        private static final StreamStatistics_Factory INSTANCE = new StreamStatistics_Factory();
    }
}
