/*
 * A NoScrollGridView subclass that has only the XML inflation constructor, so it can be declared
 * in layouts.
 */
package uikit.component;

import android.content.Context;
import android.util.AttributeSet;

import foundation.helper.NoScrollGridView;

public class NoScrollLineGridView extends NoScrollGridView {

    public NoScrollLineGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
