/*
 * Shows the user's score screen: a total fetched from the server and a three-page ViewPager of
 * score lists with matching tab headers. onCreateView inflates the layout and runs init, which
 * themes the header, builds the three list pages, starts the score request and wires the page
 * listener. It then picks the starting page from the activity intent extra "type" or from setType.
 * Tab clicks only move the pager, and the pager's onPageSelected calls that page's select method,
 * which binds its list and restyles the tabs. Styling therefore follows the pager whether the user
 * swipes or taps. The total arrives later through OnHttpResponse.
 */
package module.brarilia.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import appcore.model.ThemeCenter;

import com.modernretail.childrenhome.R;

import foundation.network.wrapper.HttpApi;
import foundation.network.wrapper.HttpApiResponse;

import java.util.ArrayList;
import java.util.List;

import module.brarilia.adapter.ScorePageAdapter;
import module.brarilia.view.ScoreListView;

import shared_service.leancloud.LeancloudUtil;

import brarilia.model.ScoreModel;
import brarilia.protocol.EcScoreGetApi;

public class ScoreFragment extends Fragment implements View.OnClickListener, HttpApiResponse {

    private View mView;
    private TextView mTitle, mAllScore;
    private TextView mOneText, mTwoText, mThreeText;
    private View mOneLine, mTwoLine, mThreeLine;
    private ImageView mBack, mIntegralIcon;
    private ScoreModel mScoreModel;
    private LinearLayout mSoureRules;
    private ScoreListView mScoureListView;
    private List<View> mViewPagerList = new ArrayList<View>();
    private ViewPager mSourceViewPager;
    private ScorePageAdapter mScorePageAdapter;
    /**
     * Index of the page to open first (0, 1 or 2); any other value leaves the pager on page 0. The
     * intent extra "type" overrides it when present.
     */
    private int mType;
    /**
     * Read only once, inside init, so hasBack must be called before the view is created for the
     * back icon to be hidden.
     */
    private boolean mHasBack = true;

    public void hasBack(boolean need) {
        mHasBack = need;
    }

    /**
     * Takes effect only if called before onCreateView, and an intent extra "type" wins over this
     * value.
     */
    public void setType(int type) {
        mType = type;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mView = inflater.inflate(R.layout.activity_score, null);
        // Passing a null listener still makes the root clickable, so taps on empty areas are
        // consumed here instead of reaching views beneath the fragment.
        mView.setOnClickListener(null);
        init();
        // The intent value is read after init has already selected page 0 and bound its list.
        // Using mType as the getIntExtra default keeps the setType value when the extra is absent.
        if (getActivity().getIntent().hasExtra("type")) {
            mType = getActivity().getIntent().getIntExtra("type", mType);
        }
        // Page 0 is already showing after init, so case 0 changes nothing. For 1 and 2,
        // setCurrentItem fires onPageSelected, which binds that list and restyles the tabs; for
        // example, type 2 ends with the third tab highlighted and page 2 bound.
        switch (mType) {
            case 0:
                mSourceViewPager.setCurrentItem(0);
                break;
            case 1:
                mSourceViewPager.setCurrentItem(1);
                break;
            case 2:
                mSourceViewPager.setCurrentItem(2);
                break;
            default:
                break;

        }
        return mView;
    }

    /**
     * Every lookup goes through mView, so this must run only after the layout is inflated in
     * onCreateView.
     */
    private void init() {
        mScoureListView = new ScoreListView(getActivity());
        mScoreModel = new ScoreModel(getActivity());

        mBack = (ImageView) mView.findViewById(R.id.user_top_view_back);
        mIntegralIcon = (ImageView) mView.findViewById(R.id.my_integral_icon);
        mTitle = (TextView) mView.findViewById(R.id.user_top_view_title);
        mAllScore = (TextView) mView.findViewById(R.id.current_sources);
        mSoureRules = (LinearLayout) mView.findViewById(R.id.soure_rules);
        mOneText = (TextView) mView.findViewById(R.id.one_tab);
        mTwoText = (TextView) mView.findViewById(R.id.two_tab);
        mThreeText = (TextView) mView.findViewById(R.id.three_tab);
        mOneLine = (View) mView.findViewById(R.id.one_line);
        mTwoLine = (View) mView.findViewById(R.id.two_line);
        mThreeLine = (View) mView.findViewById(R.id.three_line);
        mSourceViewPager = (ViewPager) mView.findViewById(R.id.viewPager_source);

        mTitle.setText(R.string.my_score);
        if (!mHasBack) {
            mBack.setVisibility(View.GONE);
        }

        mOneText.setTextSize(ThemeCenter.getInstance().getH3Size());
        mOneText.setTextColor(ThemeCenter.getInstance().getTextLightColor());
        mOneLine.setBackgroundColor(ThemeCenter.getInstance().getPrimaryColor());

        mTwoText.setTextSize(ThemeCenter.getInstance().getH3Size());
        mTwoText.setTextColor(ThemeCenter.getInstance().getTextLightColor());
        mTwoLine.setBackgroundColor(ThemeCenter.getInstance().getPrimaryColor());

        mThreeText.setTextSize(ThemeCenter.getInstance().getH3Size());
        mThreeText.setTextColor(ThemeCenter.getInstance().getTextLightColor());
        mThreeLine.setBackgroundColor(ThemeCenter.getInstance().getPrimaryColor());

        mBack.setImageBitmap(ThemeCenter.getInstance().getReturnIcon());
        mIntegralIcon.setImageBitmap(ThemeCenter.getInstance().getScoreYellowIcon());


        mOneText.setOnClickListener(this);
        mTwoText.setOnClickListener(this);
        mThreeText.setOnClickListener(this);
        mBack.setOnClickListener(this);
        mSoureRules.setOnClickListener(this);

        // Clearing first keeps exactly three pages in the list if init runs again when the view is
        // recreated, since the list is a field that outlives the view.
        mViewPagerList.clear();
        for (int i = 0; i < 3; i++) {
            // Each page is later cast to ScoreListView in the select methods, so the root of
            // score_list_xml must be of that type.
            View page = LayoutInflater.from(getActivity()).inflate(R.layout.score_list_xml, null);
            mViewPagerList.add(page);
        }
        // The request is asynchronous and its result reaches OnHttpResponse; until then the total
        // shows the zero placeholder set on the next line.
        mScoreModel.getScore(this);
        mAllScore.setText(getActivity().getResources().getString(R.string.zero_order));


        //viewpager滑动监听器
        mSourceViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageScrollStateChanged(int state) {
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                // The page index matches the list type passed to bindDate: 0 for all records, 1
                // for income, 2 for expenditure.
                switch (position) {
                    case 0:
                        selectAll();
                        break;
                    case 1:
                        selectIncone();
                        break;

                    case 2:
                        selectPaid();
                        break;

                    default:
                        break;
                }
            }

        });
        mScorePageAdapter = new ScorePageAdapter(getActivity(), mViewPagerList);
        mSourceViewPager.setAdapter(mScorePageAdapter);
        // Called directly because attaching the adapter at page 0 does not go through
        // onPageSelected, so page 0 would otherwise stay unbound and the tabs unstyled.
        selectAll();
    }


    //选择全部
    private void selectAll() {
        // Each select method rebinds the list every time its page is selected and points
        // mScoureListView at the current page. Only the chosen tab gets the primary colour and a
        // visible underline, while the others go back to the light colour.
        mScoureListView = (ScoreListView) mViewPagerList.get(0);
        mScoureListView.bindDate(0);
        mOneText.setTextColor(ThemeCenter.getInstance().getPrimaryColor());
        mTwoText.setTextColor(ThemeCenter.getInstance().getTextLightColor());
        mThreeText.setTextColor(ThemeCenter.getInstance().getTextLightColor());
        mOneLine.setVisibility(View.VISIBLE);
        mTwoLine.setVisibility(View.INVISIBLE);
        mThreeLine.setVisibility(View.INVISIBLE);

    }

    //选择收入
    private void selectIncone() {
        mScoureListView = (ScoreListView) mViewPagerList.get(1);
        mScoureListView.bindDate(1);
        mOneText.setTextColor(ThemeCenter.getInstance().getTextLightColor());
        mTwoText.setTextColor(ThemeCenter.getInstance().getPrimaryColor());
        mThreeText.setTextColor(ThemeCenter.getInstance().getTextLightColor());
        mOneLine.setVisibility(View.INVISIBLE);
        mTwoLine.setVisibility(View.VISIBLE);
        mThreeLine.setVisibility(View.INVISIBLE);
    }

    //支出
    private void selectPaid() {
        mScoureListView = (ScoreListView) mViewPagerList.get(2);
        mScoureListView.bindDate(2);
        mOneText.setTextColor(ThemeCenter.getInstance().getTextLightColor());
        mTwoText.setTextColor(ThemeCenter.getInstance().getTextLightColor());
        mThreeText.setTextColor(ThemeCenter.getInstance().getPrimaryColor());
        mOneLine.setVisibility(View.INVISIBLE);
        mTwoLine.setVisibility(View.INVISIBLE);
        mThreeLine.setVisibility(View.VISIBLE);
    }
    @Override
    public void onClick(View v) {
        // Tab clicks log an analytics event and then only move the pager; the restyling and
        // binding happen in onPageSelected. Ids without a case fall to default and do nothing.
        switch (v.getId()) {
            case R.id.user_top_view_back:
                getActivity().finish();
                break;
            case R.id.one_tab:
                LeancloudUtil.onEvent(getActivity(), "/score", "click/all");
                mSourceViewPager.setCurrentItem(0);
                break;
            case R.id.two_tab:
                LeancloudUtil.onEvent(getActivity(), "/score", "click/income");
                mSourceViewPager.setCurrentItem(1);
                break;
            case R.id.three_tab:
                LeancloudUtil.onEvent(getActivity(), "/score", "click/expenditure");
                mSourceViewPager.setCurrentItem(2);
                break;
            default:
                break;
        }
    }

    @Override
    public void OnHttpResponse(HttpApi api) {
        // The exact class match ignores responses from any other API. The text shows the score
        // field of the model that issued the request.
        if (api.getClass() == EcScoreGetApi.class) {
            mAllScore.setText("" + mScoreModel.score);
        }

    }

    @Override
    public void onResume() {
        // onResume and onPause call start and end under the same "/score" key, so the two calls
        // bracket the time the fragment is visible.
        super.onResume();
        LeancloudUtil.onFragmentStart("/score");
    }

    @Override
    public void onPause() {
        super.onPause();
        LeancloudUtil.onFragmentEnd("/score");
    }
}
