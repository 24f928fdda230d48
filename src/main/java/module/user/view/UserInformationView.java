/*
 * Builds the personal-center grid. After inflation, init fills a list of USER_INFORMATION entries,
 * each with a title string, a themed icon and a fixed type key, and hands the list to
 * UserInformationAdapter on the grid. Entries are added in a fixed order, and AppDataCenter
 * feature flags decide which of the optional ones appear.
 */
package module.user.view;

import android.annotation.TargetApi;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import appcore.model.AppDataCenter;
import appcore.model.ThemeCenter;

import com.modernretail.childrenhome.R;

import java.util.ArrayList;

import module.user.adapter.UserInformationAdapter;

import brarilia.protocol.USER_INFORMATION;

import uikit.component.NoScrollLineGridView;

/**
 * Description:个人中心功能栏目
 */

public class UserInformationView extends LinearLayout implements View.OnClickListener {
	
	private NoScrollLineGridView mGridView;
	/**
	 * Entries are kept in the order they are added and built once per inflation; the flags are
	 * read only at that time, so later changes to them are not reflected here.
	 */
	private ArrayList<USER_INFORMATION> mUserInformations;

	private Context mContext;
	
	public UserInformationView(Context context) {
		super(context);
		this.mContext=context;
	}

	public UserInformationView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.mContext=context;
	}

	@TargetApi(11)
	public UserInformationView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		this.mContext=context;
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		// Skipped in the layout editor preview, which leaves the grid without an adapter there.
		if (!isInEditMode()) {
			init();
		}
	}


	public void bindData() {
	}

	 private void init() {
		 mGridView=(NoScrollLineGridView) findViewById(R.id.user_information_gridview);
		 // Collect, address and news are always added first, in that order, and the help entry is
		 // always added last.
		 mUserInformations=new ArrayList<USER_INFORMATION>();
		 //我的收藏
		 USER_INFORMATION myCollected=new USER_INFORMATION();
		 myCollected.title=mContext.getResources().getString(R.string.my_collect);
		 myCollected.image=ThemeCenter.getInstance().getMyFavoriteIcon();
		 myCollected.type="my_collect";
		 mUserInformations.add(myCollected);
		 //我的地址管理
		 USER_INFORMATION addressManager=new USER_INFORMATION();
		 addressManager.title=mContext.getResources().getString(R.string.address_title);
		 addressManager.image=ThemeCenter.getInstance().getAddressManagerIcon();
		 addressManager.type="address_manager";
		 mUserInformations.add(addressManager);
		 //消息中心
		 USER_INFORMATION newsCenter=new USER_INFORMATION();
		 newsCenter.title=mContext.getResources().getString(R.string.news_center);
		 newsCenter.image=ThemeCenter.getInstance().getMessageIcon();
		 newsCenter.type="news_center";
		 mUserInformations.add(newsCenter);
		 
		 // 用户积分模块是否开启
		 if(AppDataCenter.getInstance().isScoreEnable())
		 {
			 // Score, cash gift and coupon each depend on their own flag and are added
			 // independently of one another.
			 USER_INFORMATION myScore=new USER_INFORMATION();
			 myScore.title=mContext.getResources().getString(R.string.my_score);
			 myScore.image=ThemeCenter.getInstance().getScoreIcon();
			 myScore.type="my_score";
			 mUserInformations.add(myScore);
		 	}

		// 代金券模块是否开启
		if (AppDataCenter.getInstance().isCashgiftEnable()) {
			USER_INFORMATION myCashgift = new USER_INFORMATION();
			myCashgift.title = mContext.getResources().getString(R.string.my_cashgift);
			myCashgift.image = ThemeCenter.getInstance().getCashgiftIcon();
			myCashgift.type = "my_cashgift";
			mUserInformations.add(myCashgift);
		}

		// 优惠券模块是否开启
		if (AppDataCenter.getInstance().isCouponEnable()) {
			USER_INFORMATION myCoupon = new USER_INFORMATION();
			myCoupon.title = mContext.getResources().getString(R.string.coupons);
			myCoupon.image = ThemeCenter.getInstance().getCouponIcon();
			myCoupon.type = "my_coupon";
			mUserInformations.add(myCoupon);
		}
		 
		 // 普通项目的分销 、B2B2C版本无
		 if(!AppDataCenter.getInstance().isB2B2CEnable())
		 {
			 //我的推荐人
			 USER_INFORMATION myRecommend=new USER_INFORMATION();
			 // Recommend and balance are added as a pair, and only when B2B2C is off. For example,
			 // all three optional flags on with B2B2C off gives 3 + 3 + 2 + 1 = 9 entries, while
			 // all flags off with B2B2C on gives 3 + 1 = 4.
			 myRecommend.title=mContext.getResources().getString(R.string.my_recommend);
			 myRecommend.image=ThemeCenter.getInstance().getMyRecommentIcon();
			 myRecommend.type="my_recommend";
			 mUserInformations.add(myRecommend);

			 
			 //我的资产
			 USER_INFORMATION myBalance=new USER_INFORMATION();
			 myBalance.title=mContext.getResources().getString(R.string.my_balance);
			 myBalance.image=ThemeCenter.getInstance().getMyCapitalIcon();
			 myBalance.type="my_balance";
			 mUserInformations.add(myBalance);
		
		 		}
		 
		 //使用帮助
		 USER_INFORMATION useingHelp=new USER_INFORMATION();
		 // Added after every optional entry, so help always ends the list.
		 useingHelp.title=mContext.getResources().getString(R.string.useing_help);
		 useingHelp.image=ThemeCenter.getInstance().getClauseIcon();
		 useingHelp.type="useing_help";
		 mUserInformations.add(useingHelp);
		 
		 // The adapter receives the finished list, so any new entry must be added before this
		 // line.
		 mGridView.setAdapter(new UserInformationAdapter(mContext, mUserInformations));
	}
	 
	 
	@Override
	public void onClick(View v) {
	}
}
