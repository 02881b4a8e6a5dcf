/*
 * Keeps one shared, static rating list and a set of index-range groupings over it, and derives
 * from them a code-to-display-name map and a list of groupings to show. The rating list and the
 * groupings may arrive in either order: setRatingGroupings caches groupings while the rating list
 * is empty, and setRatingList checks cached and earlier accepted groupings against the new list.
 * Both setters end by rebuilding the name map and, when ratings exist, the displayable grouping
 * list. Lookups find a rating code's position in the list, then the grouping whose inclusive range
 * covers that position.
 */
package com.rentaria.elevate.mobile.utils;

import com.rentaria.elevate.mobile.api.commons.entities.Rating;
import com.rentaria.elevate.mobile.api.commons.entities.RatingGrouping;
import com.rentaria.elevate.mobile.core.Log;
import com.rentaria.elevate.mobile.core.utils.ApplicationUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class RatingUtils {
    private static final String TAG = ApplicationUtils.getTag(RatingUtils.class);

    /**
     * Ordered ratings. A rating's position is the index that grouping ranges refer to, and the
     * last entry is treated as the maximum rating.
     */
    private static List<Rating> mRatingList = new ArrayList<>();
    /**
     * Groupings that passed addRatingGrouping's range and overlap checks against mRatingList, kept
     * in the order they were accepted.
     */
    private static List<RatingGrouping> mInputRatingGroupings = new ArrayList<>();
    /**
     * Groupings to show: each accepted grouping once, plus a one-index grouping for every
     * ungrouped rating except those named "unrated", in rating-list order.
     */
    private static List<RatingGrouping> mDisplayableRatingGroupingList = new ArrayList<>();
    /**
     * Groupings received while mRatingList was empty, held unchecked until setRatingList runs.
     */
    private static List<RatingGrouping> mInputRatingGroupingsCache = new ArrayList<>();
    /**
     * Maps a rating code to the name to show, which is either the covering grouping's non-empty
     * name or the rating's own name.
     */
    private static Map<String, String> mDisplayableRatingNames = new HashMap<>();

    private RatingUtils() {
    }

    private static void clearRatingGroupings() {
        // The derived name map and displayable list are left as they are; setRatingGroupings
        // rebuilds them after calling this.
        mInputRatingGroupings.clear();
        mInputRatingGroupingsCache.clear();
    }

    private static void addRatingGroupings(List<RatingGrouping> ratingGroupings) {
        for (RatingGrouping ratingGrouping : ratingGroupings) {
            Log.d(TAG, "    RatingGrouping \'" + ratingGrouping.getGroupName() + "\': index range = " + ratingGrouping.getStartRatingIndex() + " - " + ratingGrouping.getEndRatingIndex());
            // Failures are only logged, so a rejected grouping is dropped and the rest of the list
            // is still processed.
            if (!addRatingGrouping(ratingGrouping))
                Log.d(TAG, "setRatingGroupings: Failed to add RatingGroup to mInputRatingsGroupings");
        }
    }

    // A grouping is accepted only if its index range lies within the rating list and does not overlap an already added grouping
    private static boolean addRatingGrouping(RatingGrouping ratingGrouping) {
        boolean doAdd = true;
        // With 5 ratings, a range of 1-3 passes while 3-5 or 4-2 fails. With an empty list, size-1
        // is -1, so every grouping fails.
        if (ratingGrouping == null || (ratingGrouping.getStartRatingIndex() < 0 || ratingGrouping.getStartRatingIndex() > (mRatingList.size() - 1)
                || ratingGrouping.getEndRatingIndex() < ratingGrouping.getStartRatingIndex() || ratingGrouping.getEndRatingIndex() > (mRatingList.size() - 1))) {
            doAdd = false;
            if (ratingGrouping != null)
                Log.d(TAG, "Rating Group \'" + ratingGrouping.getGroupName() + "\' has incorrect indices: index range = " + ratingGrouping.getStartRatingIndex() + " - " + ratingGrouping.getEndRatingIndex());
            else
                Log.d(TAG, "Rating grouping object is null");
        } else {
            for (RatingGrouping tempRatingGroup : mInputRatingGroupings) {
                // Inclusive ranges overlap when each one starts no later than the other ends. An
                // existing 2-4 rejects 4-6, which shares index 4, but not 5-6.
                if (tempRatingGroup.getStartRatingIndex() <= ratingGrouping.getEndRatingIndex() && tempRatingGroup.getEndRatingIndex() >= ratingGrouping.getStartRatingIndex()) {
                    doAdd = false;
                    Log.d(TAG, "Discarding rating group \'" + ratingGrouping.getGroupName() + "\' since it overlaps a previous rating grouping \'" + tempRatingGroup.getGroupName() + "\'");
                    break;
                }
            }
        }

        if (doAdd)
            mInputRatingGroupings.add(ratingGrouping);
        else
            Log.d(TAG, "Failed to add due to rating grouping failing sanity check criteria");

        return doAdd;
    }

    private static void buildDisplayableRatingNameMap() {
        mDisplayableRatingNames.clear();
        for (Rating rating : mRatingList) {
            RatingGrouping ratingGrouping;
            String rCode = rating.getCode();
            String displayRatingName = rating.getName();
            if ((ratingGrouping = findInputRatingGroupByRatingCode(rCode)) != null) {
                // An empty group name falls back to the rating's own name.
                if (!ratingGrouping.getGroupName().isEmpty())
                    displayRatingName = ratingGrouping.getGroupName();
            }
            Log.d(TAG, "buildDisplayableRatingNameMap(): Mapping code: " + rCode + " -> name: " + displayRatingName);
            mDisplayableRatingNames.put(rCode, displayRatingName);
        }
    }

    private static void buildDisplayableRatingGroupingList() {
        mDisplayableRatingGroupingList.clear();
        for (Rating rating : mRatingList) {
            RatingGrouping ratingGrouping;
            // Ratings named "unrated", in any letter case, get no displayable grouping of their
            // own.
            if (rating.getName().equalsIgnoreCase("unrated"))
                continue;
            if ((ratingGrouping = findInputRatingGroupByRatingCode(rating.getCode())) != null) {
                // The same accepted grouping is found once for each rating it covers. indexOf,
                // which compares with equals, keeps it to a single entry.
                if (mDisplayableRatingGroupingList.indexOf(ratingGrouping) == -1)
                    mDisplayableRatingGroupingList.add(ratingGrouping);
            } else {
                int ratingIndex = mRatingList.indexOf(rating);
                // An ungrouped rating becomes a range of just its own index with its own name; for
                // example, index 3 gives 3-3.
                ratingGrouping = new RatingGrouping(ratingIndex, ratingIndex, rating.getName());
                mDisplayableRatingGroupingList.add(ratingGrouping);
            }
        }
    }

    /**
     * Returns null if the code is unknown or no grouping covers it. Accepted groupings never
     * overlap, so at most one can match.
     */
    public static RatingGrouping findInputRatingGroupByRatingCode(String ratingCode) {
        Rating rating = findRatingByCode(ratingCode);
        if (rating != null) {
            int ratingIndex = mRatingList.indexOf(rating);
            for (RatingGrouping ratingGrouping : mInputRatingGroupings) {
                if (ratingIndex >= ratingGrouping.getStartRatingIndex() && ratingIndex <= ratingGrouping.getEndRatingIndex())
                    return ratingGrouping;
            }
        }
        return null;
    }

    /**
     * Same lookup over the displayable list, so ungrouped ratings also resolve to their
     * single-index grouping.
     */
    public static RatingGrouping findDisplayableRatingGroupByRatingCode(String ratingCode) {
        Rating rating = findRatingByCode(ratingCode);
        if (rating != null) {
            int ratingIndex = mRatingList.indexOf(rating);
            for (RatingGrouping ratingGrouping : mDisplayableRatingGroupingList) {
                if (ratingIndex >= ratingGrouping.getStartRatingIndex() && ratingIndex <= ratingGrouping.getEndRatingIndex())
                    return ratingGrouping;
            }
        }
        return null;
    }

    public static void setRatingList(List<Rating> ratings) {
        Log.d(TAG, "setRatingList");
        // Clears the previous list object before the reference is replaced by a different one,
        // so a caller still holding the old list sees it emptied.
        if (mRatingList != ratings)
            mRatingList.clear();
        // The list is kept by reference, not copied, so later changes the caller makes to it show
        // through here.
        mRatingList = ratings;

        // Groupings validated against an earlier rating list are checked again against this one
        if (!mRatingList.isEmpty() && !mInputRatingGroupings.isEmpty()) {
            // Copied first because addRatingGroupings appends to mInputRatingGroupings, which is
            // cleared next. Adding to the list while iterating over it would throw a
            // ConcurrentModificationException.
            List<RatingGrouping> previousGroupings = new ArrayList<>(mInputRatingGroupings);
            mInputRatingGroupings.clear();
            addRatingGroupings(previousGroupings);
        }

        // Groupings received before the rating list can only be validated now
        if (!mInputRatingGroupingsCache.isEmpty()) {
            Log.d(TAG, "setRatingList() - ratingGrouping cache is not empty, adding rating groupings cache");
            addRatingGroupings(mInputRatingGroupingsCache);
            // Cleared after use so the cached groupings are not applied again on the next
            // setRatingList.
            mInputRatingGroupingsCache.clear();
        }

        // For an empty list the name map ends up empty, while the displayable list is not rebuilt
        // and keeps its earlier contents.
        buildDisplayableRatingNameMap();
        if (!mRatingList.isEmpty()) {
            buildDisplayableRatingGroupingList();
        }
    }

    public static void setRatingGroupings(List<RatingGrouping> ratingGroupings) {
        Log.d(TAG, "setRatingGroupings");
        // Replaces rather than merges: earlier accepted and cached groupings are dropped first, so
        // a null argument leaves no groupings.
        clearRatingGroupings();

        if (ratingGroupings == null)
            Log.d(TAG, "setRatingGroupings: input ratingGroupings is null");
        else {
            Log.d(TAG, "setRatingGroupings: ratingGroupings size = " + ratingGroupings.size() + ":");
            if (mRatingList.isEmpty()) {
                Log.d(TAG, "setRatingGroupings: ratingList not set yet, caching groupings until ratingList is set");
                // A copy of the caller's list is kept, so a later clearRatingGroupings() leaves
                // the caller's list untouched.
                mInputRatingGroupingsCache = new ArrayList<>(ratingGroupings);
            } else {
                mInputRatingGroupingsCache.clear();
                addRatingGroupings(ratingGroupings);
            }
        }

        buildDisplayableRatingNameMap();
        if (!mRatingList.isEmpty()) {
            buildDisplayableRatingGroupingList();
        }
    }

    /**
     * Case-insensitive code match over the given list, not the stored one. Returns -1 when nothing
     * matches or an argument is null.
     */
    public static int getRatingIndex(List<Rating> ratings, String targetRating) {
        if (ratings != null && targetRating != null) {
            for (int i = 0; i < ratings.size(); i++) {
                if (targetRating.equalsIgnoreCase(ratings.get(i).getCode()))
                    return i;
            }
        }
        return -1;
    }

    public static boolean isRatingIndexMax(List<Rating> ratings, int index) {
        // A negative index, such as -1 from getRatingIndex, counts as the maximum.
        if (index < 0)
            return true;
        return (index == (ratings.size() - 1));
    }

    /**
     * Exact, case-sensitive match, unlike getRatingIndex. The first matching rating wins.
     */
    public static Rating findRatingByCode(String ratingCode) {
        if (mRatingList != null && mRatingList.size() > 0) {
            for (Rating rating : mRatingList) {
                if (rating.getCode().equals(ratingCode))
                    return rating;
            }
        }
        return null;
    }

    public static Rating findRatingByName(String ratingName) {
        if (mRatingList != null && mRatingList.size() > 0) {
            for (Rating rating : mRatingList) {
                if (rating.getName().equals(ratingName))
                    return rating;
            }
        }
        return null;
    }

    // NOTES: Note that the same displayableName can occur with multiple ratingCodes in the returned groupings object
    public static String getDisplayableRatingName(String ratingCode) {
        return mDisplayableRatingNames.get(ratingCode);
    }

    // NOTES: Note that ratingGroupings in this list can have same displayableName for multiple ratingCodes
    public static List<RatingGrouping> getDisplayableRatingGroupingList() {
        return mDisplayableRatingGroupingList;
    }

    public static Rating getMaxRating() {
        // The maximum is decided by list order, not by comparing values.
        if (!mRatingList.isEmpty())
            return mRatingList.get(mRatingList.size() - 1);
        return null;
    }

    public static List<Rating> getPossibleRatingsList() {
        // Returns the stored list itself, or null rather than an empty list.
        if (!mRatingList.isEmpty())
            return mRatingList;
        return null;
    }

    public static String extractDisplayableRatingGroupingName(RatingGrouping ratingGrouping) {
        String ratingsGroupingName = "";
        if (ratingGrouping == null) return ratingsGroupingName;

        // An unnamed grouping joins the names of the ratings it covers. For example, range 1-3
        // over names A, B, C, D gives "B, C, D".
        if (ratingGrouping.getGroupName().isEmpty()) {
            for (int i = ratingGrouping.getStartRatingIndex(); i <= ratingGrouping.getEndRatingIndex(); i++) {
                ratingsGroupingName = ratingsGroupingName.concat(mRatingList.get(i).getName());
                // No separator is added after the last name in the range.
                if (i != ratingGrouping.getEndRatingIndex())
                    ratingsGroupingName = ratingsGroupingName.concat(", ");
            }
        } else
            ratingsGroupingName = ratingGrouping.getGroupName();

        return ratingsGroupingName;
    }
}
