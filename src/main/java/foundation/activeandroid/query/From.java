/*
 * Runs a select over one model's table. Select.from creates it, and orderBy and limit store
 * optional clauses. execute queries, builds one model per row via loadFromCursor and closes the
 * cursor.
 */
package foundation.activeandroid.query;

import android.database.Cursor;

import java.util.ArrayList;
import java.util.List;

import foundation.activeandroid.ActiveAndroid;
import foundation.activeandroid.Model;

public class From<T extends Model> {

    private final Class<T> mType;
    private String mOrderBy;
    /**
     * Kept as text because SQLiteDatabase.query takes the limit as a String; null means no limit,
     * and null mOrderBy means no ordering.
     */
    private String mLimit;

    From(Class<T> type) {
        mType = type;
    }

    public From<T> orderBy(String orderBy) {
        mOrderBy = orderBy;
        return this;
    }

    public From<T> limit(int limit) {
        mLimit = String.valueOf(limit);
        return this;
    }

    public List<T> execute() {
        List<T> list = new ArrayList<>();
        Cursor cursor = ActiveAndroid.getDatabase(mType).query(mType.getSimpleName(), null, null, null, null, null, mOrderBy, mLimit);
        try {
            while (cursor.moveToNext()) {
                // newInstance needs a public no-argument constructor on the model class.
                T item = mType.newInstance();
                item.loadFromCursor(cursor);
                list.add(item);
            }
        } catch (ReflectiveOperationException e) {
            throw new RuntimeException(e);
        } finally {
            // The cursor is closed even when reflection fails.
            cursor.close();
        }
        return list;
    }
}
