/*
 * Makes the same radio choice as the content view, for INVOICE_TYPE. setType checks the option
 * with a matching id, getInvoiceType returns it or null, and initInvoiceTypeView unchecks all.
 */
package module.brarilia.view;

import android.content.Context;
import android.util.AttributeSet;

import com.modernretail.childrenhome.R;

import brarilia.protocol.INVOICE_TYPE;

public class InvoiceTypeView extends InvoiceOptionView<INVOICE_TYPE> {

    public InvoiceTypeView(Context context, AttributeSet attrs) {
        super(context, attrs, R.layout.invoice_type_view, R.id.invoice_type_group);
    }

    public void setType(INVOICE_TYPE option) {
        check(option);
    }

    public INVOICE_TYPE getInvoiceType() {
        return checked();
    }

    public void initInvoiceTypeView() {
        clear();
    }
}
