/*
 * Declares an empty final class with no fields, methods or behavior of its own.
 */
package com.rentaria.elevate.mobile.utils;

public final class SharedPreferencesUtil$$ExternalSyntheticBackport0 {}
