/*
 * Lets the invoice form pick one INVOICE_CONTENT from a radio list. The inherited bindData fills
 * the buttons, setContent checks the matching option, getInvoiceContent reads the choice back and
 * initData clears it.
 */
package module.brarilia.view;

import android.content.Context;
import android.util.AttributeSet;

import com.modernretail.childrenhome.R;

import brarilia.protocol.INVOICE_CONTENT;

public class InvoiceContentView extends InvoiceOptionView<INVOICE_CONTENT> {

    public InvoiceContentView(Context context, AttributeSet attrs) {
        super(context, attrs, R.layout.invoice_content_view, R.id.invoice_content_group);
    }

    public void setContent(INVOICE_CONTENT option) {
        check(option);
    }

    public INVOICE_CONTENT getInvoiceContent() {
        // Returns null when nothing is checked.
        return checked();
    }

    public void initData() {
        clear();
    }
}
