/*
 * Hosts a two-page home screen: a radio group switches between an attention page and a recommend
 * page inside one frame container, and a search icon opens SeekActivity. onCreateView inflates the
 * layout, wires the listeners and adds the attention page through the child manager. After that,
 * each onCheckedChanged call builds one transaction that hides whichever pages exist and then
 * shows or adds the chosen one. The recommend page is created on its first selection and kept, so
 * switching back and forth reuses both instances. The top divider is visible only while the
 * attention page is chosen.
 */
package module.home.fragment_tszj;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RadioGroup;

import com.modernretail.childrenhome.R;

import module.home.activity_tszj.SeekActivity;

public class MainFragment extends Fragment implements RadioGroup.OnCheckedChangeListener{

    private RadioGroup mMainFragmentRg;
    private FragmentTransaction mFragmentTransaction;
    private ImageView mMainFragmentSearchImg;
    private FragmentManager mSupportFragmentManager;
    /**
     * Both pages live as fields of this fragment instance, so they outlast a rebuilt view. Once
     * set, a field has been added to the child manager in a committed transaction.
     */
    private AttentionFragment mAttentionFragment;
    private RecommendFragment mRecommendFragment;
    private View mView,mTopDivider;
    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }


    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // With no parent passed, layout parameters on the root of fragment_main are not resolved
        // against container.
        mView = inflater.inflate(R.layout.fragment_main,null);
        if (mAttentionFragment == null) {
            mAttentionFragment = new AttentionFragment();
        }
        mMainFragmentRg = (RadioGroup) mView.findViewById(R.id.main_fragment_rg);
        mMainFragmentSearchImg = (ImageView) mView.findViewById(R.id.main_fragment_search_img);
        mTopDivider = mView.findViewById(R.id.line_top_divider);
        mMainFragmentRg.setOnCheckedChangeListener(this);
        // Uses this fragment's child manager, so both pages are nested under this fragment and
        // come back with its view.
        mSupportFragmentManager = getChildFragmentManager();
        mMainFragmentSearchImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(),SeekActivity.class);
                intent.putExtra(SeekActivity.FROM_PAGE,SeekActivity.FROM_PAGE_ARTICLE);
                startActivity(intent);
            }
        });
        // The attention page is added once, with the first view, so the attention branch below
        // always finds it non-null and only shows it.
        if (!mAttentionFragment.isAdded()) {
            // commitAllowingStateLoss lets this add run even after state has been saved; in that
            // case the add is left out of the saved state.
            mSupportFragmentManager.beginTransaction().add(R.id.main_framelayout,mAttentionFragment).commitAllowingStateLoss();
        }
        return mView;
    }

    @SuppressLint("ResourceAsColor")
    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        // Every existing page is hidden before one is shown, so after commit the container shows
        // exactly one page. For example, the first time recommend is picked, attention is hidden
        // and a new recommend page is added in this same transaction.
        mFragmentTransaction = mSupportFragmentManager.beginTransaction();
        if(mAttentionFragment!=null){
            mFragmentTransaction.hide(mAttentionFragment);
        }
        if (mRecommendFragment != null) {
            mFragmentTransaction.hide(mRecommendFragment);
        }
        switch (checkedId){
            case R.id.main_fragment_rb_attention:
                if (mAttentionFragment==null) {
                    mAttentionFragment = new AttentionFragment();
                    mFragmentTransaction.add(R.id.main_framelayout, mAttentionFragment);
                }else {
                    mFragmentTransaction.show(mAttentionFragment);
                }
                mTopDivider.setVisibility(View.VISIBLE);
                break;
            case R.id.main_fragment_rb_recommend:
                if (mRecommendFragment==null) {
                    mRecommendFragment = new RecommendFragment();
                    mFragmentTransaction.add(R.id.main_framelayout, mRecommendFragment);
                }else {
                    mFragmentTransaction.show(mRecommendFragment);
                }
                mTopDivider.setVisibility(View.INVISIBLE);
                break;
        }
        // Unlike the add in onCreateView, a plain commit throws if the host's state has already
        // been saved.
        mFragmentTransaction.commit();
    }
}
