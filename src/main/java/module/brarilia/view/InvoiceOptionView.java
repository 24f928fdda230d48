/*
 * Shows a list of INVOICE_OPTION values as radio buttons and maps between a button and its option
 * by position. bindData must run first: it keeps the list and adds one button per option in the
 * same order. Child index i in the group therefore stands for mOptions.get(i), and check, checked
 * and clear all rely on that match.
 */
package module.brarilia.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import java.util.ArrayList;

import brarilia.protocol.INVOICE_OPTION;

/** A titled list of invoice choices, one of which may be checked. */
public class InvoiceOptionView<T extends INVOICE_OPTION> extends LinearLayout {

    private RadioGroup mGroup;
    private ArrayList<T> mOptions = new ArrayList<T>();

    InvoiceOptionView(Context context, AttributeSet attrs, int layout, int groupId) {
        super(context, attrs);
        inflate(context, layout, this);
        mGroup = (RadioGroup) findViewById(groupId);
    }

    public void bindData(ArrayList<T> options) {
        mOptions = options;
        mGroup.removeAllViews();
        for (T option : options) {
            RadioButton button = new RadioButton(getContext());
            button.setText(option.name);
            mGroup.addView(button);
        }
    }

    void check(T option) {
        for (int i = 0; i < mOptions.size(); i++) {
            // Matches by id, not by reference. If no option has that id, nothing changes.
            if (mOptions.get(i).id == option.id) {
                ((RadioButton) mGroup.getChildAt(i)).setChecked(true);
            }
        }
    }

    T checked() {
        // Maps the checked button's id back to its child index. With nothing checked the id is -1,
        // findViewById yields null, indexOfChild gives -1 and null is returned.
        int i = mGroup.indexOfChild(mGroup.findViewById(mGroup.getCheckedRadioButtonId()));
        return i < 0 ? null : mOptions.get(i);
    }

    void clear() {
        mGroup.clearCheck();
    }
}
