/*
 * Starting point of the query chain; From's constructor is package-private, so code outside this
 * package gets a From only through from.
 */
package foundation.activeandroid.query;

import foundation.activeandroid.Model;

public class Select {

    public <T extends Model> From<T> from(Class<T> type) {
        return new From<>(type);
    }
}
