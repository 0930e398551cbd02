// Stand-in for SQLCipher for Android (net.zetetic:android-database-sqlcipher), whose native library
// no JVM registry serves; it hands on to Android's own SQLite. Only the members MainMenu calls.
package net.sqlcipher.database;

public interface SQLiteDatabaseHook {
    void preKey(SQLiteDatabase database);

    void postKey(SQLiteDatabase database);
}
