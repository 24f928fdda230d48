/*
 * Feeds a RecyclerView of followed authors' articles. It splices in a suggested-users row at
 * position 2 and, while a friend's praised article is set and not dismissed, a praise card at
 * position 4; every other position shows an article with an image pager. getItemViewType picks the
 * row kind, onCreateViewHolder inflates the matching holder, and onBindViewHolder hands that
 * holder to one of three fill methods, which map adapter positions back to list indices. Praise,
 * favourite and follow taps show the shared progress dialog, start a request with this adapter as
 * its HttpApiResponse, and store the tapped row in fields. OnHttpResponse later reads those
 * fields, flips the matching local flags and counts, dismisses the dialog and redraws the whole
 * list.
 */
package module.home.adapter_tszj;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import bootstrap.router.deepLinking.DeepLinkingUtils;

import com.facebook.drawee.view.SimpleDraweeView;
import com.modernretail.childrenhome.R;
import com.modernretail.childrenhome.wxapi.WXEntryActivity;

import foundation.network.wrapper.HttpApi;
import foundation.network.wrapper.HttpApiResponse;

import java.util.ArrayList;

import module.home.activity_tszj.AttentionInterestedActivity;
import module.home.activity_tszj.CommentActivity;
import module.home.view_tszj.CycleViewPager;
import module.home.view_tszj.IndexPoint;
import module.home.view_tszj.MyItemPagerAdapter;
import module.user.activity.UserLoginActivity;

import brarilia.SESSION;
import brarilia.model_tszj.FavoriteArticleModel;
import brarilia.model_tszj.InterestUserModel;
import brarilia.model_tszj.PraiseArticleModel;
import brarilia.protocol_tszj.FRIEND_INTEREST_ARTICLE;
import brarilia.protocol_tszj.FavoriteArticleApi;
import brarilia.protocol_tszj.INTEREST_ARTICLE;
import brarilia.protocol_tszj.INTEREST_DYNC_INFO;
import brarilia.protocol_tszj.InterestUserApi;
import brarilia.protocol_tszj.PraiseArticleApi;

import uikit.component.MyProgressDialog;

/**
 * Implements HttpApiResponse so the praise, favourite and follow models report back here. Only one
 * position is stored for each request kind, so each new tap of a kind replaces the position stored
 * by the previous one.
 */
public class AttentionAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements HttpApiResponse {
	/**
	 * View-type ids. TYPE_IMAGE is 0, the same value RecyclerView.Adapter's default
	 * getItemViewType returns, so every position that is not special-cased becomes an article row.
	 */
	public static final int TYPE_IMAGE = 0;
	public static final int TYPE_MAYBE_INTERESTED_USER = 2;
	public static final int TYPE_STAR_PRAISE = 4;
	private AttentionItemInterestedRecyclerViewAdapter mAttentionItemInterestedRecyclerViewAdapter;
	/**
	 * Shared with the caller, not copied: OnHttpResponse and notifyData change the counts and
	 * flags of its elements in place.
	 */
	public ArrayList<INTEREST_ARTICLE> mInterestArticle;
	/**
	 * Suggested users for the row at position 2. When it is null, that row only wires its "more"
	 * link.
	 */
	public ArrayList<INTEREST_DYNC_INFO> mInterestDyncInfo;
	/**
	 * Friend's praised article for the card at position 4. When it is null, the card is hidden and
	 * getItemCount drops by one.
	 */
	public FRIEND_INTEREST_ARTICLE mFriendInterestArticle;
	/**
	 * Follow request model, replaced by a new instance on each follow tap, whether the tap comes
	 * from an article row or from the suggested-users row.
	 */
	public InterestUserModel mModel;
	private JumpDetail jumpDetail;
	/**
	 * Shown when any request starts and dismissed in OnHttpResponse or notifyData. All rows share
	 * this one dialog.
	 */
	public MyProgressDialog mProDialog;
	public OnsuccessRefresh mOnsuccessRefresh;
	/** 关注点击位置 */
	private int mAttentionPositionId;
	/**
	 * Index into mInterestDyncInfo of the last follow tap in the suggested-users row. notifyData
	 * reads it when type is 2.
	 */
	private int mInterestedPositionId;
	
	/**
	 * Replaced by a new instance on each favourite tap; mPraiseModel below is replaced the same
	 * way on each praise tap.
	 */
	public FavoriteArticleModel mFavoriteModel;
	public PraiseArticleModel mPraiseModel;
	/**
	 * Indexes into mInterestArticle, already shifted past rows 2 and 4, of the last favourite and
	 * praise clicks; a praise index of -1 means the star praise card. OnHttpResponse uses them to
	 * update the right article.
	 */
	private int mFavoritePositionId;
	private int mPraisePositionId;
	/**
	 * Records which follow button was tapped last. With 1 (an article row), notifyData looks up
	 * mAttentionPositionId in mInterestArticle; with 2 (the suggested-users row), it looks up
	 * mInterestedPositionId in mInterestDyncInfo. Any other value, including the initial 0, is
	 * treated like 2.
	 */
	private int type;
	/**
	 * Set when the praise card's close button is tapped. Nothing in this class resets it, so the
	 * card stays hidden for the life of the adapter.
	 */
	private boolean isClose;
	/**
	 * Must be called before any article image or the praise card is tapped, because those clicks
	 * call jumpDetail without a null check.
	 */
	public void setJumpDetail(JumpDetail jumpDetail) {
		this.jumpDetail = jumpDetail;
	}
	
	public interface OnsuccessRefresh{
		public void onSuccess();
	}

	public Context mContext;

	/**
	 * Keeps references to both lists and to the dialog. The dialog must be non-null before any
	 * tap, and mContext must be an Activity for the login transition in the comment click.
	 */
	public AttentionAdapter(Context mContext, FRIEND_INTEREST_ARTICLE friend_interest_article,ArrayList<INTEREST_ARTICLE> list,
			ArrayList<INTEREST_DYNC_INFO> list2, MyProgressDialog proDialog) {
		this.mContext = mContext;
		this.mInterestArticle = list;
		mInterestDyncInfo = list2;
		mFriendInterestArticle=friend_interest_article;
		mProDialog = proDialog;
	}
	
	public void setOnSuccessRefresh(OnsuccessRefresh onsuccessRefresh) {
		this.mOnsuccessRefresh = onsuccessRefresh;
	}

	/**
	 * Depends only on the position, mFriendInterestArticle and isClose, never on the list size.
	 * That lets getItemCount and fillAttentionImgHolder call it with position 4 to ask whether the
	 * praise card is showing. Position 2 is always the suggested-users row, even when the list is
	 * short.
	 */
	@Override
	public int getItemViewType(int position) {
		switch (position) {
		case 2:
			return TYPE_MAYBE_INTERESTED_USER;

		case 4:
			if(mFriendInterestArticle == null || isClose) 
				return super.getItemViewType(position);
			else 
				return TYPE_STAR_PRAISE;

		default:
			return super.getItemViewType(position);
		}
	}


	/**
	 * Inflates with attachToRoot false, as RecyclerView requires, and creates one of three holder
	 * kinds for the three view-type ids.
	 */
	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(
			ViewGroup parent, int viewType) {
		RecyclerView.ViewHolder holder = null;
		View v;
		switch (viewType) {
		case TYPE_IMAGE:
			v = LayoutInflater.from(mContext).inflate(R.layout.attention_item_img, parent, false);
			holder = new AttentionImageHolder(v);
			break;
		
		case TYPE_MAYBE_INTERESTED_USER:
			v = LayoutInflater.from(mContext).inflate(R.layout.attention_item_interested_users, parent, false);
			holder = new AttentionInterestedHolder(v);
			break;

		case TYPE_STAR_PRAISE:
			v = LayoutInflater.from(mContext).inflate(R.layout.attention_item_celebrity_praise, parent, false);
			holder = new AttentionStarPraiseHolder(v);
			break;

		default:
			break;
		}
		return holder;
	}

	/**
	 * Binds one article row and returns whether it did so; onBindViewHolder ignores the result.
	 */
	@SuppressLint("ResourceAsColor") private boolean fillAttentionImgHolder(final RecyclerView.ViewHolder holder, int position) {
		// 第 2 项是“可能感兴趣的用户”，第 4 项是好友点赞卡片（显示时），其后的位置各减一
		int newPosition = position;
		// Worked example with the praise card showing: position 1 stays 1, position 3 becomes 2
		// and position 5 becomes 5 - 1 - 1 = 3. After the card is closed, position 4 is an article
		// row and becomes 3.
		if(position > 2){
			newPosition--;
		}
		if(position > 4 && getItemViewType(4) == TYPE_STAR_PRAISE){
			newPosition--;
		}
		// Final copy so the click listeners below capture the index of this particular bind.
		final int finalNewPosition = newPosition;
		// Positions with no matching article return false and leave the recycled holder's old
		// content in place. With fewer articles than the fixed rows 2 and 4 need, the last
		// positions land here.
		if(null == mInterestArticle || mInterestArticle.size() <= finalNewPosition){
			return false;
		}
		final INTEREST_ARTICLE article = mInterestArticle.get(finalNewPosition);
		final int imgsCount = article.img_urls.size();
		// An article with no images is also left unbound.
		if (imgsCount <= 0) {
			return false;
		}
		((AttentionImageHolder)holder).mHome_recycler_attention_item_banner.getCurrentItem();
		// Index dots are hidden for a single image. Because holders are recycled, the dots are
		// reset to the first one and resized to the image count on every bind.
		if (article.img_urls.size() == 1) {
			((AttentionImageHolder) holder).mImg_detail_index_point.setVisibility(View.GONE);
		} else {
			((AttentionImageHolder) holder).mImg_detail_index_point.setVisibility(View.VISIBLE);

		}
		((AttentionImageHolder)holder).mImg_detail_index_point.setIndex(0);
		((AttentionImageHolder)holder).mImg_detail_index_point.setLength(imgsCount);
		// A fresh pager adapter is built on every bind; tapping any image opens the article detail
		// through jumpDetail with this article's id.
		MyItemPagerAdapter adapter = new MyItemPagerAdapter(mContext,article.img_urls);
		
		adapter.setImageTouch(new MyItemPagerAdapter.ImageTouch() {
			@Override
			public void onImageTouch() {
				jumpDetail.onJump(article.id);
			}
		});
		
		((AttentionImageHolder)holder).mHome_recycler_attention_item_banner.setAdapter(adapter);
		((AttentionImageHolder)holder).mHome_recycler_attention_item_banner.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

			}

			// Moves the highlighted dot to the newly selected page and redraws the indicator.
			@Override
			public void onPageSelected(int position) {
				((AttentionImageHolder)holder).mImg_detail_index_point.setIndex(position);
				((AttentionImageHolder)holder).mImg_detail_index_point.invalidate();
			}

			@Override
			public void onPageScrollStateChanged(int state) {

			}
		});
		if (article.img_urls.size() == 1) {
			((AttentionImageHolder)holder).mHome_recycler_attention_item_banner.setScroll(false,article.img_urls.size());
		} else {
			((AttentionImageHolder)holder).mHome_recycler_attention_item_banner.setScroll(true,article.img_urls.size());

		}
		((AttentionImageHolder)holder).mHome_recycler_attention_item_comment_num.setText(article.discuss_count+"");
		((AttentionImageHolder)holder).mHome_recycler_attention_item_label.setText(article.label);
		((AttentionImageHolder)holder).mHome_recycler_attention_item_title.setText(article.title);

		int drawable_id = article.praised_4_me?R.drawable.clap_icon_give_the_thumbs_up_click:R.drawable.clap_icon_give_the_thumbs_up_not_click;//默认赞和没赞2个状态图
		((AttentionImageHolder)holder).mHome_recycler_attention_item_salute.setBackgroundResource(drawable_id);
		((AttentionImageHolder)holder).mHome_recycler_attention_item_salute_num.setText(article.praise_count + "");
		((AttentionImageHolder)holder).mHomeRecyclerAttentionItemSalute.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mProDialog.show();
				mPraiseModel = new PraiseArticleModel(mContext);
				mPraiseModel.praiseArticle(AttentionAdapter.this, article.id);
				// OnHttpResponse reads this index to find the article whose praise count and flag
				// it flips; -1 is reserved for the praise card.
				mPraisePositionId=finalNewPosition;
			}
		});
		((AttentionImageHolder)holder).mHomeRecyclerAttentionItemComment.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Commenting needs a login. Without one, the login screen opens with a bottom
				// slide animation (the cast requires mContext to be an Activity), and the comment
				// screen is not opened.
				if(!SESSION.getInstance().getIsLogin()){
					Intent intent = new Intent(mContext, UserLoginActivity.class);
					mContext.startActivity(intent);
					((Activity)mContext).overridePendingTransition(R.anim.push_buttom_in, R.anim.push_buttom_out);
					return;
				}
				// CommentActivity receives the article id and a fixed type code.
				Intent intentComment = new Intent(mContext, CommentActivity.class);
				intentComment.putExtra("id", article.id);
				intentComment.putExtra("type",10101);
				mContext.startActivity(intentComment);
			}
		});
		((AttentionImageHolder)holder).mHomeRecyclerAttentionItemCollect.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mProDialog.show();
				mFavoriteModel = new FavoriteArticleModel(mContext);
				mFavoriteModel.favoriteArticle(AttentionAdapter.this, article.id);
				// OnHttpResponse reads this index to pick the article whose favourite count and
				// flag it flips.
				mFavoritePositionId=finalNewPosition;
			}
		});
		// drawable_id is reused, first for the favourite icon and later for the follow button
		// background.
		drawable_id = article.favorite_4_me?R.drawable.collection_icon_collection_click:R.drawable.collection_icon_collection_not_click;
		((AttentionImageHolder)holder).mHome_recycler_attention_item_collect.setBackgroundResource(drawable_id);
		((AttentionImageHolder)holder).mHome_recycler_attention_item_collect_num.setText(article.favorite_count + "");
		((AttentionImageHolder)holder).mHome_recycler_attention_item_user_icon.setImageURI(Uri.parse(article.user_img));
		((AttentionImageHolder)holder).mHome_recycler_attention_item_user_name.setText(article.user_nick);

		// Hides the follow button on articles written by the logged-in user.
		if(article.user_id == SESSION.getInstance().getUserId()){
			((AttentionImageHolder)holder).mHome_recycler_attention_item_user_attention_change.setVisibility(View.GONE);
		}else{
			((AttentionImageHolder)holder).mHome_recycler_attention_item_user_attention_change.setVisibility(View.VISIBLE);
		}

		((AttentionImageHolder)holder).mHome_recycler_attention_item_user_attention_change.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Type 1 tells notifyData to read the followed user's id from mInterestArticle at
				// mAttentionPositionId.
				type=1;
				mProDialog.show();
				mModel = new InterestUserModel(mContext);
				mModel.interestUser(AttentionAdapter.this, article.user_id);
				mAttentionPositionId=finalNewPosition;
			}
		});
		// Authors not yet followed get the red "关 注" button; followed authors get the grey "已关注"
		// button with gray text.
		if (article.interest_4_me ? false:true) {
			drawable_id = R.drawable.shape_checkbox_attention_change;//默认为"关注"按钮
		}else {
			drawable_id = R.drawable.shape_checkbox_attention_change_grey;	
		}
		((AttentionImageHolder)holder).mHome_recycler_attention_item_user_attention_change.setText((article.interest_4_me ? "已关注" : "关 注"));
		((AttentionImageHolder)holder).mHome_recycler_attention_item_user_attention_change.setTextColor(article.interest_4_me ? mContext.getResources().getColor(R.color.text_gray_color) : mContext.getResources().getColor(R.color.new_red));
		((AttentionImageHolder)holder).mHome_recycler_attention_item_user_attention_change.setBackgroundResource(drawable_id);
		((AttentionImageHolder)holder).mAttentionUserAll.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				// Tapping the author area opens that author's profile page.
				DeepLinkingUtils.gotoMinePage(mContext, article.user_id, false, false);
			}
		});
		
		((AttentionImageHolder)holder).mHome_recycler_attention_item_more.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				// Sharing goes through WXEntryActivity, which receives the article's title,
				// content, share_url under the SHARE_IMG key, its id, and type 0.
				Intent shareIntent = new Intent(mContext,WXEntryActivity.class);
				shareIntent.putExtra("SHARE_TITLE",article.title);
				shareIntent.putExtra("SHARE_CONTENT",article.content);
				shareIntent.putExtra("SHARE_IMG",article.share_url);
				shareIntent.putExtra("id",article.id);
				shareIntent.putExtra("type",0);
				mContext.startActivity(shareIntent);
			}
		});

		return true;
	}

	/**
	 * Rebuilds the suggested-users row from mInterestDyncInfo by inflating one child view per user
	 * into the holder's LinearLayout. Old children are removed first because a recycled holder
	 * still carries the views from its previous bind.
	 */
	@SuppressLint("ResourceAsColor") private boolean intersetAttentionInterestedHolder(final RecyclerView.ViewHolder holder, int position) {
		((AttentionInterestedHolder)holder).mAttentionItemInterestedUsersMoreImg.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(mContext, AttentionInterestedActivity.class);
				mContext.startActivity(intent);
			}
		});
		// The header link is wired before this check, so a null list leaves the row with a working
		// link and whatever children it already had.
		if(mInterestDyncInfo == null){
			return false;
		}
		((AttentionInterestedHolder)holder).mAttentionItemInterestedRecyclerView.removeAllViews();
		
		for (int i = 0; i < mInterestDyncInfo.size(); i++) {
    		// Each user view is inflated without a parent and attached below with addView, so the
    		// row grows with the list; an empty list leaves the row with no children.
    		View v = View.inflate(mContext, R.layout.attention_item_interested_recycler_item, null);
    		SimpleDraweeView mAttentionItemInterestedUsers1Img = (SimpleDraweeView) v.findViewById(R.id.attention_item_interested_users_1_img);
    		TextView mAttentionItemInterestedUsers1Name1 = (TextView) v.findViewById(R.id.attention_item_interested_users_1_name1);
    		TextView mAttentionItemInterestedUsers1Article1 = (TextView) v.findViewById(R.id.attention_item_interested_users_1_article1);
    		TextView mAttentionItemInterestedUsers1Fans1 = (TextView) v.findViewById(R.id.attention_item_interested_users_1_fans1);
    		final Button mAttentionItemInterestedUsers1Attention1 = (Button) v.findViewById(R.id.attention_item_interested_users_1_attention1);
    		final int j = i;
    		// The button carries its list index as a tag, and its click reads the tag back into
    		// mInterestedPositionId.
    		mAttentionItemInterestedUsers1Attention1.setTag(j);
    		final INTEREST_DYNC_INFO interest_dync_info = mInterestDyncInfo.get(j);
    		mAttentionItemInterestedUsers1Img.setImageURI(Uri.parse(interest_dync_info.headimgurl));
    		mAttentionItemInterestedUsers1Name1.setText(interest_dync_info.user_nick);
    		mAttentionItemInterestedUsers1Article1.setText(interest_dync_info.user_article_count+"篇文章");
    		mAttentionItemInterestedUsers1Fans1.setText(interest_dync_info.user_interested_count+"个粉丝");
    		int drawable_id;
    		if(interest_dync_info.is_interest){//是否关注，默认是没有关注的
    			drawable_id=R.drawable.shape_checkbox_attention_change_grey;
    		}else{
    			drawable_id=R.drawable.shape_checkbox_attention_change;	
    		}
    		mAttentionItemInterestedUsers1Attention1.setTextColor(interest_dync_info.is_interest?
					mContext.getResources().getColor(R.color.text_gray_color)
					: mContext.getResources().getColor(R.color.new_red));
    		mAttentionItemInterestedUsers1Attention1.setText(interest_dync_info.is_interest?"已关注":"关注");
    		// Hides the follow button on the logged-in user's own entry.
    		if(interest_dync_info.user_id == SESSION.getInstance().getUserId()){
    			mAttentionItemInterestedUsers1Attention1.setVisibility(View.GONE);
			}else{
				mAttentionItemInterestedUsers1Attention1.setVisibility(View.VISIBLE);
			}
			mAttentionItemInterestedUsers1Attention1.setBackgroundResource(drawable_id);
			mAttentionItemInterestedUsers1Attention1.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					mProDialog.show();
					// Type 2 makes notifyData take the user id from mInterestDyncInfo instead of
					// mInterestArticle.
					type=2;
					mInterestedPositionId = (Integer) mAttentionItemInterestedUsers1Attention1.getTag();
					mModel = new InterestUserModel(mContext);
					mModel.interestUser(AttentionAdapter.this, interest_dync_info.user_id);
				}
			});
			((AttentionInterestedHolder)holder).mAttentionItemInterestedRecyclerView.addView(v);
			// Tapping a suggested user's avatar opens that user's profile.
			mAttentionItemInterestedUsers1Img.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View arg0) {
					DeepLinkingUtils.gotoMinePage(mContext, interest_dync_info.user_id, false, false);
					
				}
			});
			
		}
		return true;
	} 
	  
	/**
	 * Binds the friend praise card. Title, author, count and images come from the nested article,
	 * while the friend's nickname and profile link come from the outer object.
	 */
	@SuppressLint("ResourceAsColor") private boolean praiseHolder(final RecyclerView.ViewHolder holder,int position){
		if(mFriendInterestArticle == null)
			return false;
		
		int praise_Icon = mFriendInterestArticle.article.praised_4_me?
				R.drawable.clap_icon_give_the_thumbs_up_click : 
				R.drawable.clap_icon_give_the_thumbs_up_not_click;
		
		((AttentionStarPraiseHolder)holder).praiseIcon.setBackgroundResource(praise_Icon);
		((AttentionStarPraiseHolder)holder).attention_item_celebrity_praise_name.setText(mFriendInterestArticle.friend_nick);
		((AttentionStarPraiseHolder)holder).attention_item_celebrity_praise_title.setText(mFriendInterestArticle.article.title);
		((AttentionStarPraiseHolder)holder).attention_item_celebrity_praise_user_name.setText(mFriendInterestArticle.article.user_nick);
		((AttentionStarPraiseHolder)holder).attention_item_celebrity_praise_user_praise_count.setText(mFriendInterestArticle.article.praise_count+"");
		// Only the first image is shown, and only when the article has one; otherwise the recycled
		// view keeps its previous image.
		if (mFriendInterestArticle.article.img_urls.size()>0) {
			((AttentionStarPraiseHolder)holder).attention_item_celebrity_praise_img.setImageURI(Uri.parse(mFriendInterestArticle.article.img_urls.get(0)));			
		}
		((AttentionStarPraiseHolder)holder).attention_item_celebrity_praise_user_img.setImageURI(Uri.parse(mFriendInterestArticle.article.user_img));	 
		
		((AttentionStarPraiseHolder)holder).attention_item_celebrity_praise_linear.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View view) {
				jumpDetail.onJump(mFriendInterestArticle.article.id);
			}
		});
		
		((AttentionStarPraiseHolder)holder).home_recycler_attention_item_img_salute_all.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View view) {
				mProDialog.show();
				mPraiseModel = new PraiseArticleModel(mContext);
				mPraiseModel.praiseArticle(AttentionAdapter.this, mFriendInterestArticle.article.id);
				// -1 marks the praise card, so OnHttpResponse flips mFriendInterestArticle.article
				// instead of a list entry.
				mPraisePositionId=-1;
			}
		});
		
		((AttentionStarPraiseHolder)holder).attention_item_celebrity_praise_shut.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View view) {
				// Closing makes getItemViewType(4) return the article type and shrinks
				// getItemCount by one, so every later article moves up one position.
				// notifyDataSetChanged then rebinds all rows under the new mapping.
				isClose=true;
				AttentionAdapter.this.notifyDataSetChanged();
			}
		});
		
		((AttentionStarPraiseHolder)holder).attention_item_celebrity_praise_user_img.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// Opens the friend's profile, not the profile of the article's author.
				DeepLinkingUtils.gotoMinePage(mContext, mFriendInterestArticle.user_id, false, false);
			}
		});
		
		return true;
	}
	
	/**
	 * Dispatches on the holder's class rather than on the position. Each fill method works out
	 * what it needs from the position, and their boolean results are dropped.
	 */
	@SuppressLint("ResourceAsColor") @Override
	public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
		if(holder instanceof AttentionImageHolder){
			fillAttentionImgHolder(holder, position);
		}
		
		if(holder instanceof AttentionInterestedHolder){
			intersetAttentionInterestedHolder(holder, position);
		}
		
		if(holder instanceof AttentionStarPraiseHolder){
			praiseHolder(holder, position);
		}
	}

	/**
	 * With 10 articles this gives 12 rows while the praise card shows and 11 after the card is
	 * closed.
	 */
	@Override
	public int getItemCount() {
		// The articles plus the interested-users row, and the star praise card while it shows.
		// mInterestArticle must be non-null here, even though binding tolerates null.
		return mInterestArticle.size() + (getItemViewType(4) == TYPE_STAR_PRAISE ? 2 : 1);
	}
	
	/**
	 * Matches the reply by its exact class, so a subclass of one of these APIs would fall through
	 * every branch. No branch reads anything from the reply itself; each one flips local state for
	 * the row stored at tap time.
	 */
	@Override
	public void OnHttpResponse(HttpApi httpapi) {
		if(httpapi.getClass() == InterestUserApi.class) {
			notifyData();
		}else if(httpapi.getClass() == FavoriteArticleApi.class){
			mProDialog.dismiss();
			// Example: favorite_count 7 with favorite_4_me false becomes 8 and true; a second
			// response returns it to 7 and false.
			if(mInterestArticle.get(mFavoritePositionId).favorite_4_me)
				mInterestArticle.get(mFavoritePositionId).favorite_count--;
			else
				mInterestArticle.get(mFavoritePositionId).favorite_count++;
			mInterestArticle.get(mFavoritePositionId).favorite_4_me=!mInterestArticle.get(mFavoritePositionId).favorite_4_me;
			notifyDataSetChanged();
		}else if(httpapi.getClass() == PraiseArticleApi.class){
			mProDialog.dismiss();
			// A negative index selects the praise card's article, which is not in
			// mInterestArticle.
			INTEREST_ARTICLE praised = mPraisePositionId < 0 ? mFriendInterestArticle.article : mInterestArticle.get(mPraisePositionId);
			if(praised.praised_4_me)
				praised.praise_count--;
			else
				praised.praise_count++;
			praised.praised_4_me=!praised.praised_4_me;
			// Redraws every row, which also rebuilds the suggested-users children and the article
			// pagers.
			notifyDataSetChanged();
		}
	}
	/**
	 * Applies one follow toggle to every row that shows the followed user, in both lists, then
	 * dismisses the dialog and redraws. Example: if user 42 wrote the articles at indices 0 and 3
	 * and is also a suggested user, one tap flips interest_4_me on both articles and is_interest
	 * on the suggestion.
	 */
	private void notifyData() {
		//处理界面绑定的数据
		int userId;
		if(type==1){
			userId = mInterestArticle.get(mAttentionPositionId).user_id;
		}else{
			userId = mInterestDyncInfo.get(mInterestedPositionId).user_id;
		}
		// Each flag is flipped rather than set, so matching rows stay in step only if they agreed
		// before the tap.
		for(int i=0;i<mInterestArticle.size();i++){
			if(mInterestArticle.get(i).user_id == userId){
				mInterestArticle.get(i).interest_4_me = !mInterestArticle.get(i).interest_4_me;
			}
		}
		for(int i=0;i<mInterestDyncInfo.size();i++){
			if(mInterestDyncInfo.get(i).user_id == userId){
				mInterestDyncInfo.get(i).is_interest=!mInterestDyncInfo.get(i).is_interest;
			}
		}
		// The dialog is dismissed here, which is why the InterestUserApi branch of OnHttpResponse
		// does not dismiss it itself.
		mProDialog.dismiss();
		notifyDataSetChanged();
	}

	/**
	 * 大明星
	 */
	public class AttentionStarHolder extends RecyclerView.ViewHolder {

		/**
		 * 本页
		 */
		public final LinearLayout mAttentionItemCelebrityThisPage;
		public final TextView mAttentionItemCelebrityName;
		/**
		 * 在本页…
		 */
		public final TextView mAttentionItemCelebrityTitle;
		/**
		 * 关闭
		 */
		public final ImageView mAttentionItemCelebrityShut;
		public final SimpleDraweeView mAttentionItemCelebrityCelebrityImg;
		public final TextView mAttentionItemCelebrityCelebrityName;
		/**
		 * 文章数
		 */
		public final TextView mAttentionItemCelebrityCelebrityArticle;
		/**
		 * 粉丝数
		 */
		public final TextView mAttentionItemCelebrityCelebrityFans;
		public final Button mAttentionItemCelebrityCelebrityAttention;

		/**
		 * Resolves each child view once by id so binding code can use the fields directly.
		 */
		public AttentionStarHolder(View v) {
			super(v);
			mAttentionItemCelebrityThisPage = (LinearLayout) v.findViewById(R.id.attention_item_celebrity_this_page);
			mAttentionItemCelebrityName = (TextView) v.findViewById(R.id.attention_item_celebrity_name);
			mAttentionItemCelebrityTitle = (TextView) v.findViewById(R.id.attention_item_celebrity_title);
			mAttentionItemCelebrityShut = (ImageView) v.findViewById(R.id.attention_item_celebrity_shut);
			mAttentionItemCelebrityCelebrityImg = (SimpleDraweeView) v.findViewById(R.id.attention_item_celebrity_celebrity_img);
			mAttentionItemCelebrityCelebrityName = (TextView) v.findViewById(R.id.attention_item_celebrity_celebrity_name);
			mAttentionItemCelebrityCelebrityArticle = (TextView) v.findViewById(R.id.attention_item_celebrity_celebrity_article);
			mAttentionItemCelebrityCelebrityFans = (TextView) v.findViewById(R.id.attention_item_celebrity_celebrity_fans);
			mAttentionItemCelebrityCelebrityAttention = (Button) v.findViewById(R.id.attention_item_celebrity_celebrity_attention);
		}
	}

	/**
	 * Holder for the friend praise card inflated from attention_item_celebrity_praise. Its fields
	 * are package-visible and praiseHolder fills them.
	 */
	public class AttentionStarPraiseHolder extends RecyclerView.ViewHolder{
		TextView attention_item_celebrity_praise_name;
		ImageView attention_item_celebrity_praise_shut;
		SimpleDraweeView attention_item_celebrity_praise_img;
		SimpleDraweeView attention_item_celebrity_praise_user_img;
		TextView attention_item_celebrity_praise_title;
		TextView attention_item_celebrity_praise_user_name;
		TextView attention_item_celebrity_praise_user_praise_count;
		/**
		 * Bound to the attention_item_celebrity_praise_user_praise view. praiseHolder sets its
		 * background to the praised or not-praised icon.
		 */
		ImageView praiseIcon;
		/**
		 * Clickable praise area; its click starts the praise request for the card's article.
		 */
		RelativeLayout home_recycler_attention_item_img_salute_all;
		private LinearLayout attention_item_celebrity_praise_linear;
		public AttentionStarPraiseHolder(View v){
			super(v);
			attention_item_celebrity_praise_name = (TextView) v.findViewById(R.id.attention_item_celebrity_praise_name);
			attention_item_celebrity_praise_shut = (ImageView) v.findViewById(R.id.attention_item_celebrity_praise_shut);
			attention_item_celebrity_praise_img = (SimpleDraweeView) v.findViewById(R.id.attention_item_celebrity_praise_img);
			attention_item_celebrity_praise_user_img = (SimpleDraweeView) v.findViewById(R.id.attention_item_celebrity_praise_user_img);
			attention_item_celebrity_praise_title = (TextView) v.findViewById(R.id.attention_item_celebrity_praise_title);
			attention_item_celebrity_praise_user_name = (TextView) v.findViewById(R.id.attention_item_celebrity_praise_user_name);
			attention_item_celebrity_praise_user_praise_count = (TextView) v.findViewById(R.id.attention_item_celebrity_praise_user_praise_count);
			home_recycler_attention_item_img_salute_all = (RelativeLayout) v.findViewById(R.id.home_recycler_attention_item_img_salute_all);
			attention_item_celebrity_praise_linear = (LinearLayout) v.findViewById(R.id.attention_item_celebrity_praise_linear);
			praiseIcon = (ImageView) v.findViewById(R.id.attention_item_celebrity_praise_user_praise);
		}
	}
	
	/**
	 * 可能感兴趣的用户
	 */
	public class AttentionInterestedHolder extends RecyclerView.ViewHolder {

		/**
		 * Header area, bound to attention_item_interested_users_top, whose click opens
		 * AttentionInterestedActivity.
		 */
		public RelativeLayout mAttentionItemInterestedUsersMoreImg;
		/**
		 * A LinearLayout, not a RecyclerView, which intersetAttentionInterestedHolder clears and
		 * refills with one child per suggested user.
		 */
		public LinearLayout mAttentionItemInterestedRecyclerView;

		public AttentionInterestedHolder(View v) {
			super(v);
			 mAttentionItemInterestedUsersMoreImg = (RelativeLayout) v.findViewById(R.id.attention_item_interested_users_top);
			 mAttentionItemInterestedRecyclerView = (LinearLayout) v.findViewById(R.id.ll_interested);
		}
		
	}

	/**
	 * 图文
	 */
	public class AttentionImageHolder extends RecyclerView.ViewHolder {
		/**
		 * 滚动图框
		 */
		public final CycleViewPager mHome_recycler_attention_item_banner;
		public final LinearLayout mHome_recycler_attention_item_root;
		/**
		 * Dot indicator whose length is the image count and whose index follows the pager's
		 * selected page.
		 */
		public final IndexPoint mImg_detail_index_point;
		/**
		 * 标签
		 */
		public final TextView mHome_recycler_attention_item_label;
		/**
		 * 标题
		 */
		public final TextView mHome_recycler_attention_item_title;
		/**
		 * 点赞数
		 */
		public final TextView mHome_recycler_attention_item_salute_num;
		/**
		 * 评论数
		 */
		public final TextView mHome_recycler_attention_item_comment_num;
		/**
		 * 收藏数
		 */
		public final TextView mHome_recycler_attention_item_collect_num;
		/**
		 * 用户名
		 */
		public final TextView mHome_recycler_attention_item_user_name;
		/**
		 * 点赞
		 */
		public final ImageView mHome_recycler_attention_item_salute;
		/**
		 * 评论
		 */
		public final ImageView mHome_recycler_attention_item_comment;
		/**
		 * 收藏
		 */
		public final ImageView mHome_recycler_attention_item_collect;
		/**
		 * 详情
		 */
		public final LinearLayout mHome_recycler_attention_item_more;
		/**
		 * 用户头像
		 */
		public final SimpleDraweeView mHome_recycler_attention_item_user_icon;
		/**
		 * 关注修改
		 */
		public final Button mHome_recycler_attention_item_user_attention_change;
		/**
		 * 点赞区域
		 */
		public final RelativeLayout mHomeRecyclerAttentionItemSalute;
		/**
		 * 评论区域
		 */
		public final RelativeLayout mHomeRecyclerAttentionItemComment;
		/**
		 * 收藏区域
		 */
		public final RelativeLayout mHomeRecyclerAttentionItemCollect;
		/**
		 * 关注人的头像
		 */
		public final RelativeLayout mAttentionUserAll;
		 

		/**
		 * Resolves every child view once. Several ids differ from the field names; for example,
		 * the banner field is bound to img_detail_banner.
		 */
		public AttentionImageHolder(View v) {
			super(v);
			mHome_recycler_attention_item_banner = (CycleViewPager) v.findViewById(R.id.img_detail_banner);
			mHome_recycler_attention_item_root = (LinearLayout) v.findViewById(R.id.home_recycler_attention_item_root);
			mImg_detail_index_point = (IndexPoint) v.findViewById(R.id.img_detail_index_point);
			mHome_recycler_attention_item_label = (TextView) v.findViewById(R.id.home_recycler_attention_item_img_label);
			mHome_recycler_attention_item_title = (TextView) v.findViewById(R.id.home_recycler_attention_item_img_title);
			mHome_recycler_attention_item_salute_num = (TextView) v.findViewById(R.id.home_recycler_attention_item_img_salute_num);
			mHome_recycler_attention_item_comment_num = (TextView) v.findViewById(R.id.home_recycler_attention_item_img_comment_num);
			mHome_recycler_attention_item_collect_num = (TextView) v.findViewById(R.id.home_recycler_attention_item_img_collect_num);
			mHome_recycler_attention_item_user_name = (TextView) v.findViewById(R.id.home_recycler_attention_item_img_user_name);
			mHome_recycler_attention_item_salute = (ImageView) v.findViewById(R.id.home_recycler_attention_item_img_salute);
			mHome_recycler_attention_item_comment = (ImageView) v.findViewById(R.id.home_recycler_attention_item_img_comment);
			mHome_recycler_attention_item_collect = (ImageView) v.findViewById(R.id.home_recycler_attention_item_img_collect);
			mHome_recycler_attention_item_more = (LinearLayout) v.findViewById(R.id.home_recycler_attention_item_img_more);
			mHome_recycler_attention_item_user_icon = (SimpleDraweeView) v.findViewById(R.id.home_recycler_attention_item_img_user_icon);
			mHome_recycler_attention_item_user_attention_change = (Button) v.findViewById(R.id.home_recycler_attention_item_img_user_attention_change);
			// These three RelativeLayout areas receive the praise, comment and favourite clicks,
			// while the praise and favourite ImageViews above only get icon backgrounds.
			mHomeRecyclerAttentionItemSalute = (RelativeLayout) v.findViewById(R.id.home_recycler_attention_item_salute);
			mHomeRecyclerAttentionItemComment = (RelativeLayout) v.findViewById(R.id.home_recycler_attention_item_comment);
			mHomeRecyclerAttentionItemCollect = (RelativeLayout) v.findViewById(R.id.home_recycler_attention_item_collect);
			mAttentionUserAll=(RelativeLayout) v.findViewById(R.id.attention_user_all);
		}
	}
	
	/**
	 * Callback that opens an article's detail page. It receives the article id from an image tap
	 * in an article row or from a tap on the praise card.
	 */
	public interface JumpDetail{
		public void onJump(int id);
	}
}
