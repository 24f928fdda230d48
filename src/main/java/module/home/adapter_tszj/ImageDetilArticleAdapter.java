/*
 * Binds a list of INTEREST_ARTICLE records to RecyclerView rows. Each row shows the article's
 * first image, title, author avatar and nickname, and a praise icon with its count.
 * onCreateViewHolder inflates the row layout, and the holder looks up its views once.
 * onBindViewHolder then fills those views from the list entry at the given position and attaches
 * two click handlers. Row taps go to the OnItemListner given through setOnItemListner, so that
 * setter must be called before any row can be tapped.
 */
package module.home.adapter_tszj;

import android.content.Context;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.facebook.drawee.view.SimpleDraweeView;
import com.modernretail.childrenhome.R;

import java.util.ArrayList;

import module.home.inter_tszj.OnItemListner;

import brarilia.protocol_tszj.INTEREST_ARTICLE;

public class ImageDetilArticleAdapter extends RecyclerView.Adapter<ImageDetilArticleAdapter.ImageDetilArticleHolder>{
    private Context mContext;
    /**
     * Public and read on every bind, and getItemCount reports its size, so the caller must keep it
     * non-null and call a notify method after changing it.
     */
    public ArrayList<INTEREST_ARTICLE> mINTEREST_articles;
    private OnItemListner onItemListner;

    public ImageDetilArticleAdapter(Context context, ArrayList<INTEREST_ARTICLE> INTEREST_articles) {
        mContext = context;
        mINTEREST_articles = INTEREST_articles;
    }


    @Override
    public ImageDetilArticleAdapter.ImageDetilArticleHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflated without a parent; the RecyclerView attaches the view itself when it places the
        // holder.
        View view = View.inflate(mContext, R.layout.image_detail_article_recycler_item, null);
        return new ImageDetilArticleHolder(view);
    }

    @Override
    public void onBindViewHolder(ImageDetilArticleAdapter.ImageDetilArticleHolder holder, final int position) {
        INTEREST_ARTICLE interest_article = mINTEREST_articles.get(position);
        // Only the first entry of img_urls is shown, so each article needs at least one image URL
        // or get(0) throws.
        holder.mAttentionItemCelebrityCelebrityArticleImg.setImageURI(Uri.parse(interest_article.img_urls.get(0)));
        holder.mAttentionItemCelebrityCelebrityArticleTitle.setText(interest_article.title);
        holder.mAttentionItemCelebrityCelebrityArticleUserIcon.setImageURI(Uri.parse(interest_article.user_img));
        holder.mAttentionItemCelebrityCelebrityArticleUserName.setText(interest_article.user_nick);
        //文章是否点过赞
        int id;
        // praised_4_me picks the filled or the empty clap icon. The choice is made again on every
        // bind because a holder can be reused for a different article.
        if(interest_article.praised_4_me == true){
            id = R.drawable.clap_icon_give_the_thumbs_up_click;
        }else {
            id = R.drawable.clap_icon_give_the_thumbs_up_not_click;
        }
        // Fresco loads local drawables through the res:/// scheme
        holder.mHomeRecyclerAttentionItemImgSalute.setImageURI(Uri.parse("res:///" + id));
        // Concatenating with an empty string turns the count into text, so setText always receives
        // a CharSequence.
        holder.mHomeRecyclerAttentionItemSaluteNum.setText(interest_article.praise_count + "");



        // The praise area only shows a short toast. It sends no request and changes neither
        // praised_4_me nor praise_count.
        holder.mHomeRecyclerAttentionItemImgSaluteAll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Toast.makeText(mContext,"点赞",Toast.LENGTH_SHORT).show();

            }
        });
        // position is captured when the row is bound and is handed to the listener as the index
        // into mINTEREST_articles, so onItemListner must already be set when the row is tapped.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onItemListner.onItemClick(position);
            }
        });
    }

    @Override
    public int getItemCount() {
        return mINTEREST_articles.size();
    }

    public void setOnItemListner(OnItemListner onItemListner) {
        this.onItemListner = onItemListner;
    }


    /**
     * Looks up every row view once when the holder is created, so each bind only sets values.
     */
    static class ImageDetilArticleHolder extends RecyclerView.ViewHolder {

        SimpleDraweeView mAttentionItemCelebrityCelebrityArticleImg;

        TextView mAttentionItemCelebrityCelebrityArticleTitle;

        SimpleDraweeView mAttentionItemCelebrityCelebrityArticleUserIcon;

        TextView mAttentionItemCelebrityCelebrityArticleUserName;

        RelativeLayout mAttentionItemCelebrityCelebrityArticleUser;

        SimpleDraweeView mHomeRecyclerAttentionItemImgSalute;

        TextView mHomeRecyclerAttentionItemSaluteNum;

        RelativeLayout mHomeRecyclerAttentionItemImgSaluteAll;
        public ImageDetilArticleHolder(View itemView) {
            super(itemView);
            mAttentionItemCelebrityCelebrityArticleImg = (SimpleDraweeView) itemView.findViewById(R.id.attention_item_celebrity_celebrity_article_img);
            mAttentionItemCelebrityCelebrityArticleTitle = (TextView) itemView.findViewById(R.id.attention_item_celebrity_celebrity_article_title);
            mAttentionItemCelebrityCelebrityArticleUserIcon = (SimpleDraweeView) itemView.findViewById(R.id.attention_item_celebrity_celebrity_article_user_icon);
            mAttentionItemCelebrityCelebrityArticleUserName = (TextView) itemView.findViewById(R.id.attention_item_celebrity_celebrity_article_user_name);
            mAttentionItemCelebrityCelebrityArticleUser = (RelativeLayout) itemView.findViewById(R.id.attention_item_celebrity_celebrity_article_user);
            mHomeRecyclerAttentionItemImgSalute = (SimpleDraweeView) itemView.findViewById(R.id.home_recycler_attention_item_img_salute);
            mHomeRecyclerAttentionItemSaluteNum = (TextView) itemView.findViewById(R.id.home_recycler_attention_item_salute_num);
            mHomeRecyclerAttentionItemImgSaluteAll = (RelativeLayout) itemView.findViewById(R.id.home_recycler_attention_item_img_salute_all);
        }
    }
}
