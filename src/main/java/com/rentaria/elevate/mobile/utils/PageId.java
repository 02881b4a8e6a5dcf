/*
 * Enumerates the app's screens, each carrying a readable page name fixed at construction and
 * returned by getPageName.
 */
package com.rentaria.elevate.mobile.utils;

/**
 * PageId Enum Contains all the page names used throughout the application
 */
public enum PageId {
    Home("Home"),
    Guide("Tv Guide"),
    Settings("Settings"),
    Search("Search"),
    Search_LTV_EpisodeList("Episode List"),
    Search_LTV_EpisodeList_Details("Episode List Details"),
    LTV_Details("Detail Page"),
    LTV_Guide_Details("TV Guide Details"),
    Settings_Parcon("Parental Controls"),
    Settings_Parcon_BlockTVRatings("Block TV Ratings"),
    Settings_PIN("PIN"),
    Settings_RemoveDevices("Remove Devices"),
    Settings_About("About"),
    Settings_About_Legal("Legal"),
    Settings_HelpSupport("Help & Support"),
    Settings_About_DeviceInformation("Device Information"),
    Settings_PINEntry("PIN Entry"),
    SignIn_MSOSelector("MSO Selector"),
    SignIn_Login("Login"),
    /**
     * Shares the name "Remove Devices" with Settings_RemoveDevices, so page names are not unique
     * and cannot be mapped back to a single constant.
     */
    SignIn_RemoveDevice("Remove Devices"),
    SignIn_NameDevice("Device Name"),
    OSD_LTV("Live TV"),
    OSD_LTV_Options("Live TV Options"),
    OSD_LTV_Options_Subtitles("CC/Subtitles"),
    OSD_LTV_Options_AudioLanguage("Audio Language"),
    OSD_CATCH_UP("Catch up Tv"),
    OSD_RESTART("Restart Tv"),
    OSD_DVR("DVR"),
    DVR_Record_Options("DVR Record Options"),
    DVR_Record_Buffer_Options("DVR Record Buffer Options"),
    DVR_Record_Keep_Options("DVR Record Keep Option"),
    DVR_Browse("DVR Browse Recordings"),
    VOD_Browse("Browse VOD");

    /**
     * Set once by the constructor and only read afterwards. It is display text, while name() still
     * gives the constant's identifier, such as Settings_PIN.
     */
    private String pageName;

    private PageId(String pageName) {
        this.pageName = pageName;
    }

    /**
     * Gets the page name
     *
     * @return the page name
     */
    public String getPageName() {
        return pageName;
    }
}
