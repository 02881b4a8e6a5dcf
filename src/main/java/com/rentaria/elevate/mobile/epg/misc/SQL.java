/*
 * Declares table and column names for the two LiveTV tables. Each Col constant stores its
 * table-qualified name and returns it from toString(). Each PROJECTION array lists those qualified
 * names, indexed by ordinal, for selecting every column.
 */
package com.rentaria.elevate.mobile.epg.misc;

public interface SQL {
    String DOT = ".";

    final class LiveTVChannels {
        public static final String TABLE_NAME = "LiveTVChannels";

        /**
         * use only to select all columns
         */
        static final String PROJECTION[] = new String[Col.values().length];

        static{
            for(Col type : Col.values()) {
                // Indexing by ordinal keeps PROJECTION in the declaration order of Col, so
                // PROJECTION[1] is LiveTVChannels.MajorNumber.
                PROJECTION[type.ordinal()] = type.toString();
            }
        }

        private LiveTVChannels() {
        }

        public enum Col {
            _id,
            MajorNumber,
            CallLetters,
            IsHd,
            isPlTvAvailable,
            isNDVRAvailable,

            CatchUpTvType,
            isFFWDEnabledCUTV,
            isFFWDEnabledSOTV,
            isFFWDEnabledPLTV;

            public final String fullName;

            /**
             * TABLE_NAME and DOT are compile-time constants, so they can be read here during enum
             * initialization; _id becomes LiveTVChannels._id.
             */
            Col() {
                fullName = TABLE_NAME + DOT + this.name();
            }

            /**
             * Because toString() is overridden, use name() wherever the bare column name is
             * required.
             */
            @Override
            public String toString() {
                return fullName;
            }
        }
    }

    final class UserChannelsSettings {
        public static final String TABLE_NAME = "UserChannelsSettings";

        /**
         * use only to select all columns
         */
        static final String PROJECTION[] = new String[Col.values().length];

        static{
            for(Col type : Col.values()) {
                PROJECTION[type.ordinal()] = type.toString();
            }
        }

        private UserChannelsSettings() {
        }

        public enum Col {
            _id,
            UserOrder,
            IsHidden,
            IsFavorite,
            IsSubscribed;

            public final String fullName;

            /**
             * Uses the same qualification as LiveTVChannels, so IsFavorite becomes
             * UserChannelsSettings.IsFavorite.
             */
            Col() {
                fullName = TABLE_NAME + DOT + this.name();
            }

            @Override
            public String toString() {
                return fullName;
            }
        }
    }
}
