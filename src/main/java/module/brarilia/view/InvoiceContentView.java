package module.brarilia.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.modernretail.childrenhome.R;

import java.util.ArrayList;

import brarilia.protocol.INVOICE_CONTENT;

public class InvoiceContentView extends LinearLayout {

    private RadioGroup mGroup;
    private ArrayList<INVOICE_CONTENT> mContents = new ArrayList<INVOICE_CONTENT>();

    public InvoiceContentView(Context context, AttributeSet attrs) {
        super(context, attrs);
        inflate(context, R.layout.invoice_content_view, this);
        mGroup = (RadioGroup) findViewById(R.id.invoice_content_group);
    }

    public void bindData(ArrayList<INVOICE_CONTENT> contents) {
        mContents = contents;
        mGroup.removeAllViews();
        for (INVOICE_CONTENT content : contents) {
            RadioButton button = new RadioButton(getContext());
            button.setText(content.name);
            mGroup.addView(button);
        }
    }

    public void setContent(INVOICE_CONTENT content) {
        for (int i = 0; i < mContents.size(); i++) {
            if (mContents.get(i).id == content.id) {
                ((RadioButton) mGroup.getChildAt(i)).setChecked(true);
            }
        }
    }

    public INVOICE_CONTENT getInvoiceContent() {
        int i = mGroup.indexOfChild(mGroup.findViewById(mGroup.getCheckedRadioButtonId()));
        return i < 0 ? null : mContents.get(i);
    }

    public void initData() {
        mGroup.clearCheck();
    }
}
