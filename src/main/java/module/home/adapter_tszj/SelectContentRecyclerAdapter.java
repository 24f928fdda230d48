/*
 * Binds a list of INTEREST_ARTICLE items to feed cards, each with an image carousel and page dots,
 * label, title, counts, author avatar and name, and buttons for praise, favorite, comment, follow
 * and share. Praise, favorite and follow clicks each build a fresh model and send a request,
 * passing this adapter as the HttpApiResponse. OnHttpResponse sorts the reply by API class and
 * calls the OnsuccessRefresh callback so the host can reload; the card is not changed locally. The
 * host must call setOnSuccessRefresh before any such reply arrives. Image taps and the login path
 * cast mContext to Activity, so the adapter must be built with an Activity.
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
import android.widget.Toast;

import com.facebook.drawee.view.SimpleDraweeView;
import com.modernretail.childrenhome.R;
import com.modernretail.childrenhome.wxapi.WXEntryActivity;

import foundation.network.wrapper.HttpApi;
import foundation.network.wrapper.HttpApiResponse;

import java.util.ArrayList;

import module.home.activity_tszj.CommentActivity;
import module.home.activity_tszj.ImgDetailActivity;
import module.home.view_tszj.CycleViewPager;
import module.home.view_tszj.IndexPoint;
import module.home.view_tszj.MyItemPagerAdapter;
import module.user.activity.UserLoginActivity;

import brarilia.SESSION;
import brarilia.model_tszj.FavoriteArticleModel;
import brarilia.model_tszj.InterestUserModel;
import brarilia.model_tszj.PraiseArticleModel;
import brarilia.protocol_tszj.FavoriteArticleApi;
import brarilia.protocol_tszj.INTEREST_ARTICLE;
import brarilia.protocol_tszj.InterestUserApi;
import brarilia.protocol_tszj.PraiseArticleApi;

public class SelectContentRecyclerAdapter extends RecyclerView.Adapter<SelectContentRecyclerAdapter.SelectContentRecyclerHolder> implements HttpApiResponse {
    private Context mContext;
    /**
     * Held by reference, not copied, so the host must notify the adapter after changing this list.
     */
    public ArrayList<INTEREST_ARTICLE> mINTEREST_articles;
    /**
     * Replaced on every follow click. OnHttpResponse reads its mIsSuccess, so it always reflects
     * the most recent follow request.
     */
    public InterestUserModel mModel;
    public PraiseArticleModel mPraiseModel;
    public FavoriteArticleModel mFavoriteModel;
    public SelectContentRecyclerAdapter(Context context, ArrayList<INTEREST_ARTICLE> INTEREST_articles) {
        mContext = context;
        mINTEREST_articles = INTEREST_articles;
    }

    /**
     * 创建条目视图
     */
    @Override
    public SelectContentRecyclerHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflating against the parent without attaching lets the row keep the layout params
        // declared in its XML.
        View inflate = LayoutInflater.from(mContext).inflate(R.layout.select_content_recycler_item, parent, false);
        return new SelectContentRecyclerHolder(inflate);
    }


    /**
     * 数据绑定
     */
    @SuppressLint("ResourceAsColor")
    @Override
    public void onBindViewHolder(final SelectContentRecyclerHolder holder, int position) {
        // Position must lie within the list's bounds; RecyclerView only asks for positions below
        // getItemCount.
        final INTEREST_ARTICLE interest_article = mINTEREST_articles.get(position);
        holder.mImgDetailBanner.getCurrentItem();
        // Resets the dots for a reused holder: an article with 3 image URLs gets 3 dots, with the
        // first one active.
        int size = interest_article.img_urls.size();
        holder.mImgDetailIndexPoint.setIndex(0);
        holder.mImgDetailIndexPoint.setLength(size);
        // A new pager adapter per bind, so the carousel shows only this article's images.
        MyItemPagerAdapter adapter = new MyItemPagerAdapter(mContext, interest_article.img_urls);
        adapter.setImageTouch(new MyItemPagerAdapter.ImageTouch() {
            @Override
            public void onImageTouch() {
                // Opens the image detail screen for this article. startActivityForResult uses
                // request code 10086, which the host Activity's onActivityResult receives.
                Intent intent = new Intent(mContext, ImgDetailActivity.class);
                intent.putExtra("id", interest_article.id);
                ((Activity) mContext).startActivityForResult(intent, 10086);
            }
        });
        holder.mImgDetailBanner.setAdapter(adapter);
        // Keeps the active dot in step with the carousel page; invalidate requests a redraw so the
        // new dot appears.
        holder.mImgDetailBanner.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                holder.mImgDetailIndexPoint.setIndex(position);
                holder.mImgDetailIndexPoint.invalidate();
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        holder.mHomeRecyclerAttentionItemImgLabel.setText(interest_article.label);
        holder.mHomeRecyclerAttentionItemImgTitle.setText(interest_article.title);
        // Appending "" turns the count into text, because TextView.setText(int) would treat the
        // number as a string resource id.
        holder.mHomeRecyclerAttentionItemImgSaluteNum.setText(interest_article.praise_count + "");
        holder.mHomeRecyclerAttentionItemImgCollectNum.setText(interest_article.favorite_count + "");
        holder.mHomeRecyclerAttentionItemImgCommentNum.setText(interest_article.discuss_count + "");
        holder.mHomeRecyclerAttentionItemImgUserIcon.setImageURI(Uri.parse(interest_article.user_img));
        holder.mHomeRecyclerAttentionItemImgUserName.setText(interest_article.user_nick);
        holder.mHomeRecyclerAttentionItemComment.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Guests are sent to the login screen, which slides in from the bottom. Logged-in
                // users open CommentActivity with the article id and type 10101.
                if (!SESSION.getInstance().getIsLogin()) {
                    Intent intent = new Intent(mContext, UserLoginActivity.class);
                    mContext.startActivity(intent);
                    ((Activity) mContext).overridePendingTransition(R.anim.push_buttom_in, R.anim.push_buttom_out);
                } else {
                    Intent intent = new Intent(mContext, CommentActivity.class);
                    intent.putExtra("id", interest_article.id);
                    intent.putExtra("type", 10101);
                    mContext.startActivity(intent);
                }

            }
        });
        // The praise icon reflects praised_4_me, and the count is written again with the same
        // value as above.
        holder.mHomeRecyclerAttentionItemImgSalute.setBackgroundResource(interest_article.praised_4_me ? R.drawable.clap_icon_give_the_thumbs_up_click : R.drawable.clap_icon_give_the_thumbs_up_not_click);
        holder.mHomeRecyclerAttentionItemImgSaluteNum.setText(interest_article.praise_count + "");
        holder.mHomeRecyclerAttentionItemSalute.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each tap makes a new model; the reply arrives in OnHttpResponse, which triggers
                // the host refresh rather than flipping the icon here.
                mPraiseModel = new PraiseArticleModel(mContext);
                mPraiseModel.praiseArticle(SelectContentRecyclerAdapter.this, interest_article.id);
            }
        });
        holder.mHomeRecyclerAttentionItemImgCollect.setBackgroundResource(interest_article.favorite_4_me ? R.drawable.collection_icon_collection_click : R.drawable.collection_icon_collection_not_click);
        holder.mHomeRecyclerAttentionItemCollect.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mFavoriteModel = new FavoriteArticleModel(mContext);
                mFavoriteModel.favoriteArticle(SelectContentRecyclerAdapter.this, interest_article.id);
            }
        });
        // Grey background when the author is already followed, the normal one otherwise.
        int mHomeRecyclerAttentionItemImgUserAttentionChangeId;
        if (interest_article.interest_4_me) {
            mHomeRecyclerAttentionItemImgUserAttentionChangeId = R.drawable.shape_checkbox_attention_change_grey;
        } else {
            mHomeRecyclerAttentionItemImgUserAttentionChangeId = R.drawable.shape_checkbox_attention_change;
        }
        holder.mHomeRecyclerAttentionItemImgUserAttentionChange.setText(interest_article.interest_4_me ? "已关注" : "关注");
        // Hides the follow button on the user's own articles. The else branch restores visibility
        // because a reused holder may have been hidden for another article.
        if (interest_article.user_id == SESSION.getInstance().getUserId()) {
            holder.mHomeRecyclerAttentionItemImgUserAttentionChange.setVisibility(View.GONE);
        } else {
            holder.mHomeRecyclerAttentionItemImgUserAttentionChange.setVisibility(View.VISIBLE);
        }

        // Gray text when followed and red when not, matching the background chosen above.
        holder.mHomeRecyclerAttentionItemImgUserAttentionChange.setTextColor(interest_article.interest_4_me ? mContext.getResources().getColor(R.color.text_gray_color) : mContext.getResources().getColor(R.color.new_red));
        holder.mHomeRecyclerAttentionItemImgUserAttentionChange.setBackgroundResource(mHomeRecyclerAttentionItemImgUserAttentionChangeId);
        // Sends a follow request for the article's author; the reply is handled in OnHttpResponse
        // through mModel.
        holder.mHomeRecyclerAttentionItemImgUserAttentionChange.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mModel = new InterestUserModel(mContext);
                mModel.interestUser(SelectContentRecyclerAdapter.this, interest_article.user_id);
            }
        });
        holder.mHomeRecyclerAttentionItemImgMore.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Shares through WXEntryActivity, passing the title, content and share_url; the
                // URL goes under the SHARE_IMG key.
                Intent intent = new Intent(mContext, WXEntryActivity.class);
                intent.putExtra("SHARE_TITLE", interest_article.title);
                intent.putExtra("SHARE_CONTENT", interest_article.content);
                intent.putExtra("SHARE_IMG", interest_article.share_url);
                mContext.startActivity(intent);
            }
        });
    }


    /**
     * 返回条目总数
     */
    @Override
    public int getItemCount() {
        return mINTEREST_articles.size();
    }

    @Override
    public long getItemId(int position) {
        // Uses the article id as the item id; RecyclerView consults it only when stable ids are
        // enabled on the adapter.
        return mINTEREST_articles.get(position).id;
    }

    public OnsuccessRefresh mOnsuccessRefresh;

    public void setOnSuccessRefresh(OnsuccessRefresh onsuccessRefresh) {
        mOnsuccessRefresh = onsuccessRefresh;
    }

    /**
     * Implemented by the host to reload the feed after a praise, favorite or follow reply.
     */
    public interface OnsuccessRefresh {
        void onSuccess();
    }

    @Override
    public void OnHttpResponse(HttpApi api) {
        // Matches on exact class, so a subclass of these APIs would fall through every branch.
        // Both follow branches refresh; only the toast differs, chosen by the latest follow
        // model's mIsSuccess.
        if (api.getClass() == InterestUserApi.class) {
            if (true == mModel.mIsSuccess) {
                mOnsuccessRefresh.onSuccess();
                Toast.makeText(mContext, "关注成功", Toast.LENGTH_SHORT).show();
            } else {
                mOnsuccessRefresh.onSuccess();
                Toast.makeText(mContext, "关注取消", Toast.LENGTH_SHORT).show();
            }
        } else if (api.getClass() == FavoriteArticleApi.class) {
            // Favorite and praise replies only trigger the refresh, with no toast.
            mOnsuccessRefresh.onSuccess();
        } else if (api.getClass() == PraiseArticleApi.class) {
            mOnsuccessRefresh.onSuccess();
        }
    }

    /**
     * Caches the card's view lookups once per inflated row; this is an inner class and so holds a
     * reference to the adapter.
     */
    class SelectContentRecyclerHolder extends RecyclerView.ViewHolder {
        CycleViewPager mImgDetailBanner;
        IndexPoint mImgDetailIndexPoint;
        TextView mHomeRecyclerAttentionItemImgLabel;
        TextView mHomeRecyclerAttentionItemImgTitle;
        ImageView mHomeRecyclerAttentionItemImgSalute;
        TextView mHomeRecyclerAttentionItemImgSaluteNum;
        RelativeLayout mHomeRecyclerAttentionItemSalute;
        ImageView mHomeRecyclerAttentionItemImgComment;
        TextView mHomeRecyclerAttentionItemImgCommentNum;
        RelativeLayout mHomeRecyclerAttentionItemComment;
        ImageView mHomeRecyclerAttentionItemImgCollect;
        TextView mHomeRecyclerAttentionItemImgCollectNum;
        RelativeLayout mHomeRecyclerAttentionItemCollect;
        LinearLayout mHomeRecyclerAttentionItemImgMore;
        SimpleDraweeView mHomeRecyclerAttentionItemImgUserIcon;
        TextView mHomeRecyclerAttentionItemImgUserName;
        Button mHomeRecyclerAttentionItemImgUserAttentionChange;
        LinearLayout mHomeRecyclerAttentionItemImgXlv;

        public SelectContentRecyclerHolder(View view) {
            super(view);
            mImgDetailBanner = (CycleViewPager) view.findViewById(R.id.img_detail_banner);
            mImgDetailIndexPoint = (IndexPoint) view.findViewById(R.id.img_detail_index_point);
            mHomeRecyclerAttentionItemImgLabel = (TextView) view.findViewById(R.id.home_recycler_attention_item_img_label);
            mHomeRecyclerAttentionItemImgTitle = (TextView) view.findViewById(R.id.home_recycler_attention_item_img_title);
            mHomeRecyclerAttentionItemImgSalute = (ImageView) view.findViewById(R.id.home_recycler_attention_item_img_salute);
            mHomeRecyclerAttentionItemImgSaluteNum = (TextView) view.findViewById(R.id.home_recycler_attention_item_img_salute_num);
            mHomeRecyclerAttentionItemSalute = (RelativeLayout) view.findViewById(R.id.home_recycler_attention_item_salute);
            mHomeRecyclerAttentionItemImgComment = (ImageView) view.findViewById(R.id.home_recycler_attention_item_img_comment);
            mHomeRecyclerAttentionItemImgCommentNum = (TextView) view.findViewById(R.id.home_recycler_attention_item_img_comment_num);
            mHomeRecyclerAttentionItemComment = (RelativeLayout) view.findViewById(R.id.home_recycler_attention_item_comment);
            mHomeRecyclerAttentionItemImgCollect = (ImageView) view.findViewById(R.id.home_recycler_attention_item_img_collect);
            mHomeRecyclerAttentionItemImgCollectNum = (TextView) view.findViewById(R.id.home_recycler_attention_item_img_collect_num);
            mHomeRecyclerAttentionItemCollect = (RelativeLayout) view.findViewById(R.id.home_recycler_attention_item_collect);
            mHomeRecyclerAttentionItemImgMore = (LinearLayout) view.findViewById(R.id.home_recycler_attention_item_img_more);
            mHomeRecyclerAttentionItemImgUserIcon = (SimpleDraweeView) view.findViewById(R.id.home_recycler_attention_item_img_user_icon);
            mHomeRecyclerAttentionItemImgUserName = (TextView) view.findViewById(R.id.home_recycler_attention_item_img_user_name);
            mHomeRecyclerAttentionItemImgUserAttentionChange = (Button) view.findViewById(R.id.home_recycler_attention_item_img_user_attention_change);
            mHomeRecyclerAttentionItemImgXlv = (LinearLayout) view.findViewById(R.id.home_recycler_attention_item_img_xlv);
        }
    }
}
