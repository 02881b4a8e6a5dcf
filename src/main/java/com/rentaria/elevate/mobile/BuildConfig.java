package com.rentaria.elevate.mobile;

/**
 * Automatically generated file. DO NOT MODIFY
 */
@SuppressWarnings("ALL")
public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.rentaria.elevate.custom.tbaytel";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "customAcmeProduction";
  public static final long VERSION_CODE = 148012L;
  public static final String VERSION_NAME = "1.48.12";
  public static final int DELAY_SEARCH_TRIGGER_SECONDS = 2;
  public static final String PORTAL_URL = "https://ott-client-auth.example/";
  public static final String REPORT_PROVIDER_AUTHORITY = "com.rentaria.elevate.custom.tbaytel.logging.report";
  public static final long TIMESTAMP = 1743452073853L;
}
