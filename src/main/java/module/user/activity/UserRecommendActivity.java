/*
 * Shows the referral summary screen: a themed header with totals from a bonus-info request, and a
 * pull-to-refresh list of referral bonuses from a paged list request. onResume starts a header
 * refresh on the list, whose listener is this activity. onRefresh fires both requests, and both
 * models report back to OnHttpResponse, which tells them apart by the API class. The info response
 * fills mBouns_info, which the share button depends on. The click handlers also read the info
 * model's bonus_info directly to pass the rule text and rules on to child screens.
 */
package module.user.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import appcore.model.ThemeCenter;

import com.modernretail.childrenhome.R;
import com.modernretail.childrenhome.wxapi.WXEntryActivity;

import foundation.network.wrapper.HttpApi;
import foundation.network.wrapper.HttpApiResponse;

import module.user.adapter.UserRecommendDetailAdapter;

import brarilia.model.RecommendBonusInfoModel;
import brarilia.model.RecommendBonusListModel;
import brarilia.protocol.BONUS_INFO;
import brarilia.protocol.EcRecommendBonusInfoApi;
import brarilia.protocol.EcRecommendBonusListApi;

import uikit.component.BaseActivity;
import uikit.component.MyProgressDialog;
import uikit.component.view.IXListViewListener;
import uikit.component.view.XListView;

/**
 * 这个类显示推荐详情界面
 */
public class UserRecommendActivity extends BaseActivity implements HttpApiResponse, IXListViewListener, View.OnClickListener {

    //header取的数据
    private View mRecommendInfoView; //header整体布局
    private TextView mBonusText; //消费总额
    private TextView mBonusCount; //消费金额
    private TextView mRecommendFinishText; //推荐成功人数
    private TextView mRecommendFinishCount; //推荐人数
    private LinearLayout mBonusRuleView; //奖励规则
    private TextView mBonusRuleText; //奖励规则标题
    private ImageView mBonusRuleMore; //奖励规则更多
    private RelativeLayout mCanUseBalanceView; //可用余额
    private TextView mCanUseBalanceText; //可用余额
    private ImageView mCanUseBalanceMore; //可用余额更多
    private RelativeLayout mRecommentView; //我的推荐
    private TextView mRecommentText; //我的推荐
    private ImageView mRecommentMore; //我的推荐更多
    private XListView mRecommentDetailListView; //推荐详情列表
    private RecommendBonusInfoModel mRecommendBonusInfoModel;  //取数据
    /**
     * Stays null until the first bonus-info response arrives, so the share click checks it before
     * reading shared_link.
     */
    private BONUS_INFO mBouns_info; //取得的数据
    private RecommendBonusListModel mRecommendBonusListModel; //取数据
    /**
     * Created lazily on the first list response; later responses only swap its bonuses reference
     * and notify it.
     */
    private UserRecommendDetailAdapter mUserRecommendDetailAdapter; //适配器
    private ImageView mBack; //返回
    private TextView mTitle; //我的推荐
    private TextView mRight;    //推荐奖励

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_recommend);
        init();
    }

    private void init() {
        // Both models are created before any view work, because refresh callbacks can only run
        // after init has registered the listener.
        mRecommendBonusInfoModel = new RecommendBonusInfoModel(this);
        mRecommendBonusListModel = new RecommendBonusListModel(this);

        mRecommendInfoView = findViewById(R.id.user_recommend_info_view);
        mBonusText = (TextView) findViewById(R.id.user_recommend_bonus_text);
        mBonusCount = (TextView) findViewById(R.id.user_recommend_bonus_count);
        mRecommendFinishText = (TextView) findViewById(R.id.user_recommend_finish_text);
        mRecommendFinishCount = (TextView) findViewById(R.id.user_recommend_count);
        mBonusRuleView = (LinearLayout) findViewById(R.id.user_recommend_bonus_rule_view);
        mBonusRuleText = (TextView) findViewById(R.id.user_recommend_bonus_rule_text);
        mBonusRuleMore = (ImageView) findViewById(R.id.user_recommend_bonus_rule_more);
        mCanUseBalanceView = (RelativeLayout) findViewById(R.id.user_recommend_can_use_balance_view);
        mCanUseBalanceText = (TextView) findViewById(R.id.user_recommend_can_use_balance_text);
        mCanUseBalanceMore = (ImageView) findViewById(R.id.user_recommend_can_use_balance_more);
        mRecommentView = (RelativeLayout) findViewById(R.id.user_recommend_myrecommend_view);
        mRecommentText = (TextView) findViewById(R.id.user_recommend_myrecommend_text);
        mRecommentMore = (ImageView) findViewById(R.id.user_recommend_myrecommend_more);
        mRecommentDetailListView = (XListView) findViewById(R.id.user_recommend_detail_listview);
        mBack = (ImageView) findViewById(R.id.user_top_view_back);
        mTitle = (TextView) findViewById(R.id.user_top_view_title);
        mRight = (TextView)findViewById(R.id.user_top_view_right);

        // Colours, text sizes and the "more" arrow bitmaps all come from the ThemeCenter
        // singleton, so the header follows the configured theme.
        mRecommendInfoView.setBackgroundColor(ThemeCenter.getInstance().getPrimaryColor());
        mBonusText.setTextSize(ThemeCenter.getInstance().getH4Size());
        mBonusCount.setTextColor(ThemeCenter.getInstance().getWhiteColor());
        mRecommendFinishText.setTextSize(ThemeCenter.getInstance().getH4Size());
        mRecommendFinishCount.setTextColor(ThemeCenter.getInstance().getWhiteColor());
        mBonusRuleText.setTextColor(ThemeCenter.getInstance().getWhiteColor());
        mBonusRuleText.setTextSize(ThemeCenter.getInstance().getH5Size());
        mBonusRuleMore.setImageBitmap(ThemeCenter.getInstance().getMoreIcon());
        mCanUseBalanceText.setTextSize(ThemeCenter.getInstance().getH2Size());
        mCanUseBalanceText.setTextColor(ThemeCenter.getInstance().getWhiteColor());
        mCanUseBalanceMore.setImageBitmap(ThemeCenter.getInstance().getMoreIcon());
        mRecommentText.setTextSize(ThemeCenter.getInstance().getH2Size());
        mRecommentText.setTextColor(ThemeCenter.getInstance().getWhiteColor());
        mRecommentMore.setImageBitmap(ThemeCenter.getInstance().getMoreIcon());
        mTitle.setText(R.string.my_recommend);
        // The right-hand top-bar text is hidden by default in the shared top view, so it is made
        // visible here; in onClick it acts as the share button.
        mRight.setVisibility(View.VISIBLE);
        mRight.setText(R.string.recommend_bonus);

        // The id 0 passed here comes back to onRefresh and onLoadMore, which ignore it.
        mRecommentDetailListView.setXListViewListener(this,0);
        // Only pull-to-refresh is enabled here; load-more stays off until a list response sets it
        // from the model's more flag.
        mRecommentDetailListView.setPullRefreshEnable(true);
        // The list starts with no adapter, so it shows no rows until the first list response
        // builds one.
        mRecommentDetailListView.setAdapter(null);
        mBack.setOnClickListener(this);
        mRight.setOnClickListener(this);
        mBonusRuleView.setOnClickListener(this);
        mCanUseBalanceView.setOnClickListener(this);
        mRecommentView.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch(v.getId()){
            case R.id.user_top_view_back:
                finish();
                break;

            case R.id.user_recommend_bonus_rule_view:
                // Reads the rule text straight from the info model rather than from mBouns_info.
                String recommendRule = mRecommendBonusInfoModel.bonus_info.rule_desc;
                // Both an empty value and the literal text "null" count as no rule, and in that
                // case the click does nothing.
                if (!TextUtils.isEmpty(recommendRule) && !recommendRule.equals("null")) {
                    Intent recommendRuleIntent = new Intent(this, RecommendRuleActivity.class);
                    recommendRuleIntent.putExtra("recommend_rule", recommendRule);
                    startActivity(recommendRuleIntent);
                    overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
                }
                break;

            case R.id.user_recommend_can_use_balance_view:
                Intent balanceIntent=new Intent(this,UserCanUseBalanceActivity.class);
                startActivity(balanceIntent);
                overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
                break;

            case R.id.user_recommend_myrecommend_view:
                Intent recommendDetailIntent = new Intent(this, RecommendMembersDetailActivity.class);
                // The info model's rules field is forwarded under the key "rules" for the member
                // detail screen.
                recommendDetailIntent.putExtra("rules", mRecommendBonusInfoModel.bonus_info.rules);
                startActivity(recommendDetailIntent);
                overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
                break;

            case R.id.user_top_view_right:
                //奖励信息尚未返回时不分享
                if (mBouns_info == null) {
                    break;
                }
                // The link is sent as the SHARE_IMG extra, with the bonus_rule string as
                // SHARE_TITLE. It slides in from the bottom, unlike the other screens, which use
                // the right-slide pair.
                String share_link = mBouns_info.shared_link;
                if (!TextUtils.isEmpty(share_link) && !share_link.equals("null")) {
                    Intent shareIntent = new Intent(this, WXEntryActivity.class);
                    shareIntent.putExtra("SHARE_TITLE", getResources().getString(R.string.bonus_rule));
                    shareIntent.putExtra("SHARE_IMG", share_link);
                    startActivity(shareIntent);
                    overridePendingTransition(R.anim.push_buttom_in, R.anim.push_buttom_out);
                }
                break;

            default:
                break;
        }
    }

    @Override
    public void OnHttpResponse(HttpApi httpApi) {
        // Exact class comparison: a subclass of either API class would match neither branch.
        if (httpApi.getClass() == EcRecommendBonusInfoApi.class) {
            mBouns_info = mRecommendBonusInfoModel.bonus_info;
            // String concatenation turns each field into display text whatever its type; for
            // example, a recommend_amount of 12 shows as "12".
            mBonusCount.setText("" + mBouns_info.recommend_amount);
            mRecommendFinishCount.setText("" + mBouns_info.bonus_amount);
        } else if (httpApi.getClass() == EcRecommendBonusListApi.class) {
            // Both indicators are stopped because either a pull-down or a load-more gesture may
            // have triggered this response.
            mRecommentDetailListView.stopLoadMore();
            mRecommentDetailListView.stopRefresh();
            if (mUserRecommendDetailAdapter == null) {
                mUserRecommendDetailAdapter = new UserRecommendDetailAdapter(UserRecommendActivity.this, mRecommendBonusListModel.bonuses);
                mRecommentDetailListView.setAdapter(mUserRecommendDetailAdapter);
            } else {
                // Reuses the existing adapter by pointing it at the model's current list, so the
                // adapter always shows the model's latest page set.
                mUserRecommendDetailAdapter.bonuses = mRecommendBonusListModel.bonuses;
                mUserRecommendDetailAdapter.notifyDataSetChanged();
            }

            // An empty result hides the whole list view rather than showing an empty state.
            if(mRecommendBonusListModel.bonuses.size() == 0) {
                mRecommentDetailListView.setVisibility(View.GONE);
            } else {
                mRecommentDetailListView.setVisibility(View.VISIBLE);
            }

            //设置listview是否可加载更多
            if (mRecommendBonusListModel.more == 1) {
                // Only a more value of exactly 1 enables load-more; 0 or any other value disables
                // it.
                mRecommentDetailListView.setPullLoadEnable(true);
            } else {
                mRecommentDetailListView.setPullLoadEnable(false);
            }
        }
    }

    @Override
    public void onRefresh(int id) {
        // A refresh reloads both the header totals and the first page of the list. Only the info
        // request is given a progress dialog.
        mRecommendBonusInfoModel.getBonusInfo(this, MyProgressDialog.getProgressDialog(this));
        mRecommendBonusListModel.getRecommendBonusList(this);
    }

    @Override
    public void onLoadMore(int id) {
        // Load-more fetches only the next page of the list; the header totals are not reloaded.
        mRecommendBonusListModel.getRecommendBonusListMore(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume, including the first one after onCreate, so returning from a child
        // screen reloads both requests.
        mRecommentDetailListView.startHeaderRefresh();
    }
}
