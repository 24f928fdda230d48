/*
 * Hosts a SearchResultFragment in R.id.contentFrame, adding a new one only when the fragment
 * manager has none there, so a recreated activity reuses the restored fragment.
 */
package module.tradecore.activity;

import android.os.Bundle;

import app.BaseFragmentActivity;

import com.modernretail.childrenhome.R;

import module.tradecore.fragment.SearchResultFragment;

import uikit.component.ActivityUtils;

public class SearchResultActivity extends BaseFragmentActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        SearchResultFragment resultFragment =
                (SearchResultFragment)getSupportFragmentManager().findFragmentById(R.id.contentFrame) ;

        if (resultFragment == null)
        {
            resultFragment = new SearchResultFragment() ;

            ActivityUtils.addFragmentToActivity(getSupportFragmentManager(),
                    resultFragment, R.id.contentFrame);
        }

    }

    /**
     * onResume and onPause only call through to the superclass and add no behaviour.
     */
    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    /**
     * Intent extra keys for the search keyword and the goods flag; this activity declares them but
     * does not read them itself.
     */
    public static final String KEYWORD = "keyword";
    public static final String ISGOODS = "isgoods";
}
