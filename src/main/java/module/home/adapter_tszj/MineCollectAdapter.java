/*
 * Lists saved articles with an image, a title, the author's avatar and nickname, a like icon and a
 * like count. Each tap on the like area creates a new PraiseArticleModel and sends a request
 * through a wrapper handler. When the reply arrives, the wrapper records the row and passes the
 * reply to the adapter's OnHttpResponse. That method sets the row's liked flag and changes its
 * count by one, then redraws the list. Taps on the author area open the author's page unless it is
 * the signed-in user, and whole-row taps go to the OnItemListner.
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

import brarilia.SESSION;
import brarilia.model_tszj.PraiseArticleModel;
import brarilia.protocol_tszj.MineCollectData;
import brarilia.protocol_tszj.PraiseArticleApi;

public class MineCollectAdapter extends RecyclerView.Adapter<MineCollectAdapter.MineCollectRecyclerHolder> implements HttpApiResponse{
    private Context mContext;
    /**
     * Public backing list; its items are changed in place when like replies arrive.
     */
    public ArrayList<MineCollectData> articles ;

    public MineCollectAdapter(Context context,ArrayList<MineCollectData> articles) {
        mContext = context;
        this.articles=articles;
    }
    /**
     * Row targeted by the reply being handled, written by the wrapper handler just before
     * OnHttpResponse runs.
     */
    private int positionId;
    /**点赞回调接口*/
    public AttentionAdapter.OnsuccessRefresh mOnsuccessRefresh;
    /**
     * Holds only the model from the latest tap; earlier models still deliver their replies through
     * their own wrappers.
     */
    public PraiseArticleModel mPraiseModel;
    /**
     * 给外部类提供接口引用对象使用
     */
    public void setOnSuccessRefresh(AttentionAdapter.OnsuccessRefresh onsuccessRefresh) {
        mOnsuccessRefresh = onsuccessRefresh;
    }

    @Override
    public MineCollectRecyclerHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflated with no parent, so the RecyclerView supplies the row's layout params when it
        // attaches the view.
        View view = View.inflate(mContext, R.layout.all_item_recycler_item, null);
        return new MineCollectRecyclerHolder(view);
    }

    @Override
    public void onBindViewHolder(MineCollectRecyclerHolder holder, final int position) {
        final MineCollectData article = articles.get(position);
        holder.mAttentionItemCelebrityCelebrityArticleImg.setImageURI(Uri.parse(article.img_url));
        holder.mAttentionItemCelebrityCelebrityArticleTitle.setText(article.title);
        holder.mAttentionItemCelebrityCelebrityArticleUserIcon.setImageURI(Uri.parse(article.user_img));
        holder.mAttentionItemCelebrityCelebrityArticleUserName.setText(article.user_nick);
        holder.mAttentionItemCelebrityCelebrityArticleUser.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opening the page is skipped when the author's user_id matches the session user.
                if (article.user_id!= SESSION.getInstance().getUserId()) {
                    DeepLinkingUtils.gotoMinePage(mContext, article.user_id, false,false);
                }
            }
        });
        // The icon follows praised_4_me, which OnHttpResponse sets, so it matches the latest reply
        // once the list redraws.
        int saluteIcon = article.praised_4_me ? R.drawable.clap_icon_give_the_thumbs_up_click : R.drawable.clap_icon_give_the_thumbs_up_not_click;
        holder.mHomeRecyclerAttentionItemImgSalute.setBackgroundResource(saluteIcon);//点赞状态图标
        // Adding the empty string turns the count into text, so setText shows the number and does
        // not look it up as a resource id.
        holder.mHomeRecyclerAttentionItemSaluteNum.setText(article.praise_count + "");
        holder.mHomeRecyclerAttentionItemImgSaluteAll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A new model per tap. Its reply sets positionId to this row before OnHttpResponse
                // reads it, so a later tap before the reply cannot move the result to its row.
                mPraiseModel = new PraiseArticleModel(mContext);
                mPraiseModel.praiseArticle(new HttpApiResponse() {
                    @Override
                    public void OnHttpResponse(HttpApi api) {
                        positionId = position;
                        MineCollectAdapter.this.OnHttpResponse(api);
                    }
                }, article.id);
            }
        });
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Needs setOnItemListner to have been called first; otherwise a row tap throws a
                // NullPointerException.
                onItemListner.onItemClick(position);
            }
        });
    }

    @Override
    public int getItemCount() {
        return articles.size();
    }

    @Override
    public void OnHttpResponse(HttpApi api) {
        // Replies from other API types are ignored. A successful reply marks the row liked and
        // adds one, and any other reply marks it unliked and subtracts one: a count of 5 becomes 6
        // or 4.
        if (api.getClass() == PraiseArticleApi.class) {
            if (((PraiseArticleApi) api).response.mIsSuccess) {
                articles.get(positionId).praised_4_me=true;
                articles.get(positionId).praise_count = articles.get(positionId).praise_count + 1;
            } else {
                articles.get(positionId).praised_4_me=false;
                articles.get(positionId).praise_count = articles.get(positionId).praise_count - 1;
            }
            notifyDataSetChanged();

        }
    }

    /**
     * Holds references to the row's views, looked up once when the holder is built.
     */
    class MineCollectRecyclerHolder extends RecyclerView.ViewHolder {

        SimpleDraweeView mAttentionItemCelebrityCelebrityArticleImg,mAttentionItemCelebrityCelebrityArticleUserIcon;
        TextView mAttentionItemCelebrityCelebrityArticleTitle,mAttentionItemCelebrityCelebrityArticleUserName;
        RelativeLayout mAttentionItemCelebrityCelebrityArticleUser,mHomeRecyclerAttentionItemImgSaluteAll;
        ImageView mHomeRecyclerAttentionItemImgSalute;
        TextView mHomeRecyclerAttentionItemSaluteNum;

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
    /**
     * Receives whole-row taps with the bound position.
     */
    private OnItemListner onItemListner;

    public void setOnItemListner(OnItemListner onItemListner) {
        this.onItemListner = onItemListner;
    }

    /**
     * Nested one-method callback; the adapter's own mOnsuccessRefresh field is typed on
     * AttentionAdapter's version.
     */
    public interface OnsuccessRefresh {
        public void onSuccess();
    }
}
