/*
 * Screen that hosts InvoiceFragment in its content frame.
 */
package module.brarilia.activity;

import android.os.Bundle;

import app.BaseFragmentActivity;

import com.modernretail.childrenhome.R;

import module.brarilia.fragment.InvoiceFragment;

import uikit.component.ActivityUtils;

public class InvoiceActivity extends BaseFragmentActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // After recreation the fragment manager restores the fragment itself, so one is added only
        // when the frame is empty, which avoids a duplicate.
        if (getSupportFragmentManager().findFragmentById(R.id.contentFrame) == null) {
            ActivityUtils.addFragmentToActivity(getSupportFragmentManager(), new InvoiceFragment(), R.id.contentFrame);
        }
    }
}
