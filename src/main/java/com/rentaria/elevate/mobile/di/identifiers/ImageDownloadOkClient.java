package com.rentaria.elevate.mobile.di.identifiers;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

import javax.inject.Qualifier;

/**
 * Identify {@code OkHttpClient} object for image downloading operation.
 */
@Qualifier @Retention(RetentionPolicy.RUNTIME) public @interface ImageDownloadOkClient { }
