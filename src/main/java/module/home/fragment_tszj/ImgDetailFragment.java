/*
 * Shows one article: its images, text, author and counts, a preview of its comments, and a list of
 * recommended articles. The article id comes from the launching intent. Each time the screen
 * resumes it sends three asynchronous requests: the detail, page 1 of comments and page 1 of
 * recommendations. The fragment is the callback for every model, so OnHttpResponse tells the
 * replies apart by the request's class and fills only that part of the screen. Praise, favourite
 * and follow taps send a request whose reply triggers a fresh detail fetch. A comment praise
 * instead reloads the comments. The last detail result is kept so that leaving the screen can hand
 * it back to the caller.
 */
package module.home.fragment_tszj;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.os.Message;
import android.support.v4.app.Fragment;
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

import appcore.utility.UserAppConst;

import bootstrap.router.deepLinking.DeepLinkingUtils;

import com.facebook.drawee.view.SimpleDraweeView;
import com.modernretail.childrenhome.R;
import com.modernretail.childrenhome.wxapi.WXEntryActivity;

import foundation.network.wrapper.HttpApi;
import foundation.network.wrapper.HttpApiResponse;

import module.home.activity_tszj.CommentActivity;
import module.home.activity_tszj.ImgDetailActivity;
import module.home.adapter_tszj.ImageDetailCommentAdapterA;
import module.home.adapter_tszj.ImageDetilArticleAdapter;
import module.home.inter_tszj.OnItemListner;
import module.home.view_tszj.CycleViewPager;
import module.home.view_tszj.FullyLinearLayoutManager;
import module.home.view_tszj.IndexPoint;
import module.home.view_tszj.MyItemPagerNormalAdapter;
import module.user.activity.UserLoginActivity;

import brarilia.SESSION;
import brarilia.model_tszj.ArticleDetailModel;
import brarilia.model_tszj.DiscussArticleListModel;
import brarilia.model_tszj.FavoriteArticleModel;
import brarilia.model_tszj.InterestHomePageModel;
import brarilia.model_tszj.InterestUserModel;
import brarilia.model_tszj.PraiseArticleModel;
import brarilia.model_tszj.PraiseDiscussArticleModel;
import brarilia.protocol_tszj.ArticleDetailApi;
import brarilia.protocol_tszj.DiscussArticleListApi;
import brarilia.protocol_tszj.FavoriteArticleApi;
import brarilia.protocol_tszj.INTEREST_ARTICLE;
import brarilia.protocol_tszj.InterestHomePageApi;
import brarilia.protocol_tszj.InterestUserApi;
import brarilia.protocol_tszj.PraiseArticleApi;
import brarilia.protocol_tszj.PraiseDiscussArticleApi;

import uikit.component.MyProgressDialog;

/**
 * Serves as the click listener for its own widgets and as the HttpApiResponse callback for every
 * request it starts, so all network results come back through OnHttpResponse.
 */
public class ImgDetailFragment extends Fragment implements View.OnClickListener, HttpApiResponse {

    private CycleViewPager mImgDetailBanner;        //预览图
    private IndexPoint mImgDetailIndexPoint;        //作品图片角标
    private TextView mImgDetailTitle;               //详情标题--话题
    private TextView mImgDetailLabel;               //详情标签
    private TextView mImgDetailContent;             //详情内容
    private ImageView mImgDetailSaluteImg;          //赞
    private TextView mImgDetailSaluteNum;           //赞数量
    private RelativeLayout mImgDetailSaluteAll;     //赞组件
    private ImageView mImgDetailCommentImg;         //评论
    private TextView mImgDetailCommentNum;          //评论数量
    private RelativeLayout mImgDetailCommentAll;     //评论组件
    private ImageView mImgDetailCollectImg;         //收藏
    private TextView mImgDetailCollectNum;          //收藏数量
    private RelativeLayout mImgDetailCollectAll;     //收藏组件
    private LinearLayout mImgDetailMore;            //更多
    private SimpleDraweeView mImgDetailUserIcon;    //用户图标
    private TextView mImgDetailUserName;            //用户姓名
    private Button mImgDetailUserAttentionChange;   //关注或已关注
    private LinearLayout mImgDetailAllContent;      //详情整体布局
    private RecyclerView mDetailArticleRecycler;    //相关作品
    private LinearLayout mDetailCommentRecycler;    //评论区
    private LinearLayout mDetailComment;            //评论布局
    private ImageView mDetailCommentMoreImg;        //查看全部评论图标
    private TextView mDetailCommentMoreText;        //查看全部评论
    private TextView mDetailArticleTitle;           //相关作品标题
    private FullyLinearLayoutManager mFullyLinearLayoutManager; //相关作品（相关推荐）容器
    private ImageDetilArticleAdapter mImageDetilArticleAdapter;   //相关作品图片适配器
    private TextView mDetailCommentMoreTexts;       //查看全部评论下部
    private TextView mReplytitle;       //评论标题
    private ImageView mImgDetailBack;//返回


    /**
     * Replaced by a new instance on every resume; the adapter built from its first result is kept
     * and only has its list swapped on later replies.
     */
    private InterestHomePageModel mInterestHomePageModel;    //相关推荐 model
    public InterestUserModel mModel;    //关注用户
    public FavoriteArticleModel mFavoriteModel;   //文章收藏
    public PraiseArticleModel mPraiseModel;   //文章的赞
    public PraiseDiscussArticleModel mDiscussPraiseModel;  //评论的赞

    /**
     * Replaced on every resume and after each comment praise. The row listeners built in
     * addComment read this field when tapped, not when built, so they always index into the newest
     * comment list.
     */
    private DiscussArticleListModel mDiscussArticleListModel;    //获取评论列表

    /**
     * Replaced on each detail fetch. The reply handler and the share tap read its mArticle from
     * this field, so they always see the latest instance rather than the one that sent the reply.
     */
    private ArticleDetailModel mArticleDetailModel;      //文章内容 model
    private ImageDetailCommentAdapterA mImageDetailCommentAdapterA;  //评论列表
    private View mView; //当前试图
    /**
     * Defaults to 0 when the launching intent has no "id" extra; every request and comment-screen
     * intent sends this value.
     */
    private int id;//文章id
    /**
     * The author's id, filled from the detail reply. It stays 0 until that reply arrives, and the
     * avatar and follow taps use whatever value it holds at tap time.
     */
    private int userId;//用户Id

    /**
     * Latest article from a detail reply, and the value returned to the caller on back or exit. It
     * stays null until the first reply, so leaving early returns a bundle holding null.
     */
    private INTEREST_ARTICLE article;

    private SharedPreferences mShared;

    private MyProgressDialog mProDialog;
    private boolean mHasBack = true;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated with no parent, so the fragment's container gives the root no layout params;
        // the root is returned unattached for the fragment machinery to add.
        mView = inflater.inflate(R.layout.fragment_img_detail, null);
        mProDialog = new MyProgressDialog(getActivity());
        // Read once per view creation from the hosting activity's intent, so every fragment in
        // that activity shows the same article.
        id = getActivity().getIntent().getIntExtra("id", 0);//获取文章id
        // Setting even a null listener makes the root view clickable, so touches on empty areas
        // are consumed here and do not pass through to views underneath.
        mView.setOnClickListener(null);
        mShared = getActivity().getSharedPreferences(UserAppConst.USER_DATA, Context.MODE_PRIVATE);// 获取本地保存的信息
        // Must run before any request is sent, because the reply handler writes straight into the
        // view fields this sets.
        initView(mView);

        return mView;
    }

    @Override
    public void onResume() {
        // Requests go out again on every return to this screen, for example after posting a
        // comment, so counts and lists refresh. The three replies may arrive in any order; each
        // branch of the handler touches only its own views.
        super.onResume();
        //请求文章内容信息
        getArticleDetailModel();
        //评论列表
        mDiscussArticleListModel = new DiscussArticleListModel(getActivity());
        // Asks for page 1 with 10 items; the preview shows at most three of them, while the totals
        // come from the reply's total_cnt.
        mDiscussArticleListModel.discussArticleList(this, id, 1, 10);
        mInterestHomePageModel = new InterestHomePageModel(getActivity());
        // Recommendations are not tied to this article id; only the page (1) and size (10) are
        // sent.
        mInterestHomePageModel.getInterestHomePage(this, 1, 10);
    }


    /**
     *请求文章内容
     */
    public void getArticleDetailModel() {
        // A new model per call; a reply to an older call reads this newer model's mArticle, which
        // is null until its own reply lands, and the null check then skips the update.
        mArticleDetailModel = new ArticleDetailModel(getActivity());
        mArticleDetailModel.getArticleDetail(this, id);
    }

    @Override
    public void OnHttpResponse(HttpApi httpApi) {
        // A response that arrives after the screen has closed finds no context, and is dropped.
        if (getContext() == null) {
            return;
        }
        // Dismissed on every other response, whichever request it answers.
        mProDialog.dismiss();
        //请求文章内容后回调
        if (httpApi.getClass() == ArticleDetailApi.class) {
            // Kept for the result bundle as well as for filling the views below.
            article = mArticleDetailModel.mArticle;
            if (article != null) {
                // The dot indicator is reset to the first image and sized to the image count. For
                // example, 4 images give 4 dots with the first selected.
                int size = article.img_urls.size();
                mImgDetailBanner.getCurrentItem();
                mImgDetailIndexPoint.setIndex(0);
                mImgDetailIndexPoint.setLength(size);
                mImgDetailIndexPoint.invalidate();
                // Dots are hidden only when there is exactly one image; any other count shows
                // them.
                if (article.img_urls.size() == 1) {
                    mImgDetailIndexPoint.setVisibility(View.GONE);
                } else
                    mImgDetailIndexPoint.setVisibility(View.VISIBLE);
                mImgDetailUserName.setText(article.user_nick);
                mImgDetailTitle.setText(article.label);
                mImgDetailLabel.setText(article.title);
                mImgDetailContent.setText(article.content);
                userId = article.user_id;   //获取作者用户Id
                mImgDetailUserIcon.setImageURI(Uri.parse(article.user_img));
                //设置底部的显示
                mImgDetailSaluteNum.setText(String.valueOf(article.praise_count));
                mImgDetailCommentNum.setText(String.valueOf(article.discuss_count));
                mImgDetailCollectNum.setText(String.valueOf(article.favorite_count));
                // Icons are chosen from the server's per-user flags rather than toggled locally,
                // which is why each action re-fetches the detail.
                int img = article.favorite_4_me ? R.drawable.collection_icon_collection_click : R.drawable.collection_icon_collection_not_click;
                mImgDetailCollectImg.setBackgroundResource(img);
                img = article.praised_4_me ? R.drawable.clap_icon_give_the_thumbs_up_click : R.drawable.clap_icon_give_the_thumbs_up_not_click;
                mImgDetailSaluteImg.setBackgroundResource(img);
                // Selects the follow button's background here; it is applied further down, after
                // the visibility check, together with the text and colour chosen from the same
                // flag.
                img = article.interest_4_me ? R.drawable.shape_checkbox_attention_change_grey : R.drawable.shape_checkbox_attention_change;
                mImgDetailUserAttentionChange.setTextColor(article.interest_4_me ? getContext().getResources().getColor(R.color.text_gray_color) : getContext().getResources().getColor(R.color.new_red));

                mImgDetailUserAttentionChange.setText(article.interest_4_me ? "已关注" : "关注");
                //作者是自己时不显示关注按钮
                if (userId == SESSION.getInstance().getUserId()) {
                    mImgDetailUserAttentionChange.setVisibility(View.GONE);
                } else {
                    mImgDetailUserAttentionChange.setVisibility(View.VISIBLE);
                }

                mImgDetailUserAttentionChange.setBackgroundResource(img);
                //设置banner图片
                mImgDetailBanner.setAdapter(new MyItemPagerNormalAdapter(getActivity(), article.img_urls));
                mImgDetailBanner.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                    @Override
                    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

                    }

                    @Override
                    public void onPageSelected(int position) {
                        // Keeps the dot indicator in step with the swiped page; the view needs
                        // invalidate to redraw with the new index.
                        mImgDetailIndexPoint.setIndex(position);
                        mImgDetailIndexPoint.invalidate();
                    }

                    @Override
                    public void onPageScrollStateChanged(int state) {

                    }
                });
            }
        } else if (httpApi.getClass() == InterestHomePageApi.class) {   //获取相关推荐后回调
            // The adapter and its item listener are created on the first recommendation reply
            // only; later replies reuse them and swap in the new list.
            if (mImageDetilArticleAdapter == null) {
                mImageDetilArticleAdapter = new ImageDetilArticleAdapter(getActivity(), mInterestHomePageModel.mInterestArticle);
                //设置相关作品 适配器
                mDetailArticleRecycler.setAdapter(mImageDetilArticleAdapter);
                mImageDetilArticleAdapter.setOnItemListner(new OnItemListner() {
                    @Override
                    public void onItemClick(int position) {
                        // Opens another detail screen on top of this one for the tapped article's
                        // id. The id is read from the adapter's list at tap time, which the else
                        // branch keeps in step with the model.
                        Intent intent = new Intent(getActivity(), ImgDetailActivity.class);
                        intent.putExtra("id", mImageDetilArticleAdapter.mINTEREST_articles.get(position).id);
                        startActivity(intent);
                    }
                });
            } else {
                mImageDetilArticleAdapter.mINTEREST_articles = mInterestHomePageModel.mInterestArticle;
                mImageDetilArticleAdapter.notifyDataSetChanged();
            }

        } else if (httpApi.getClass() == DiscussArticleListApi.class) {
            // While no comment adapter exists, the preview rows are rebuilt by addComment from the
            // current list model.
            if (mImageDetailCommentAdapterA == null) {
                addComment();
            } else {
                mImageDetailCommentAdapterA.mTSZJ_article_1_discusses = mDiscussArticleListModel.mDiscuss;
                mImageDetailCommentAdapterA.notifyDataSetChanged();
            }
        } else if (httpApi.getClass() == PraiseArticleApi.class) {
            // Praise, favourite and follow replies all trigger the same detail re-fetch, so the
            // counts, icons and follow state shown come from the server.
            getArticleDetailModel();
        } else if (httpApi.getClass() == FavoriteArticleApi.class) {
            getArticleDetailModel();
        } else if (httpApi.getClass() == InterestUserApi.class) {
            getArticleDetailModel();
        } else if (httpApi.getClass() == PraiseDiscussArticleApi.class) {
            // After a comment praise, a new list model re-requests page 1 of 10. Its reply then
            // takes the comment branch above and redraws the preview with the updated praise
            // state.
            mDiscussArticleListModel = new DiscussArticleListModel(getActivity());
            mDiscussArticleListModel.discussArticleList(this, id, 1, 10);
        }

    }

    /**
     * Fills the comment header texts from total_cnt and inflates up to three comment rows into a
     * plain LinearLayout. For example, with 7 comments fetched and total_cnt 25, the headers show
     * 25 and three rows are built. Each row's avatar, praise, reply and reply-count listeners
     * capture that row's index.
     */
    private void addComment() {
        mReplytitle.setText("评论 （" + mDiscussArticleListModel.mDiscussArticleListApi.response.total_cnt + "）");
        mDetailCommentMoreText.setText("查看全部" + mDiscussArticleListModel.mDiscussArticleListApi.response.total_cnt + "条评论");
        mDetailCommentMoreTexts.setText("查看全部评论（" + mDiscussArticleListModel.mDiscussArticleListApi.response.total_cnt + "）");
        // Caps the preview at three rows; a list of 0 to 3 comments builds one row per comment.
        final int number = mDiscussArticleListModel.mDiscuss.size() > 3 ? 3 : mDiscussArticleListModel.mDiscuss.size();
        // Clears the old rows first, because this runs again after every comment reload and would
        // otherwise append duplicates.
        mDetailCommentRecycler.removeAllViews();
        for (int i = 0; i < number; i++) {
            final View view = LayoutInflater.from(getContext()).inflate(R.layout.comment_item1, null);
            ((SimpleDraweeView) view.findViewById(R.id.comment_user_icon)).setImageURI(Uri.parse(mDiscussArticleListModel.mDiscuss.get(i).img_url));
            // The anonymous listeners need a final copy of the loop index. They look the comment
            // up by this index when tapped, in whatever list the model field holds then.
            final int finalI1 = i;
            ((SimpleDraweeView) view.findViewById(R.id.comment_user_icon)).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Opens the commenter's profile page by their user id, passing false for both
                    // of the trailing flags.
                    DeepLinkingUtils.gotoMinePage(getContext(), mDiscussArticleListModel.mDiscuss.get(finalI1).user_id, false, false);
                }
            });
            ((TextView) view.findViewById(R.id.comment_user_name)).setText(mDiscussArticleListModel.mDiscuss.get(i).user_nick);
            ((TextView) view.findViewById(R.id.comment_praise_count)).setText("" + mDiscussArticleListModel.mDiscuss.get(i).praise_count);
            // The praise icon reflects is_praise from the server; a tap sends a request and does
            // not change the icon until the list is reloaded.
            int image = mDiscussArticleListModel.mDiscuss.get(i).is_praise ? R.drawable.praise_click : R.drawable.praise_not_click;
            ((ImageView) view.findViewById(R.id.comment_praise)).setBackgroundResource(image);
            final int finalI = i;
            ((LinearLayout) view.findViewById(R.id.ll_praise)).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    //赞评论
                    mDiscussPraiseModel = new PraiseDiscussArticleModel(getContext());
                    // Sends the comment's own id together with the article id; the reply reloads
                    // the comment list rather than updating this row in place.
                    mDiscussPraiseModel.praiseDiscussArticle(ImgDetailFragment.this, mDiscussArticleListModel.mDiscuss.get(finalI).id, id);
                }
            });
            final int finalI2 = i;
            ((TextView) view.findViewById(R.id.comment_reply)).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A signed-out user is sent to the login screen with the bottom slide
                    // animation, and the reply is not opened afterwards.
                    if (!SESSION.getInstance().getIsLogin()) {
                        Intent intent = new Intent(getContext(), UserLoginActivity.class);
                        getContext().startActivity(intent);
                        ((Activity) getContext()).overridePendingTransition(R.anim.push_buttom_in, R.anim.push_buttom_out);
                    } else {
                        //回复评论
                        Intent intentComment = new Intent(getActivity(), CommentActivity.class);
                        intentComment.putExtra("id", id);
                        // Differs from the whole-article comment screen (type 10101) by this type
                        // value and by also passing the target comment's id under "discuss".
                        intentComment.putExtra("type", 10102);
                        intentComment.putExtra("discuss", mDiscussArticleListModel.mDiscuss.get(finalI2).id);
                        startActivity(intentComment);
                    }

                }
            });
            ((TextView) view.findViewById(R.id.content)).setText(mDiscussArticleListModel.mDiscuss.get(i).content);
            ((TextView) view.findViewById(R.id.time)).setText(mDiscussArticleListModel.mDiscuss.get(i).time);
            // Shows only the first reply, as "nick回复：content". The count line appears only when
            // there are two or more; for example, 3 replies show "共3条回复".
            if (mDiscussArticleListModel.mDiscuss.get(i).discuss_2.size() >= 1) {
                view.findViewById(R.id.ll_reply_layout).setVisibility(View.VISIBLE);
                ((TextView) view.findViewById(R.id.tv_reply_content)).setText(mDiscussArticleListModel.mDiscuss.get(i).discuss_2.get(0).user_nick + "回复：" + mDiscussArticleListModel.mDiscuss.get(i).discuss_2.get(0).content);
                if (mDiscussArticleListModel.mDiscuss.get(i).discuss_2.size() > 1) {
                    ((TextView) view.findViewById(R.id.tv_reply_count)).setText("共" + mDiscussArticleListModel.mDiscuss.get(i).discuss_2.size() + "条回复");
                    ((TextView) view.findViewById(R.id.tv_reply_count)).setVisibility(View.VISIBLE);
                } else {
                    ((TextView) view.findViewById(R.id.tv_reply_count)).setVisibility(View.GONE);
                }
                ((TextView) view.findViewById(R.id.tv_reply_count)).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (!SESSION.getInstance().getIsLogin()) {
                            Intent intent = new Intent(getContext(), UserLoginActivity.class);
                            getContext().startActivity(intent);
                            ((Activity) getContext()).overridePendingTransition(R.anim.push_buttom_in, R.anim.push_buttom_out);
                        } else {
                            //查看全部评论
                            Intent intentComment = new Intent(getActivity(), CommentActivity.class);
                            intentComment.putExtra("id", id);
                            intentComment.putExtra("type", 10101);
                            startActivity(intentComment);
                        }

                    }
                });
            } else
                view.findViewById(R.id.ll_reply_layout).setVisibility(View.GONE);
            // Rows are added in list order, so the preview shows the first entries of page 1.
            mDetailCommentRecycler.addView(view);
        }

    }

    /**
     * Every event is cast to Message, so an object of any other type throws ClassCastException
     * here.
     */
    public void onEvent(Object event) {
        Message message = (Message) event;
        if (message.what == 10014) {
        }
    }


    /**
     * Binds every widget from the inflated layout and registers this fragment as the click
     * listener; onClick then routes taps by view id.
     */
    private void initView(View mView) {
        mImgDetailBack = (ImageView) mView.findViewById(R.id.img_detail_back);
        mImgDetailTitle = (TextView) mView.findViewById(R.id.img_detail_title);
        mImgDetailLabel = (TextView) mView.findViewById(R.id.img_detail_label);
        mImgDetailContent = (TextView) mView.findViewById(R.id.img_detail_content);
        mImgDetailSaluteImg = (ImageView) mView.findViewById(R.id.home_recycler_attention_item_img_salute);
        mImgDetailSaluteNum = (TextView) mView.findViewById(R.id.home_recycler_attention_item_img_salute_num);
        mImgDetailSaluteAll = (RelativeLayout) mView.findViewById(R.id.home_recycler_attention_item_salute);
        mImgDetailCommentImg = (ImageView) mView.findViewById(R.id.home_recycler_attention_item_img_comment);
        mImgDetailCommentNum = (TextView) mView.findViewById(R.id.home_recycler_attention_item_img_comment_num);
        mImgDetailCommentAll = (RelativeLayout) mView.findViewById(R.id.home_recycler_attention_item_comment);
        mImgDetailCommentAll.setOnClickListener(this);
        mImgDetailCollectImg = (ImageView) mView.findViewById(R.id.home_recycler_attention_item_img_collect);
        mImgDetailCollectNum = (TextView) mView.findViewById(R.id.home_recycler_attention_item_img_collect_num);
        mImgDetailCollectAll = (RelativeLayout) mView.findViewById(R.id.home_recycler_attention_item_collect);
        mImgDetailMore = (LinearLayout) mView.findViewById(R.id.home_recycler_attention_item_img_more);
        mImgDetailUserIcon = (SimpleDraweeView) mView.findViewById(R.id.img_detail_user_icon);
        mImgDetailUserName = (TextView) mView.findViewById(R.id.img_detail_user_name);
        mImgDetailUserAttentionChange = (Button) mView.findViewById(R.id.img_detail_user_attention_change);
        mImgDetailAllContent = (LinearLayout) mView.findViewById(R.id.img_detail_all_content);
        mDetailCommentMoreImg = (ImageView) mView.findViewById(R.id.detail_comment_more_img);
        mDetailCommentMoreText = (TextView) mView.findViewById(R.id.detail_comment_more_text);
        mDetailCommentMoreText.setOnClickListener(this);
        mDetailCommentMoreTexts = (TextView) mView.findViewById(R.id.detail_comment_more_texts);
        mDetailCommentMoreTexts.setOnClickListener(this);
        mDetailComment = (LinearLayout) mView.findViewById(R.id.detail_comment);
        mDetailArticleTitle = (TextView) mView.findViewById(R.id.detail_article_title);
        mReplytitle = (TextView) mView.findViewById(R.id.detail_comment_gang_text);
        mDetailArticleRecycler = (RecyclerView) mView.findViewById(R.id.detail_article_recycler);
        mDetailCommentRecycler = (LinearLayout) mView.findViewById(R.id.detail_comment_recycler);

        mImgDetailBack.setOnClickListener(this);
        mImgDetailMore.setOnClickListener(this);
        mImgDetailUserIcon.setOnClickListener(this);
        mImgDetailUserAttentionChange.setOnClickListener(this);
        mImgDetailAllContent.setOnClickListener(this);
        mDetailCommentMoreImg.setOnClickListener(this);
        mDetailCommentMoreText.setOnClickListener(this);
        mDetailCommentMoreTexts.setOnClickListener(this);
        mImgDetailSaluteAll.setOnClickListener(this);
        mImgDetailCollectAll.setOnClickListener(this);
        //初始化预览图片
        mImgDetailBanner = (CycleViewPager) mView.findViewById(R.id.img_detail_banner);
        //作品图片角标
        mImgDetailIndexPoint = (IndexPoint) mView.findViewById(R.id.img_detail_index_point);
        //为相关推荐初始化
        mFullyLinearLayoutManager = new FullyLinearLayoutManager(getActivity());
        mFullyLinearLayoutManager.setSmoothScrollbarEnabled(false);

        mFullyLinearLayoutManager = new FullyLinearLayoutManager(getActivity());
        // The recommended list gets its layout manager here; the adapter is attached later, when
        // the first recommendation reply arrives.
        mDetailArticleRecycler.setLayoutManager(mFullyLinearLayoutManager);
        mDetailArticleRecycler.setNestedScrollingEnabled(false);
    }

    /**
     * 点击相应控件
     *
     * @param view
     */
    @Override
    public void onClick(View view) {
        // Praise, comment and favourite first check the session login. Share needs a loaded
        // article. Back returns the article to the caller.
        switch (view.getId()) {
            case R.id.home_recycler_attention_item_salute:
                // A signed-out tap only opens the login screen; the praise is not sent after
                // login.
                if (!SESSION.getInstance().getIsLogin()) {
                    Intent intent = new Intent(getContext(), UserLoginActivity.class);
                    getContext().startActivity(intent);
                    ((Activity) getContext()).overridePendingTransition(R.anim.push_buttom_in, R.anim.push_buttom_out);
                } else {
                    //赞文章
                    mPraiseModel = new PraiseArticleModel(getContext());
                    // The reply re-fetches the detail, which updates the praise count and icon.
                    mPraiseModel.praiseArticle(this, id);
                }

                break;
            case R.id.home_recycler_attention_item_comment:
                if (!SESSION.getInstance().getIsLogin()) {
                    Intent intent = new Intent(getContext(), UserLoginActivity.class);
                    getContext().startActivity(intent);
                    ((Activity) getContext()).overridePendingTransition(R.anim.push_buttom_in, R.anim.push_buttom_out);
                } else {
                    //评论文章
                    Intent intentComment = new Intent(getActivity(), CommentActivity.class);
                    intentComment.putExtra("id", id);
                    intentComment.putExtra("type", 10101);
                    startActivity(intentComment);
                }

                break;
            case R.id.home_recycler_attention_item_collect:
                if (!SESSION.getInstance().getIsLogin()) {
                    Intent intent = new Intent(getContext(), UserLoginActivity.class);
                    getContext().startActivity(intent);
                    ((Activity) getContext()).overridePendingTransition(R.anim.push_buttom_in, R.anim.push_buttom_out);
                } else {
                    //收藏文章
                    mFavoriteModel = new FavoriteArticleModel(getContext());
                    // As with praise, the icon and count change only when the detail re-fetch
                    // returns.
                    mFavoriteModel.favoriteArticle(this, id);
                }

                break;
            case R.id.home_recycler_attention_item_img_more:
                // Sharing reads mArticleDetailModel.mArticle, so the tap does nothing until the
                // detail response has arrived.
                if (mArticleDetailModel.mArticle == null) {
                    // Without a loaded article there is nothing to share, so the tap is ignored
                    // rather than reading a null article.
                    break;
                }
                Intent intent = new Intent(getContext(), WXEntryActivity.class);
                intent.putExtra("SHARE_TITLE", mArticleDetailModel.mArticle.title);
                intent.putExtra("SHARE_CONTENT", mArticleDetailModel.mArticle.content);
                // The article's share_url is passed under the "SHARE_IMG" key, together with its
                // title, content and id and a type of 0.
                intent.putExtra("SHARE_IMG", mArticleDetailModel.mArticle.share_url);
                intent.putExtra("id", mArticleDetailModel.mArticle.id);
                intent.putExtra("type", 0);
                getContext().startActivity(intent);

                break;
            case R.id.img_detail_back:
                Intent intentResult = new Intent();
                Bundle b = new Bundle();//创建新的包裹来放东西
                // The article may still be null if no detail reply has come back; the caller then
                // receives a bundle holding null under "article".
                b.putSerializable("article", article);
                intentResult.putExtra("bundle", b);
                getActivity().setResult(Activity.RESULT_OK, intentResult);
                getActivity().finish();
                break;
            case R.id.img_detail_user_icon:
                // Uses the author id from the last detail reply, or 0 before the first one
                // arrives.
                DeepLinkingUtils.gotoMinePage(getContext(), userId, false, false);
                break;
            case R.id.img_detail_user_attention_change:
                mModel = new InterestUserModel(getContext());
                // The reply re-fetches the detail, which then sets the button's text, colour and
                // background from interest_4_me.
                mModel.interestUser(this, userId);
                break;
            case R.id.detail_comment_more_text:
            // Both "view all comments" labels lead to the same article-level comment screen.
            case R.id.detail_comment_more_texts:
                //查看评论
                Intent intentComment = new Intent(getActivity(), CommentActivity.class);
                intentComment.putExtra("id", id);
                intentComment.putExtra("type", 10101);
                startActivity(intentComment);
                break;
        }
    }

    /**
     * Builds the same result bundle as the back button, but leaves finishing the activity to the
     * caller. It must be called while the fragment is attached, since it uses getActivity.
     */
    public void exit() {
        Intent intentResult = new Intent();
        Bundle b = new Bundle();//创建新的包裹来放东西
        b.putSerializable("article", article);
        intentResult.putExtra("bundle", b);
        getActivity().setResult(Activity.RESULT_OK, intentResult);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }
}
