/*
 * Hosts a ScoreFragment in R.id.contentFrame, adding a new one only when the fragment manager has
 * none there, so a recreated activity keeps the restored fragment.
 */
package module.tradecore.activity;

import android.os.Bundle;

import app.BaseFragmentActivity;

import com.modernretail.childrenhome.R;

import module.brarilia.fragment.ScoreFragment;

import uikit.component.ActivityUtils;

public class ScoreActivity extends BaseFragmentActivity {

    /**
     * Intent extra key and its three values for the all, income and expenditure filters; this
     * activity declares them but does not read them itself.
     */
    public static final String TYPE = "type";
    public static final int TYPE_ALL = 0;//全部
    public static final int TYPE_INCONE = 1;//收入
    public static final int TYPE_EXPENDITURE = 2;//支出

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        ScoreFragment scoreFragment =
                (ScoreFragment) getSupportFragmentManager().findFragmentById(R.id.contentFrame);

        if (scoreFragment == null) {
            scoreFragment = new ScoreFragment();
            ActivityUtils.addFragmentToActivity(getSupportFragmentManager(),
                    scoreFragment, R.id.contentFrame);
        }
    }
}
