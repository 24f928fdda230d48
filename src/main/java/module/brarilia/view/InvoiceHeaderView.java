/*
 * Holds the invoice header as free text in an EditText inflated from invoice_header_view.
 * setHeader fills it, getInvoiceHeader reads the current text and initInvoiceHeader empties it.
 */
package module.brarilia.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.modernretail.childrenhome.R;

public class InvoiceHeaderView extends LinearLayout {

    private EditText mHeader;

    public InvoiceHeaderView(Context context, AttributeSet attrs) {
        super(context, attrs);
        inflate(context, R.layout.invoice_header_view, this);
        mHeader = (EditText) findViewById(R.id.invoice_header_edit);
    }

    public void setHeader(String header) {
        mHeader.setText(header);
    }

    public String getInvoiceHeader() {
        // Returns the text as typed, without trimming.
        return mHeader.getText().toString();
    }

    public void initInvoiceHeader() {
        mHeader.setText("");
    }
}
