/*
 * Owns the single SQLite database and makes each model's table on first use. initialize opens the
 * file and clears the record of known tables. getDatabase, which Model and the query classes call
 * before each read or write, issues CREATE TABLE IF NOT EXISTS once per model class. initialize
 * must run before any getDatabase call.
 */
package foundation.activeandroid;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import java.lang.reflect.Field;
import java.util.HashSet;
import java.util.Set;

public class ActiveAndroid {

    private static SQLiteDatabase sDatabase;
    /**
     * Model classes whose table has been ensured since the last initialize.
     */
    private static final Set<Class<?>> sTables = new HashSet<>();

    public static void initialize(Context context) {
        sDatabase = context.openOrCreateDatabase("childrenhome.db", Context.MODE_PRIVATE, null);
        sTables.clear();
    }

    public static SQLiteDatabase getDatabase(Class<? extends Model> type) {
        // Set.add returns false for a class already seen, so the DDL runs once per class per
        // initialize. Example: a class Note with public String name and public int age yields
        // "CREATE TABLE IF NOT EXISTS Note (Id INTEGER PRIMARY KEY AUTOINCREMENT, name TEXT, age
        // INTEGER)".
        if (sTables.add(type)) {
            StringBuilder sql = new StringBuilder("CREATE TABLE IF NOT EXISTS ").append(type.getSimpleName())
                    .append(" (Id INTEGER PRIMARY KEY AUTOINCREMENT");
            for (Field field : Model.columns(type)) {
                sql.append(", ").append(field.getName()).append(field.getType() == String.class ? " TEXT" : " INTEGER");
            }
            sDatabase.execSQL(sql.append(")").toString());
        }
        return sDatabase;
    }
}
