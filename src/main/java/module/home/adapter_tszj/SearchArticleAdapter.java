/*
 * Binds a list of SearchArticleData into RecyclerView rows, each showing the article image, title,
 * author avatar and nick, plus a praise icon and count. Tapping the author block opens that user's
 * page through DeepLinkingUtils. Tapping the row starts ImgDetailActivity for a result, and
 * tapping the praise block sends a request through a fresh PraiseArticleModel. The reply goes
 * through an inner callback that records the row and then calls the adapter's own OnHttpResponse.
 * That method edits that row in the shared articles list and redraws the list, so the Context
 * passed in must be an Activity for the row tap to work.
 */
package module.home.adapter_tszj;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import bootstrap.router.deepLinking.DeepLinkingUtils;

import com.facebook.drawee.view.SimpleDraweeView;
import com.modernretail.childrenhome.R;

import foundation.network.wrapper.HttpApi;
import foundation.network.wrapper.HttpApiResponse;

import java.util.ArrayList;

import module.home.activity_tszj.ImgDetailActivity;
import module.home.inter_tszj.OnItemListner;

import brarilia.model_tszj.PraiseArticleModel;
import brarilia.protocol_tszj.PraiseArticleApi;
import brarilia.protocol_tszj.SearchArticleData;

public class SearchArticleAdapter extends RecyclerView.Adapter<SearchArticleAdapter.MineCollectRecyclerHolder> implements HttpApiResponse {
    private Context mContext;
    /**
     * The constructor keeps the caller's list reference, so getItemCount and every bind read it
     * directly. OnHttpResponse also changes is_praised and praise_count on its elements in place.
     */
    public ArrayList<SearchArticleData> articles;
    /**
     * Row index of the tap whose reply is being handled. OnHttpResponse applies the result to this
     * row.
     */
    private int positionId;
    /**
     * Replaced on each praise tap, so after several taps it refers only to the most recent
     * request's model.
     */
    public PraiseArticleModel mPraiseModel;
    public AttentionAdapter.OnsuccessRefresh mOnsuccessRefresh;
    private OnItemListner onItemListner;


    public SearchArticleAdapter(Context context, ArrayList<SearchArticleData> articles) {
        mContext = context;
        this.articles = articles;
    }

    public void setOnSuccessRefresh(AttentionAdapter.OnsuccessRefresh onsuccessRefresh) {
        mOnsuccessRefresh = onsuccessRefresh;
    }

    @Override
    public MineCollectRecyclerHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = View.inflate(mContext, R.layout.all_item_recycler_item, null);
        return new MineCollectRecyclerHolder(view);
    }

    @Override
    public void onBindViewHolder(MineCollectRecyclerHolder holder, final int position) {
        // Captured as final so the click listeners created below act on this row's data object and
        // position as they were at bind time.
        final SearchArticleData article = articles.get(position);
        holder.mAttentionItemCelebrityCelebrityArticleImg.setImageURI(Uri.parse(article.article_img));
        holder.mAttentionItemCelebrityCelebrityArticleTitle.setText(article.title);
        holder.mAttentionItemCelebrityCelebrityArticleUserIcon.setImageURI(Uri.parse(article.user_img));
        holder.mAttentionItemCelebrityCelebrityArticleUserName.setText(article.user_nick);
        holder.mAttentionItemCelebrityCelebrityArticleUser.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DeepLinkingUtils.gotoMinePage(mContext, article.user_id, false, false);
            }
        });
        // The praised flag picks the clicked or not-clicked drawable; a later notifyDataSetChanged
        // rebinds the row and swaps the icon.
        int src = article.is_praised ? R.drawable.clap_icon_give_the_thumbs_up_click : R.drawable.clap_icon_give_the_thumbs_up_not_click;
        holder.mHomeRecyclerAttentionItemImgSalute.setBackgroundResource(src);
        holder.mHomeRecyclerAttentionItemSaluteNum.setText(article.praise_count+"");
        holder.mHomeRecyclerAttentionItemImgSaluteAll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A new model on each tap. Its reply sets positionId to this row before
                // OnHttpResponse reads it, so a later tap before the reply cannot take it over.
                mPraiseModel = new PraiseArticleModel(mContext);
                mPraiseModel.praiseArticle(new HttpApiResponse() {
                    @Override
                    public void OnHttpResponse(HttpApi api) {
                        positionId = position;
                        SearchArticleAdapter.this.OnHttpResponse(api);
                    }
                }, article.id);
            }
        });
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Casts the context to Activity to call startActivityForResult, so the result
                // returns to that Activity with request code 10086 and the article id under the
                // "id" extra.
                Intent intent = new Intent(mContext, ImgDetailActivity.class);
                intent.putExtra("id", article.id);
                ((Activity) mContext).startActivityForResult(intent, 10086);
            }
        });
    }

    @Override
    public int getItemCount() {
        return articles.size();
    }

    public interface OnsuccessRefresh {
        public void onSuccess();
    }

    @Override
    public void OnHttpResponse(HttpApi api) {
        // An exact class match: only a PraiseArticleApi instance itself is handled, and any other
        // api type leaves the list untouched.
        if (api.getClass() == PraiseArticleApi.class) {
            // On success the row becomes praised and its count rises by one; otherwise it becomes
            // not praised and drops by one. For example, a count of 5 ends at 6 after success and
            // at 4 after failure.
            if (((PraiseArticleApi) api).response.mIsSuccess) {
                articles.get(positionId).is_praised = true;
                articles.get(positionId).praise_count++;
            } else {
                articles.get(positionId).is_praised = false;
                articles.get(positionId).praise_count--;
            }
            // Rebinds every row, not just positionId, so the icon and count of the changed row are
            // redrawn from the list.
            notifyDataSetChanged();

        }
    }

    /**
     * Looks up each child view by id once, when the row is inflated, so binds only set content on
     * the stored references.
     */
    class MineCollectRecyclerHolder extends RecyclerView.ViewHolder {
        SimpleDraweeView mAttentionItemCelebrityCelebrityArticleImg;
        TextView mAttentionItemCelebrityCelebrityArticleTitle;
        SimpleDraweeView mAttentionItemCelebrityCelebrityArticleUserIcon;
        TextView mAttentionItemCelebrityCelebrityArticleUserName;
        RelativeLayout mAttentionItemCelebrityCelebrityArticleUser;
        ImageView mHomeRecyclerAttentionItemImgSalute;
        TextView mHomeRecyclerAttentionItemSaluteNum;
        RelativeLayout mHomeRecyclerAttentionItemImgSaluteAll;


        MineCollectRecyclerHolder(View view) {
            super(view);
            mAttentionItemCelebrityCelebrityArticleImg = (SimpleDraweeView) view.findViewById(R.id.attention_item_celebrity_celebrity_article_img);
            mAttentionItemCelebrityCelebrityArticleTitle = (TextView) view.findViewById(R.id.attention_item_celebrity_celebrity_article_title);
            mAttentionItemCelebrityCelebrityArticleUserIcon = (SimpleDraweeView) view.findViewById(R.id.attention_item_celebrity_celebrity_article_user_icon);
            mAttentionItemCelebrityCelebrityArticleUserName = (TextView) view.findViewById(R.id.attention_item_celebrity_celebrity_article_user_name);
            mAttentionItemCelebrityCelebrityArticleUser = (RelativeLayout) view.findViewById(R.id.attention_item_celebrity_celebrity_article_user);
            mHomeRecyclerAttentionItemImgSalute = (ImageView) view.findViewById(R.id.home_recycler_attention_item_img_salute);
            mHomeRecyclerAttentionItemSaluteNum = (TextView) view.findViewById(R.id.home_recycler_attention_item_salute_num);
            mHomeRecyclerAttentionItemImgSaluteAll = (RelativeLayout) view.findViewById(R.id.home_recycler_attention_item_img_salute_all);
        }

    }

    public void setOnItemListner(OnItemListner onItemListner) {
        this.onItemListner = onItemListner;

    }
}
