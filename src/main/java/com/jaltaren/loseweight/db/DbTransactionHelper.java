package com.jaltaren.loseweight.db;

import android.database.sqlite.SQLiteDatabase;

import com.orm.SugarContext;
import com.orm.SugarDb;

import java.lang.reflect.Method;

/**
 * A transaction on the database Sugar keeps the entities in, for several saves at once.
 */
public class DbTransactionHelper {

    /**
     * Sugar's own connection, which it does not hand out (SugarContext.getSugarDb is protected).
     */
    private static SQLiteDatabase database() {
        try {
            Method getSugarDb = SugarContext.class.getDeclaredMethod("getSugarDb");
            getSugarDb.setAccessible(true);
            return ((SugarDb) getSugarDb.invoke(SugarContext.getSugarContext())).getDB();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    public static void beginTransaction() {
        database().beginTransaction();
    }

    public static void setTransactionSuccessful() {
        database().setTransactionSuccessful();
    }

    public static void endTransaction() {
        database().endTransaction();
    }
}
