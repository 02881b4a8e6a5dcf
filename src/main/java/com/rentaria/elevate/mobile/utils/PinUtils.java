/*
 * Keeps PIN lockout state per pinId as one string map in shared preferences, holding a lock time
 * and a PIN entry count. Readers load that map and parse one value from it. getUserPinEntryTimes
 * never returns less than zero.
 */
package com.rentaria.elevate.mobile.utils;

import java.util.HashMap;
import java.util.Map;

public class PinUtils {

    public static void setLockedTime(String pinId, long lockedTime) {
        // Starts from an empty map, so saving it replaces whatever was stored under pinId and
        // drops any saved entry count.
        Map<String, String> map = new HashMap<>();
        map.put("ACCOUNT_USER_LOCKED_TIME", String.valueOf(lockedTime));
        SharedPreferencesUtil.get().saveMapForKey(pinId, map);
    }

    public static void updateUserPinEntryTimes(String pinId, int newTime) {
        // Loads the existing map and adds to it, so a stored lock time survives this update.
        Map<String, String> map = SharedPreferencesUtil.get().loadMapForKey(pinId);
        map.put("ACCOUNT_USER_PIN_ENTRY_TIMES", String.valueOf(newTime));
        SharedPreferencesUtil.get().saveMapForKey(pinId, map);
    }

    public static int getUserPinEntryTimes(String pinId) {
        int pinEntryCount = SharedPreferencesUtil.get().getIntValueFromMap(
                SharedPreferencesUtil.get().loadMapForKey(pinId), "ACCOUNT_USER_PIN_ENTRY_TIMES");
        return pinEntryCount < 0 ? 0 : pinEntryCount;
    }

    public static long getLockedTime(String pinId) {
        return SharedPreferencesUtil.get().getLongValueFromMap(
                SharedPreferencesUtil.get().loadMapForKey(pinId), "ACCOUNT_USER_LOCKED_TIME");
    }

    public static void resetBlock(String pinId) {
        // Order matters here. setLockedTime overwrites the map, then updateUserPinEntryTimes loads
        // it and adds the count, leaving both keys at 0.
        setLockedTime(pinId, 0);
        updateUserPinEntryTimes(pinId, 0);
    }

}
