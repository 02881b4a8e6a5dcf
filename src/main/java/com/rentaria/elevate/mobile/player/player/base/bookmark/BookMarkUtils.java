/*
 * Process-wide holder of the single current bookmark, mirrored into a private SharedPreferences
 * file as a type tag plus Gson JSON. Each create, set, clear and setMediaId call changes the
 * in-memory bookmark first, then writes it back with apply. getFromStore picks the concrete class
 * from the tag. Missing, unknown or unparsable data falls back to an EmptyBookMark. getBookMark
 * re-reads storage while the current value is empty, so data stored since is picked up.
 */
package com.rentaria.elevate.mobile.player.player.base.bookmark;

import android.content.Context;
import android.content.SharedPreferences;

import androidx.annotation.NonNull;

import com.rentaria.elevate.mobile.core.Log;
import com.rentaria.elevate.mobile.core.utils.ApplicationUtils;
import com.rentaria.elevate.mobile.player.player.base.PLTVBookMark;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;

public class BookMarkUtils {

    private static final String TAG = ApplicationUtils.getTag(BookMarkUtils.class);

    private static final String KEY_BOOKMARK_TYPE = "KEY_BOOKMARK_TYPE";
    private static final String KEY_BOOKMARK = "KEY_BOOKMARK";

    /**
     * Shared placeholder with empty ids and a zero buffer; getBookMark treats any EmptyBookMark as
     * a cue to reload from storage.
     */
    private final BaseBookMark EMPTY_BOOKMARK =
            new EmptyBookMark("", "", 0);

    private SharedPreferences pref;
    private BaseBookMark bookMark;
    /**
     * volatile so the double-checked getInstance publishes a fully built instance to other
     * threads.
     */
    private static volatile BookMarkUtils bookMarkUtils;

    private BookMarkUtils(Context context) {
        // Only the first caller's context is used; later getInstance calls ignore their argument.
        pref = context.getSharedPreferences("OLD_BOOKMARK_PREF", Context.MODE_PRIVATE);
        bookMark = getFromStore();

        // Rejects a second construction once the singleton is set; on the getInstance path the
        // field is still null at this point.
        if (bookMarkUtils != null) {
            throw new RuntimeException("Use getInstance() method to get the single instance of this class.");
        }
    }

    public static BookMarkUtils getInstance(Context context) {
        if (bookMarkUtils == null) {
            // Locks on the PLTVBookMark class object; every creation goes through this block, so
            // check, lock and re-check still yield one instance.
            synchronized (PLTVBookMark.class) {
                if (bookMarkUtils == null) {
                    bookMarkUtils = new BookMarkUtils(context);
                }
            }
        }
        return bookMarkUtils;
    }

    public BaseBookMark getBookMark() {
        // Re-reading happens only while the value is empty; once a typed bookmark is loaded, it is
        // returned without touching storage.
        if (bookMark instanceof EmptyBookMark) {
            bookMark = getFromStore();
        }
        return bookMark;
    }


    /**
     * Persists in-place changes made to the object returned by getBookMark.
     */
    public void save() {
        saveToStore(bookMark);
    }

    public void setBookMark(BaseBookMark bookMark) {
        this.bookMark = bookMark;
        saveToStore(bookMark);
    }

    public void createCatchUpBookMark(String channelId, String mediaId, long pauseTVBuffer, long startPoint, long endTime) {
        bookMark = new CatchUpBookMark(channelId, mediaId, pauseTVBuffer, startPoint, endTime);
        saveToStore(bookMark);
    }

    public void createRestartTvBookMark(String channelId, String mediaId, long pauseTVBuffer, long startPoint, long endTime) {
        bookMark = new RestartTvBookMark(channelId, mediaId, pauseTVBuffer, startPoint, endTime);
        saveToStore(bookMark);
    }

    public void createPLTVBookmark(String channelId, String mediaId, int pauseTVBuffer) {
        bookMark = new PLTVBookMark(
                channelId,
                mediaId,
                pauseTVBuffer
        );
        // The hook runs before the first save, so the stored JSON reflects anything it changes.
        bookMark.clearOldCreateNewBookMark(channelId, mediaId, pauseTVBuffer);

        saveToStore(bookMark);
    }

    public void clear() {
        // Saving the placeholder writes the EMPTY tag, which getFromStore maps back to the
        // placeholder without parsing.
        bookMark = EMPTY_BOOKMARK;
        saveToStore(bookMark);
    }

    /**
     * Applies to whatever bookmark is current, including the empty placeholder, and persists it.
     */
    public void setMediaId(String recordingId) {
        bookMark.setMediaId(recordingId);
        saveToStore(bookMark);
    }

    private void saveToStore(@NonNull BaseBookMark bookMark) {
        // Tag mapping: PLTVBookMark is PAUSE_LIVE, CatchUpBookMark is CATCH_UP and
        // RestartTvBookMark is RESTART. Anything else, including EmptyBookMark, is EMPTY.
        BookmarkType bookmarkType = BookmarkType.EMPTY;

        if (bookMark instanceof PLTVBookMark) {
            bookmarkType = BookmarkType.PAUSE_LIVE;
        } else if (bookMark instanceof CatchUpBookMark) {
            bookmarkType = BookmarkType.CATCH_UP;
        } else if (bookMark instanceof RestartTvBookMark) {
            bookmarkType = BookmarkType.RESTART;
        }

        SharedPreferences.Editor prefsEditor = pref.edit();
        Gson gson = new Gson();
        String bookmarkJson = gson.toJson(bookMark);
        prefsEditor.putString(KEY_BOOKMARK_TYPE, bookmarkType.toValue());
        prefsEditor.putString(KEY_BOOKMARK, bookmarkJson);
        // apply writes asynchronously, but the in-memory field is already updated, so getBookMark
        // sees the change at once.
        prefsEditor.apply();
    }

    private BaseBookMark getFromStore() {
        // A missing tag reads as "", which fromValue turns into EMPTY.
        BookmarkType bookmarkType = BookmarkType.fromValue(pref.getString(KEY_BOOKMARK_TYPE, ""));
        String bookmarkJson = pref.getString(KEY_BOOKMARK, "");
        if (bookmarkJson.isEmpty()) {
            Log.e(TAG, "No bookmark in the SharedPreferences");
            return EMPTY_BOOKMARK;
        }

        // Only JsonSyntaxException is caught. The tag alone decides the class, so JSON saved under
        // one tag is read back as that class.
        try {
            Gson gson = new Gson();
            if (BookmarkType.CATCH_UP == bookmarkType) {
                return gson.fromJson(bookmarkJson, CatchUpBookMark.class);
            } else if (BookmarkType.PAUSE_LIVE == bookmarkType) {
                return gson.fromJson(bookmarkJson, PLTVBookMark.class);
            } else if (BookmarkType.RESTART == bookmarkType) {
                return gson.fromJson(bookmarkJson, RestartTvBookMark.class);
            } else if (BookmarkType.EMPTY == bookmarkType) {
                return EMPTY_BOOKMARK;
            } else {
                Log.e(TAG, "Unknown bookmark type: " + bookmarkType.value);
                return EMPTY_BOOKMARK;
            }
        } catch (JsonSyntaxException ex) {
            Log.e(TAG, "Can't get Bookmark from SharedPreferences", ex);
            return EMPTY_BOOKMARK;
        }
    }

    enum BookmarkType {
        CATCH_UP("CATCH_UP"),
        RESTART("RESTART"),
        PAUSE_LIVE("PAUSE_LIVE"),
        EMPTY("EMPTY"),
        ;

        private final String value;

        BookmarkType(String value) {
            this.value = value;
        }

        /**
         * Exact, case-sensitive match on the stored string; null or unmatched values become EMPTY,
         * so "catch_up" gives EMPTY.
         */
        public static BookmarkType fromValue(String value) {
            if (value != null) {
                for (BookmarkType type : values()) {
                    if (type.value.equals(value)) {
                        return type;
                    }
                }
            }
            return EMPTY;
        }

        public String toValue() {
            return this.value;
        }
    }
}
