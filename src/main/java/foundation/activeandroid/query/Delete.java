/*
 * Deletes every row of one model's table. from picks the class and execute runs an unfiltered
 * delete, so from must be called first.
 */
package foundation.activeandroid.query;

import foundation.activeandroid.ActiveAndroid;
import foundation.activeandroid.Model;

public class Delete {

    private Class<? extends Model> mType;

    public Delete from(Class<? extends Model> type) {
        mType = type;
        return this;
    }

    public void execute() {
        // A null where clause deletes all rows; getDatabase also creates the table if it does not
        // exist yet.
        ActiveAndroid.getDatabase(mType).delete(mType.getSimpleName(), null, null);
    }
}
