/*
 * Opens the app's local SQLite file at schema version 1; onCreate builds tbl_historial when the
 * file is first created, and onUpgrade makes no changes.
 */
package app.details.rutificadorapp;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * Local SQLite database that holds the search history (tbl_historial).
 */
public class Database extends SQLiteOpenHelper {

    public Database(Context context) {
        super(context, "rutificador.db", null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // The term holds the searched text, tipo holds the search kind, and f_ingreso holds the
        // time as text.
        db.execSQL("CREATE TABLE tbl_historial (id INTEGER PRIMARY KEY AUTOINCREMENT, " +
                "term TEXT, tipo TEXT, f_ingreso TEXT)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }
}
