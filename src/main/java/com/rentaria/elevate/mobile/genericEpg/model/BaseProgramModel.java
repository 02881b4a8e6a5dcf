/*
 * Exposes a program's start and end times, by which the guide sorts and places programs.
 */
package com.rentaria.elevate.mobile.genericEpg.model;

public interface BaseProgramModel {
    long getStartTime();
    long getEndTime();
}
