// Stand-in for SQLCipher for Android (net.zetetic:android-database-sqlcipher), whose native library
// no JVM registry serves. It hands on to Android's own SQLite, so the database it opens is a plain
// one and the key is not used. Only the members MainMenu.migrateToNonEncryptedDb calls.
package net.sqlcipher.database;

import android.content.Context;
import android.database.Cursor;

import java.util.ArrayList;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class SQLiteDatabase {

    private static final Pattern ATTACH_KEY = Pattern.compile("(?is)^\\s*(ATTACH\\s+DATABASE\\s+.+?)\\s+KEY\\s+'[^']*'\\s*;?\\s*$");
    private static final Pattern EXPORT = Pattern.compile("(?is)^\\s*SELECT\\s+sqlcipher_export\\s*\\(\\s*'([^']+)'\\s*\\)\\s*;?\\s*$");

    private final android.database.sqlite.SQLiteDatabase db;

    private SQLiteDatabase(android.database.sqlite.SQLiteDatabase db) {
        this.db = db;
    }

    /** SQLCipher loads its native library here; Android's SQLite needs nothing. */
    public static void loadLibs(Context context) {
    }

    public static SQLiteDatabase openOrCreateDatabase(String path, String password,
            android.database.sqlite.SQLiteDatabase.CursorFactory factory, SQLiteDatabaseHook hook) {
        SQLiteDatabase database = new SQLiteDatabase(android.database.sqlite.SQLiteDatabase.openOrCreateDatabase(path, factory));
        if (hook != null) {
            hook.preKey(database);
            hook.postKey(database);
        }
        return database;
    }

    /**
     * Runs one statement. The SQLCipher-only forms are handed on as plain SQLite does them:
     * cipher PRAGMAs do nothing (there is no cipher), ATTACH ... KEY drops the key, and
     * sqlcipher_export('x') copies every table of main into the attached database x.
     */
    public void rawExecSQL(String sql) {
        if (sql.trim().toLowerCase(Locale.ROOT).startsWith("pragma cipher")) {
            return;
        }
        Matcher attach = ATTACH_KEY.matcher(sql);
        if (attach.matches()) {
            db.execSQL(attach.group(1));
            return;
        }
        Matcher export = EXPORT.matcher(sql);
        if (export.matches()) {
            exportTo(export.group(1));
            return;
        }
        db.execSQL(sql);
    }

    private void exportTo(String target) {
        ArrayList<String> names = new ArrayList<>();
        ArrayList<String> creates = new ArrayList<>();
        Cursor cursor = db.rawQuery("SELECT name, sql FROM main.sqlite_master WHERE type = 'table' AND name NOT LIKE 'sqlite_%' AND sql IS NOT NULL", null);
        try {
            while (cursor.moveToNext()) {
                names.add(cursor.getString(0));
                creates.add(cursor.getString(1));
            }
        } finally {
            cursor.close();
        }
        db.beginTransaction();
        try {
            for (int i = 0; i < names.size(); i++) {
                String name = names.get(i).replace("\"", "\"\"");
                // CREATE TABLE name ... becomes CREATE TABLE target.name ...
                String create = creates.get(i).replaceFirst("(?is)^\\s*CREATE\\s+TABLE\\s+(IF\\s+NOT\\s+EXISTS\\s+)?(\"[^\"]+\"|\\[[^\\]]+\\]|`[^`]+`|\\S+?)(?=\\s*\\()",
                        "CREATE TABLE \"" + target + "\".\"" + name + "\"");
                db.execSQL(create);
                db.execSQL("INSERT INTO \"" + target + "\".\"" + name + "\" SELECT * FROM main.\"" + name + "\"");
            }
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }

    public void close() {
        db.close();
    }
}
