/*
 * Opens train_database.db through SQLiteAssetHelper, which copies the packaged asset database on
 * first open, at version 1 with the default cursor factory.
 */
package com.solridor.train.Util;

import android.content.Context;

import com.readystatesoftware.sqliteasset.SQLiteAssetHelper;

public final class TrainDatabaseHelper extends SQLiteAssetHelper {

    public TrainDatabaseHelper(Context context) {
        super(context, databaseName, null, databaseVersion);
    }

    private static String databaseName = "train_database.db";
    private static int databaseVersion = 1;
}
