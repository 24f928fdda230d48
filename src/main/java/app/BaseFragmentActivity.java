/*
 * An activity that can host support-library fragments and, when created, only sets
 * activity_base_fragment as its content view.
 */
package app;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

import com.modernretail.childrenhome.R;

public class BaseFragmentActivity extends FragmentActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_base_fragment);
    }
}
