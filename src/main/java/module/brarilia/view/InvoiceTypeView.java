package module.brarilia.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.modernretail.childrenhome.R;

import java.util.ArrayList;

import brarilia.protocol.INVOICE_TYPE;

public class InvoiceTypeView extends LinearLayout {

    private RadioGroup mGroup;
    private ArrayList<INVOICE_TYPE> mTypes = new ArrayList<INVOICE_TYPE>();

    public InvoiceTypeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        inflate(context, R.layout.invoice_type_view, this);
        mGroup = (RadioGroup) findViewById(R.id.invoice_type_group);
    }

    public void bindData(ArrayList<INVOICE_TYPE> types) {
        mTypes = types;
        mGroup.removeAllViews();
        for (INVOICE_TYPE type : types) {
            RadioButton button = new RadioButton(getContext());
            button.setText(type.name);
            mGroup.addView(button);
        }
    }

    public void setType(INVOICE_TYPE type) {
        for (int i = 0; i < mTypes.size(); i++) {
            if (mTypes.get(i).id == type.id) {
                ((RadioButton) mGroup.getChildAt(i)).setChecked(true);
            }
        }
    }

    public INVOICE_TYPE getInvoiceType() {
        int i = mGroup.indexOfChild(mGroup.findViewById(mGroup.getCheckedRadioButtonId()));
        return i < 0 ? null : mTypes.get(i);
    }

    public void initInvoiceTypeView() {
        mGroup.clearCheck();
    }
}
