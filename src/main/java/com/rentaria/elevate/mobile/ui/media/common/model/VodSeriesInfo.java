/*
 * Holds a VOD series' name, year range and season range along with its episodes grouped by season
 * number. Callers fill in the public fields directly.
 */
package com.rentaria.elevate.mobile.ui.media.common.model;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class VodSeriesInfo {
    public String name;
    
    /**
     * Key : season number, Value : list of {@link UserMediaInfo} 
     */
    public Map<Integer, List<UserMediaInfo>> seasonEpisodeListMap = new HashMap<>();

    public int numOfSeason;
    
    public int startYear;
    
    public int endYear;
    
    /**
     * Both season bounds default to -1, not 0, until assigned.
     */
    public int startSeasonNumber = -1;
    
    public int endSeasonNumber = -1;

    @Override
    public String toString() {
        return "VodSeriesInfo{" +
                "name='" + name + '\'' +
                ", numOfSeason='" + numOfSeason + '\'' +
                ", startYear='" + startYear + '\'' +
                ", endYear='" + endYear+
                ", startSeasonNumber='" + startSeasonNumber + '\'' +
                ", endSeasonNumber='" + endSeasonNumber + '}';
    }
}
