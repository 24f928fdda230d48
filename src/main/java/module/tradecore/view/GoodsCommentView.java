/*
 * Shows a product's reviews in a pull-to-refresh list. bindData stores the product and starts a
 * header refresh. That refresh calls onRefresh, which asks the review model for the first page,
 * and pulling past the end calls onLoadMore for the next page. Both requests answer through
 * OnHttpResponse. It ends both loading indicators, allows more loading only when the model's more
 * flag is 1, and redraws the rows. The adapter reads the model's reviews list directly and keeps
 * no copy of it.
 */
package module.tradecore.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RatingBar;
import android.widget.TextView;

import com.modernretail.childrenhome.R;

import foundation.network.wrapper.HttpApi;
import foundation.network.wrapper.HttpApiResponse;

import brarilia.model.ProductReviewModel;
import brarilia.protocol.EcProductReviewListApi;
import brarilia.protocol.PRODUCT;
import brarilia.protocol.REVIEW;

import uikit.component.view.IXListViewListener;
import uikit.component.view.XListView;

public class GoodsCommentView extends XListView implements IXListViewListener, HttpApiResponse {
    private ProductReviewModel mReviewModel;
    private PRODUCT mProduct;
    private BaseAdapter mAdapter;

    public GoodsCommentView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mReviewModel = new ProductReviewModel(context);
        setXListViewListener(this, 0);
        // The adapter reads mReviewModel.reviews on every call, so changes to that list show only
        // after notifyDataSetChanged.
        mAdapter = new BaseAdapter() {
            @Override
            public int getCount() {
                return mReviewModel.reviews.size();
            }

            @Override
            public Object getItem(int position) {
                return mReviewModel.reviews.get(position);
            }

            @Override
            public long getItemId(int position) {
                return position;
            }

            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                if (convertView == null) {
                    // A new row is inflated only when no recycled one is passed in; a reused row
                    // has each of its four fields overwritten below.
                    convertView = LayoutInflater.from(getContext()).inflate(R.layout.goods_comment_item, parent, false);
                }
                REVIEW review = mReviewModel.reviews.get(position);
                ((TextView) convertView.findViewById(R.id.goods_comment_item_name)).setText(review.nickname);
                ((RatingBar) convertView.findViewById(R.id.goods_comment_item_rating)).setRating(review.rating);
                ((TextView) convertView.findViewById(R.id.goods_comment_item_content)).setText(review.comment);
                ((TextView) convertView.findViewById(R.id.goods_comment_item_time)).setText(review.property + "  " + review.add_time);
                return convertView;
            }
        };
        setAdapter(mAdapter);
    }

    public void bindData(PRODUCT product) {
        mProduct = product;
        // mProduct has to be set before the refresh starts, because onRefresh reads mProduct.id.
        startHeaderRefresh();
    }

    @Override
    public void onRefresh(int id) {
        // Works only after bindData has run; before that mProduct is null.
        mReviewModel.reviews(this, mProduct.id);
    }

    @Override
    public void onLoadMore(int id) {
        mReviewModel.reviewsMore(this, mProduct.id);
    }

    @Override
    public void OnHttpResponse(HttpApi api) {
        if (api.getClass() == EcProductReviewListApi.class) {
            stopRefresh();
            stopLoadMore();
            // A more value of 1 keeps load-more on, and any other value turns it off.
            setPullLoadEnable(mReviewModel.more == 1);
            mAdapter.notifyDataSetChanged();
        }
    }
}
