/*
 * Shows one article whose id comes from the hosting activity's intent: the detail request starts
 * in onCreateView, and OnHttpResponse fills the header, counters and image and loads the article
 * body into a web view. Praise, favorite and follow taps each send a request, and every answer to
 * those requests fetches the whole detail again, so icons and counts always come from the server
 * rather than from local toggling. The back button calls exit(), which stores the last loaded
 * article as the activity result so the list screen can copy its follow state. The web view is
 * paused and resumed with the fragment and torn down in onDestroy.
 */
package module.home.fragment_tszj;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.SslErrorHandler;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import appcore.model.AppDataCenter;
import appcore.utility.UserAppConst;

import bootstrap.router.deepLinking.DeepLinkingUtils;

import com.facebook.drawee.view.SimpleDraweeView;
import com.modernretail.childrenhome.R;
import com.modernretail.childrenhome.wxapi.WXEntryActivity;

import foundation.eventbus.EventBus;
import foundation.network.wrapper.HttpApi;
import foundation.network.wrapper.HttpApiResponse;

import module.home.activity_tszj.CommentDesignActivity;
import module.brarilia.view.ShopDialog;

import shared_service.leancloud.LeancloudUtil;

import brarilia.SESSION;
import brarilia.model_tszj.ChildrenHomeArticleDetailModel;
import brarilia.model_tszj.FavoriteDesignModel;
import brarilia.model_tszj.InterestUserModel;
import brarilia.model_tszj.PraiseDesignModel;
import brarilia.protocol_tszj.ChildrenHomeArticleDetailApi;
import brarilia.protocol_tszj.DESIGN_ARTICLE_DETIAL;
import brarilia.protocol_tszj.FavoriteDesignApi;
import brarilia.protocol_tszj.InterestUserApi;
import brarilia.protocol_tszj.PraiseDesignApi;

/**
 * Implements HttpApiResponse so the models call OnHttpResponse back with the finished API object,
 * for the detail request as well as for the praise, favorite and follow requests.
 */
@SuppressLint("ValidFragment")
public class KidsHomeDetailFragment extends Fragment implements HttpApiResponse {
    private View mView;
    private boolean mHasBack = true;
    private Button mKidsHomeRecyclerItemUserAttention, mBtnContact;
    private ImageView mBack, mKidsHomeDetailMore;
    private TextView mTitle;
    private RelativeLayout mKidsHomeDetailSalute, mKidsHomeDetailComment, mKidsHomeDetailCollect;
    private ImageView mKidsHomeDetailImgSalute, mKidsHomeDetailImgComment, mKidsHomeDetailImgCollect, mKidsHomeDetailImgMore;
    private TextView mKidsHomeDetailImgSaluteNum, mKidsHomeDetailImgCommentNum, mKidsHomeDetailImgCollectNum, mKidsHomeDetailTitle, mKidsHomeDetailContent;
    private WebView mKidsHomeDetailWeb;
    private SimpleDraweeView mKidsHomeDetailUserIcon, mKidsHomeDetailImg;
    private TextView mKidsHomeDetailUserName;
    private RecyclerView mKidsHomeDetailRecycler;
    public void hasBack(boolean b){mHasBack=b;}
    private ChildrenHomeArticleDetailModel mChildrenHomeArticleDetailModel;
    /**
     * Read from the intent extra "article_id" (0 when absent) and reused for every reload after an
     * action.
     */
    private int article_id;
    private PraiseDesignModel mPraiseModel;
    private FavoriteDesignModel mFavoriteModel;
    private InterestUserModel mModel;
    private SharedPreferences mShared;
    /**
     * Stays null until the first detail response, so the share button and exit() can run before
     * any article has loaded.
     */
    private DESIGN_ARTICLE_DETIAL article_detail;
    /**
     * Designer id of the loaded article, 0 until then; the avatar click and setAttention both read
     * it.
     */
    private int userId;
    @SuppressLint("ResourceAsColor")
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // A null root means the layout's own root layout params are not applied against a
        // container.
        mView = inflater.inflate(R.layout.fragment_kids_home_detail, null);
        // Setting even a null click listener makes the root clickable, so taps on empty areas are
        // consumed here instead of reaching views underneath.
        mView.setOnClickListener(null);
        mShared = getActivity().getSharedPreferences(UserAppConst.USER_DATA, Context.MODE_PRIVATE);
        mKidsHomeDetailUserIcon = (SimpleDraweeView) mView.findViewById(R.id.kids_home_detail_user_icon);
        mKidsHomeDetailUserIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // While userId is still 0 (no article loaded yet) the avatar tap does nothing.
                if(userId!=0){
                    DeepLinkingUtils.gotoMinePage(getContext(), userId, false, true);
                }
            }
        });
        mKidsHomeDetailUserName = (TextView) mView.findViewById(R.id.kids_home_detail_user_name);
        mKidsHomeRecyclerItemUserAttention = (Button) mView.findViewById(R.id.kids_home_recycler_item_user_attention);
        mKidsHomeDetailTitle = (TextView) mView.findViewById(R.id.kids_home_detail_title);
        mKidsHomeDetailContent = (TextView) mView.findViewById(R.id.kids_home_detail_content);
        mKidsHomeDetailImgSalute = (ImageView) mView.findViewById(R.id.home_recycler_attention_item_img_salute);
        mKidsHomeDetailImgSaluteNum = (TextView) mView.findViewById(R.id.home_recycler_attention_item_img_salute_num);
        mKidsHomeDetailSalute = (RelativeLayout) mView.findViewById(R.id.home_recycler_attention_item_salute);
        mKidsHomeDetailImgComment = (ImageView) mView.findViewById(R.id.home_recycler_attention_item_img_comment);
        mKidsHomeDetailImgCommentNum = (TextView) mView.findViewById(R.id.home_recycler_attention_item_img_comment_num);
        mKidsHomeDetailComment = (RelativeLayout) mView.findViewById(R.id.home_recycler_attention_item_comment);
        mKidsHomeDetailImgCollect = (ImageView) mView.findViewById(R.id.home_recycler_attention_item_img_collect);
        mKidsHomeDetailImgCollectNum = (TextView) mView.findViewById(R.id.home_recycler_attention_item_img_collect_num);
        mKidsHomeDetailCollect = (RelativeLayout) mView.findViewById(R.id.home_recycler_attention_item_collect);
        mBtnContact = (Button) mView.findViewById(R.id.btn_contact);
        mKidsHomeDetailImg = (SimpleDraweeView) mView.findViewById(R.id.kids_home_detail_img);
        mKidsHomeDetailWeb = (WebView) mView.findViewById(R.id.kids_home_detail_web);
        // The web view never scrolls on its own, and the touch listener below drops drag events,
        // so the page moves only with its outer container.
        mKidsHomeDetailWeb.setScrollContainer(false);
        mKidsHomeDetailWeb.setVerticalScrollBarEnabled(false);
        mKidsHomeDetailWeb.setHorizontalScrollBarEnabled(false);
        // setMixedContentMode only exists from API 21, so older devices skip it. A page over https
        // loads nothing over plain http.
        if (Build.VERSION.SDK_INT >= 21) {
            mKidsHomeDetailWeb.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_NEVER_ALLOW);
        }
        mKidsHomeDetailWeb.setWebViewClient(new WebViewClient() {
            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                // Cancelling aborts the load on any certificate error, so the body stays blank
                // instead of showing the page.
                handler.cancel();
            }
        });
        // Swallow move events so the page does not scroll inside its container
        mKidsHomeDetailWeb.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Only ACTION_MOVE is consumed; down and up events still reach the web view, so
                // taps on the page keep working.
                if(event.getAction() == MotionEvent.ACTION_MOVE){
                    return true;
                }
                return false;
            }
        });
        mBtnContact.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final String tel= AppDataCenter.getInstance().getTelephone();
                // Title, message and button texts for the dialog; the message is the telephone
                // number from AppDataCenter.
                final ShopDialog mDialog = new ShopDialog(getContext(), getResources().getString(R.string.make_a_phone_call), ""+tel, getResources().getString(R.string.cancel), getResources().getString(R.string.confirm));
                mDialog.dialog_title.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
                mDialog.dialog_cancel.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        mDialog.dismiss();
                    }
                });
                mDialog.dialog_sure.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Dismiss first so the dialog is not left showing behind the dialer.
                        mDialog.dismiss();
                        // The dialer, with the number filled in, needs no CALL_PHONE permission.
                        Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + tel));
                        getContext().startActivity(intent);
                    }
                });
                mDialog.show();

            }
        });
        mKidsHomeDetailRecycler = (RecyclerView) mView.findViewById(R.id.kids_home_detail_recycler);
        mKidsHomeDetailMore = (ImageView) mView.findViewById(R.id.home_recycler_attention_item_img_more);
        mKidsHomeDetailMore.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Nothing to share until the article has loaded.
                if (article_detail == null) {
                    return;
                }
                // Share data goes to WXEntryActivity as extras; the image extra carries share_url,
                // and type is the fixed value 1.
                Intent shareIntent = new Intent(getContext(), WXEntryActivity.class);
                shareIntent.putExtra("SHARE_TITLE", article_detail.title);
                shareIntent.putExtra("SHARE_CONTENT", article_detail.content);
                shareIntent.putExtra("SHARE_IMG", article_detail.share_url);
                shareIntent.putExtra("id", article_detail.article_id);
                shareIntent.putExtra("type", 1);
                getContext().startActivity(shareIntent);
            }
        });
        mTitle = (TextView) mView.findViewById(R.id.comment_title);
        mBack = (ImageView) mView.findViewById(R.id.comment_left_back);
        mTitle.setText(R.string.kids_home_stylist);
        mBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // exit() must run before finish() so the result is set while the activity is still
                // open.
                exit();
                getActivity().finish();
            }
        });
        article_id = getActivity().getIntent().getIntExtra("article_id",0);
        mChildrenHomeArticleDetailModel = new ChildrenHomeArticleDetailModel(getActivity());
        // Starts the asynchronous request; the data arrives later in OnHttpResponse as a
        // ChildrenHomeArticleDetailApi.
        mChildrenHomeArticleDetailModel.getArticleDetail(this,article_id);
        return mView;
    }
    @SuppressLint("ResourceAsColor")
    @Override
    public void OnHttpResponse(HttpApi api) {
        // Compares exact classes, so only these four API types are handled and anything else is
        // ignored. A detail that arrives after onDestroy released the web view is ignored too.
        if (api.getClass() == ChildrenHomeArticleDetailApi.class && mKidsHomeDetailWeb != null) {
            // The model keeps the parsed article after the request finishes, and this fragment
            // reads it from there.
            article_detail = mChildrenHomeArticleDetailModel.article_detail;
            // Set before setAttention is called further down, which compares it with the signed-in
            // user.
            userId = article_detail.design_id;
            mKidsHomeDetailUserIcon.setImageURI(Uri.parse(article_detail.headimgurl));
            mKidsHomeDetailUserName.setText(article_detail.user_name);
            setPraise(article_detail.praise);
            ((RelativeLayout) mView.findViewById(R.id.home_recycler_attention_item_salute)).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The praise answer comes back as PraiseDesignApi, which triggers a full
                    // reload; for example, a praise tap leads to a fresh detail, and the icon and
                    // praiseCount are redrawn from it.
                    mPraiseModel = new PraiseDesignModel(getContext());
                    mPraiseModel.praiseArticle(KidsHomeDetailFragment.this, article_detail.article_id);
                }
            });
            mKidsHomeDetailImgSaluteNum.setText(String.valueOf(article_detail.praiseCount));
            setFavorite(article_detail.favorite);
            ((RelativeLayout) mView.findViewById(R.id.home_recycler_attention_item_collect)).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mFavoriteModel = new FavoriteDesignModel(getContext());
                    mFavoriteModel.favoriteDesign(KidsHomeDetailFragment.this, article_detail.article_id);
                }
            });
            ((RelativeLayout) mView.findViewById(R.id.home_recycler_attention_item_comment)).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intentComment = new Intent(getContext(), CommentDesignActivity.class);
                    intentComment.putExtra("id", article_detail.article_id);
                    // Passes the article id together with the fixed type code 10101 to the comment
                    // screen.
                    intentComment.putExtra("type",10101);
                    getContext().startActivity(intentComment);
                }
            });
            mKidsHomeDetailImgCollectNum.setText(String.valueOf(article_detail.favoriteCount));
            mKidsHomeDetailTitle.setText(article_detail.title);
            mKidsHomeDetailContent.setText(article_detail.content);
            mKidsHomeDetailImg.setImageURI(Uri.parse(article_detail.imgUrl));
            // Also hides the follow button when the designer is the signed-in user.
            setAttention(article_detail.interest);
            mKidsHomeDetailImgCommentNum.setText(String.valueOf(article_detail.discussCount));
            mKidsHomeRecyclerItemUserAttention.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mModel = new InterestUserModel(getContext());
                    mModel.interestUser(KidsHomeDetailFragment.this, article_detail.design_id);
                }
            });
            // sjs_content is used as a URL, not as raw HTML.
            mKidsHomeDetailWeb.loadUrl(article_detail.sjs_content);
        } else if (api.getClass() == InterestUserApi.class) {
            // Follow, praise and favorite answers all refetch the same article_id instead of
            // changing the counters locally.
            mChildrenHomeArticleDetailModel.getArticleDetail(this,article_id);
        } else if (api.getClass() == PraiseDesignApi.class) {
            mChildrenHomeArticleDetailModel.getArticleDetail(this,article_id);
        } else if (api.getClass() == FavoriteDesignApi.class) {
            mChildrenHomeArticleDetailModel.getArticleDetail(this,article_id);
        }
    }
    /**
     * Picks the filled or outlined collect icon from the server's favorite flag.
     */
    private void setFavorite(boolean b) {
        mKidsHomeDetailImgCollect.setBackgroundResource(b ? R.drawable.collection_icon_collection_click : R.drawable.collection_icon_collection_not_click);
    }
    /**
     * Picks the active or inactive praise icon from the server's praise flag.
     */
    private void setPraise(boolean b) {
        mKidsHomeDetailImgSalute.setBackgroundResource(b ? R.drawable.clap_icon_give_the_thumbs_up_click : R.drawable.clap_icon_give_the_thumbs_up_not_click);
    }
    @SuppressLint("ResourceAsColor")
    private void setAttention(boolean b) {
        mKidsHomeRecyclerItemUserAttention.setText(b?"已关注":"关 注");
        // A designer viewing their own article gets no follow button; INVISIBLE keeps its space in
        // the layout.
        if(userId==SESSION.getInstance().getUserId()){
            mKidsHomeRecyclerItemUserAttention.setVisibility(View.INVISIBLE);
        }else {
            mKidsHomeRecyclerItemUserAttention.setVisibility(View.VISIBLE);
        }
        mKidsHomeRecyclerItemUserAttention.setTextColor(b ? getResources().getColor(R.color.text_gray_color) : getResources().getColor(R.color.new_red));
        mKidsHomeRecyclerItemUserAttention.setBackgroundResource(b?R.drawable.shape_checkbox_attention_change_grey:R.drawable.shape_checkbox_attention_change);
    }
    /**
     * Pairs with onPause, which starts and ends the same analytics page and adds and removes the
     * EventBus registration.
     */
    public void onResume() {
        super.onResume();
        LeancloudUtil.onFragmentStart("/kidshome");
        // The isregister check prevents a double registration if onResume runs again without a
        // matching onPause.
        if (!EventBus.getDefault().isregister(this)) {
            EventBus.getDefault().register(this);
        }
        mKidsHomeDetailWeb.onResume();
        // resumeTimers resumes timers for every WebView in the process, not just this one, undoing
        // pauseTimers in onPause.
        mKidsHomeDetailWeb.resumeTimers();

    }

    public void onPause() {
        super.onPause();
        LeancloudUtil.onFragmentEnd("/kidshome");
        if (EventBus.getDefault().isregister(this)) {
            EventBus.getDefault().unregister(this);
        }
        mKidsHomeDetailWeb.onPause();
        mKidsHomeDetailWeb.pauseTimers();
    }
    public void onEvent(Object event) {
        // Each event posted to this subscriber is cast to Message and dispatched on its what code.
        Message msg = (Message) event;
        switch (msg.what) {
            case 10014:
                break;
        }
    }
    @Override
    public void onDestroy() {
        // Nulling the field below makes a second pass skip this block and makes a late detail
        // response skip its view updates.
        if (mKidsHomeDetailWeb != null) {
            // Blanks the page and detaches the view before destroy(). Nulling the field makes a
            // second pass skip this block, and a late detail response skip its views.
            mKidsHomeDetailWeb.loadDataWithBaseURL(null, "", "text/html", "utf-8", null);
            mKidsHomeDetailWeb.clearHistory();
            ((ViewGroup) mKidsHomeDetailWeb.getParent()).removeView(mKidsHomeDetailWeb);
            mKidsHomeDetailWeb.destroy();
            mKidsHomeDetailWeb = null;
        }
        super.onDestroy();
    }
    /**
     * Packs article_detail, which may be null, under "article" inside a Bundle stored as the
     * "bundle" extra; KidsHomeFragment.onActivityResult reads exactly these keys.
     */
    public void exit(){
        Intent intent = new Intent();
        Bundle b = new Bundle();
        b.putSerializable("article",article_detail);
        intent.putExtra("bundle",b);
        // RESULT_OK is set even when no article loaded, so the receiver has to handle a null
        // article.
        getActivity().setResult(Activity.RESULT_OK,intent);
    }
}
