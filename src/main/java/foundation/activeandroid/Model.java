/*
 * Base class for persisted objects. columns picks a class's public non-static fields. save writes
 * them through ActiveAndroid.getDatabase, inserting on the first save and updating afterwards.
 * loadFromCursor copies a row back into the fields, and the private mId ties the object to its
 * row.
 */
package foundation.activeandroid;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.List;

public abstract class Model {

    /**
     * -1 means not stored yet; save replaces it with the row id from insert, and loadFromCursor
     * with the row's Id.
     */
    private long mId = -1;

    /**
     * getFields returns only public fields, inherited ones included, so the private mId never
     * becomes a column. The order of the fields follows reflection, which Java does not fix.
     */
    static List<Field> columns(Class<?> type) {
        List<Field> fields = new ArrayList<>();
        for (Field field : type.getFields()) {
            if (!Modifier.isStatic(field.getModifiers())) {
                fields.add(field);
            }
        }
        return fields;
    }

    public void save() {
        ContentValues values = new ContentValues();
        try {
            for (Field field : columns(getClass())) {
                Object value = field.get(this);
                // Booleans use their own put. Other numbers are widened to long. Anything else,
                // null included, is cast to String, so a null field is written as SQL NULL.
                if (value instanceof Boolean) {
                    values.put(field.getName(), (Boolean) value);
                } else if (value instanceof Number) {
                    values.put(field.getName(), ((Number) value).longValue());
                } else {
                    values.put(field.getName(), (String) value);
                }
            }
        } catch (IllegalAccessException e) {
            throw new RuntimeException(e);
        }
        SQLiteDatabase db = ActiveAndroid.getDatabase(getClass());
        // SQLiteDatabase.insert returns -1 on failure, which leaves mId negative, so the next save
        // tries an insert again.
        if (mId < 0) {
            mId = db.insert(getClass().getSimpleName(), null, values);
        } else {
            // The update matches on the primary key alone, so only this object's row changes.
            db.update(getClass().getSimpleName(), values, "Id=?", new String[]{String.valueOf(mId)});
        }
    }

    /**
     * Fields are matched by their exact type: String, boolean and int are read directly, and every
     * other type is set through setLong.
     */
    public void loadFromCursor(Cursor cursor) throws IllegalAccessException {
        mId = cursor.getLong(cursor.getColumnIndex("Id"));
        for (Field field : columns(getClass())) {
            // Looks up each column by field name, the same names getDatabase used when creating
            // the table.
            int i = cursor.getColumnIndex(field.getName());
            Class<?> type = field.getType();
            if (type == String.class) {
                field.set(this, cursor.getString(i));
            } else if (type == boolean.class) {
                field.setBoolean(this, cursor.getInt(i) != 0);
            } else if (type == int.class) {
                field.setInt(this, cursor.getInt(i));
            } else {
                field.setLong(this, cursor.getLong(i));
            }
        }
    }
}
