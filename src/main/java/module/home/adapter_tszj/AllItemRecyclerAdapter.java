/*
 * Binds recommended articles to cards with a cover image, title, author avatar and nick, praise
 * icon and praise count. Tapping the author block opens that user's page through DeepLinkingUtils.
 * Tapping the praise block sends a praise request through a new PraiseArticleModel, with this
 * adapter as the HttpApiResponse callback. A PraiseArticleApi response then calls
 * mOnsuccessRefresh so the owner can reload. Tapping anywhere else on the card reports its
 * position to the OnItemListner. Both listeners must be set before any tap, since the handlers
 * call them directly.
 */
package module.home.adapter_tszj;

import android.content.Context;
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

import module.home.inter_tszj.OnItemListner;

import brarilia.model_tszj.PraiseArticleModel;
import brarilia.protocol_tszj.PraiseArticleApi;
import brarilia.protocol_tszj.RECOMMEND_ARTICLES;

public class AllItemRecyclerAdapter extends RecyclerView.Adapter<AllItemRecyclerAdapter.AllItemRecyclerHolder> implements HttpApiResponse {
    private Context mContext;
    public ArrayList<RECOMMEND_ARTICLES>articles;
    public PraiseArticleModel mPraiseModel;
    /**
     * Typed as AttentionAdapter.OnsuccessRefresh, so the setter takes that interface and not the
     * OnsuccessRefresh declared in this class.
     */
    public AttentionAdapter.OnsuccessRefresh mOnsuccessRefresh;
    public void setOnSuccessRefresh(AttentionAdapter.OnsuccessRefresh onsuccessRefresh){
        mOnsuccessRefresh = onsuccessRefresh;
    }
    public interface OnsuccessRefresh{
        void onSuccess();
    }
    private OnItemListner onItemListner;

    public AllItemRecyclerAdapter(Context mActivity, ArrayList<RECOMMEND_ARTICLES> articles) {
        this.mContext = mActivity;
        this.articles = articles;
    }

    @Override
    public AllItemRecyclerHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = View.inflate(mContext, R.layout.all_item_recycler_item,null);
        return new AllItemRecyclerHolder(view);
    }

    @Override
    public void onBindViewHolder(AllItemRecyclerHolder holder, final int position) {
        // The click handlers below capture this final element, so a tap acts on the article bound
        // to this row.
        final RECOMMEND_ARTICLES recommend_articles = articles.get(position);

        holder.mAttentionItemCelebrityCelebrityArticleImg.setImageURI(Uri.parse(recommend_articles.article_img));
        holder.mAttentionItemCelebrityCelebrityArticleTitle.setText(recommend_articles.title);
        holder.mAttentionItemCelebrityCelebrityArticleUserIcon.setImageURI(Uri.parse(recommend_articles.user_img));
        holder.mAttentionItemCelebrityCelebrityArticleUserName.setText(recommend_articles.user_nick);
        holder.mAttentionItemCelebrityCelebrityArticleUser.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                DeepLinkingUtils.gotoMinePage(mContext, recommend_articles.user_id, false, false);
            }
        });
        // The praised flag only chooses between the clicked and not-clicked clap drawables. The
        // count shown is praise_count as received.
        int isSalute;
        if (true == recommend_articles.is_praised) {
            isSalute = R.drawable.clap_icon_give_the_thumbs_up_click;
        } else {
            isSalute = R.drawable.clap_icon_give_the_thumbs_up_not_click;
        }
        holder.mHomeRecyclerAttentionItemImgSalute.setBackgroundResource(isSalute);
        // Appending "" turns the number into a String. setText(int) would treat the int as a
        // string resource id.
        holder.mHomeRecyclerAttentionItemSaluteNum.setText(recommend_articles.praise_count + "");
        holder.mHomeRecyclerAttentionItemImgSaluteAll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each tap makes a new model, and this field keeps the latest one.
                mPraiseModel = new PraiseArticleModel(mContext);
                // The request only takes the article id. The result comes back through
                // OnHttpResponse.
                mPraiseModel.praiseArticle(AllItemRecyclerAdapter.this, recommend_articles.id);
            }
        });

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reports the position captured at bind time.
                onItemListner.onItemClick(position);
            }
        });
    }

    @Override
    public int getItemCount() {
        return articles.size();
    }

    /**
     * Looks up the card's views once per inflated row, so bind only fills content and sets
     * listeners.
     */
    class AllItemRecyclerHolder extends RecyclerView.ViewHolder {

        SimpleDraweeView mAttentionItemCelebrityCelebrityArticleImg;
        TextView mAttentionItemCelebrityCelebrityArticleTitle;
        SimpleDraweeView mAttentionItemCelebrityCelebrityArticleUserIcon;
        TextView mAttentionItemCelebrityCelebrityArticleUserName;
        RelativeLayout mAttentionItemCelebrityCelebrityArticleUser;
        ImageView mHomeRecyclerAttentionItemImgSalute;
        TextView mHomeRecyclerAttentionItemSaluteNum;
        RelativeLayout  mHomeRecyclerAttentionItemImgSaluteAll;
        AllItemRecyclerHolder(View view){
            super(view);
            mAttentionItemCelebrityCelebrityArticleImg =(SimpleDraweeView) view.findViewById(R.id.attention_item_celebrity_celebrity_article_img);
            mAttentionItemCelebrityCelebrityArticleTitle =(TextView) view.findViewById(R.id.attention_item_celebrity_celebrity_article_title);
            mAttentionItemCelebrityCelebrityArticleUserIcon =(SimpleDraweeView) view.findViewById(R.id.attention_item_celebrity_celebrity_article_user_icon);
            mAttentionItemCelebrityCelebrityArticleUserName =(TextView) view.findViewById(R.id.attention_item_celebrity_celebrity_article_user_name);
            mAttentionItemCelebrityCelebrityArticleUser =(RelativeLayout) view.findViewById(R.id.attention_item_celebrity_celebrity_article_user);
            mHomeRecyclerAttentionItemImgSalute =(ImageView) view.findViewById(R.id.home_recycler_attention_item_img_salute);
            mHomeRecyclerAttentionItemSaluteNum =(TextView) view.findViewById(R.id.home_recycler_attention_item_salute_num);
            mHomeRecyclerAttentionItemImgSaluteAll =(RelativeLayout) view.findViewById(R.id.home_recycler_attention_item_img_salute_all);
        }
    }


    @Override
    public void OnHttpResponse(HttpApi api) {
        // Matches the exact class only, so a subclass of PraiseArticleApi would not pass. Any
        // matching response triggers the refresh, with no success flag checked here.
        if (api.getClass() == PraiseArticleApi.class){
            mOnsuccessRefresh.onSuccess();
        }
    }
    /**
     * Must be called before any card tap, because the handler calls onItemListner without a null
     * check.
     */
    public void setOnItemListner(OnItemListner onItemListner){
        this.onItemListner = onItemListner;
    }
}
