/*
 * Singleton of fixed lookup tables for quotas and travel classes, kept as parallel arrays where
 * the same index in a names array and a codes array describes one entry. The getters hand out the
 * static arrays themselves, so writing into a returned array changes what every later caller sees.
 */
package com.solridor.train.Model;

import com.solridor.train.R;

public final class TrainConstants {
    /**
     * Only instance, since the private constructor blocks any other.
     */
    public static final TrainConstants INSTANCE = new TrainConstants();
    /**
     * Lines up by index with QUOTA_CODES, eleven entries each: index 1 is TATKAL with TQ, index 10
     * is YUVA with YU.
     */
    private static String[] QUOTA_NAMES = new String[]{
            "GENERAL", "TATKAL", "PREMIUM",
            "LADIES", "DEFENCE", "FOREIGN",
            "DUTY PASS", "HANDICAPED", "PARLIAMENT HOUSE",
            "LOWER BERTH", "YUVA"};
    private static String[] QUOTA_CODES = new String[]{
            "GN", "TQ", "PT", "LD", "DF", "FT", "DP", "HP",
            "PH", "SS", "YU"
    };
    /**
     * COACH_TYPES and ICONS each hold eleven entries and are private with no getter, so they are
     * reachable only inside this class.
     */
    private static String[] COACH_TYPES = new String[]{
            "Sleeper", "Garib Rath (81 Seats)",
            "Garib Rath (78 Seats)", "3 Tier Sleeper", "2 Tier Sleeper",
            "1 Tier Sleeper", "CC Shatabdi", "EC Shatabdi",
            "Second Sitting", "First Class", "Double Decker"
    };
    private static int[] ICONS = {R.drawable.ic_launcher_background, R.drawable.ic_launcher_background,
            R.drawable.ic_launcher_background, R.drawable.ic_launcher_background, R.drawable.ic_launcher_background,
            R.drawable.ic_launcher_background, R.drawable.ic_launcher_background, R.drawable.ic_launcher_background,
            R.drawable.ic_launcher_background, R.drawable.ic_launcher_background, R.drawable.ic_launcher_background};
    /**
     * The first three quota pairs again, likewise private with no getter.
     */
    private static String[] BASIC_QUOTA_NAMES = new String[]{"GENERAL", "TATKAL", "PREMIUM"};
    private static String[] BASIC_QUOTA_CODES = new String[]{"GN", "TQ", "PT"};
    /**
     * Seven string resource ids matching CLASS_CODES by index, so class_1 goes with 1A and class_7
     * with FC.
     */
    private static Integer[] CLASS_STRING_IDS = new Integer[]{R.string.class_1, R.string.class_2, R.string.class_3,
            R.string.class_4, R.string.class_5, R.string.class_6, R.string.class_7};
    private static String[] CLASS_CODES = new String[]{"1A", "2A", "3A", "SL", "2S", "CC", "FC"};

    private TrainConstants() {
    }

    public final String[] getQuotaNames() {
        return QUOTA_NAMES;
    }

    public final String[] getQuotaCodes() {
        return QUOTA_CODES;
    }

    public final Integer[] getClassStringIds() {
        return CLASS_STRING_IDS;
    }

    public final String[] getClassCodes() {
        return CLASS_CODES;
    }
}
