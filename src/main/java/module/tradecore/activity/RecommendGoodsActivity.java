/*
 * Shows a pull-to-refresh goods list of either related products or accessories for one product,
 * chosen by the type intent extra. onCreate reads the product and shop extras, sets the title and
 * starts a header refresh on the list. The list's refresh and load-more callbacks call the
 * matching model, and the model reports back through OnHttpResponse. That callback stops the
 * list's indicators, binds the model's products to a single GoodsListAdapter, and keeps load-more
 * enabled only while the model's more flag is non-zero.
 */
package module.tradecore.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.modernretail.childrenhome.R;

import foundation.network.wrapper.HttpApi;
import foundation.network.wrapper.HttpApiResponse;

import module.tradecore.adapter.GoodsListAdapter;

import brarilia.model.ProductAccessoryModel;
import brarilia.model.ProductRecommendModel;
import brarilia.protocol.EcProductAccessoryListApi;
import brarilia.protocol.EcRecommendProductListApi;

import uikit.component.BaseActivity;
import uikit.component.view.IXListViewListener;
import uikit.component.view.XListView;

/**
 * 搭配配件列表, 周边列表
 */
public class RecommendGoodsActivity extends BaseActivity implements IXListViewListener,HttpApiResponse
{

	private	XListView           mListView;
	/**
	 * Intent extra keys read in onCreate; _TYPE takes TYPE_RECOMMENT or TYPE_ACCESSORY, and a
	 * missing value falls back to TYPE_RECOMMENT.
	 */
	public static final String _TYPE = "type";
	public static final String _PRODUCT_ID = "product_id" ;
	public static final String _SHOP_ID = "shop_id" ;
	public static final int TYPE_RECOMMENT = 1;//周边
	public static final int TYPE_ACCESSORY = 2;//配件

	private int mType;
	private ProductAccessoryModel mAccessoryModel;
	private ProductRecommendModel mRecommendModel;
	private GoodsListAdapter                    mGoodsAdapter;
	private TextView    mTitle;//标题
	private ImageView                          mBack;
	private String mProductId;
	private String mShopId;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.goods_recommend_list);
		mBack = (ImageView) findViewById(R.id.user_top_view_back);
		mTitle = (TextView) findViewById(R.id.user_top_view_title);
		mListView = (XListView) findViewById(R.id.goods_recommend_list);

		mBack.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		// A type other than 1 or 2 leaves the title unset and makes onRefresh and onLoadMore do
		// nothing, so the list never fills.
		mType = getIntent().getIntExtra(_TYPE, TYPE_RECOMMENT);
		mProductId = getIntent().getStringExtra(_PRODUCT_ID);
		mShopId = getIntent().getStringExtra(_SHOP_ID);
		if(mType == TYPE_RECOMMENT) {
			mTitle.setText(getResources().getString(R.string.related_Products));
		}else if(mType == TYPE_ACCESSORY) {
			mTitle.setText(getResources().getString(R.string.related_Collocation));
		}
		mAccessoryModel = new ProductAccessoryModel(this);
		mRecommendModel = new ProductRecommendModel(this);

		mListView.setPullRefreshEnable(true);
		// Registers this activity for both refresh and load-more callbacks with id 0; onRefresh
		// and onLoadMore ignore the id.
		mListView.setXListViewListener(this, 0);
		// No adapter is bound until the first response arrives, which creates it.
		mListView.setAdapter(null);
		mListView.startHeaderRefresh();

	}

	@Override
	public void onRefresh(int id) {
		// A full reload of the first page; the third argument is false here, while onLoadMore
		// calls the separate "more" methods to append pages.
		if(mType == TYPE_RECOMMENT) {
			mRecommendModel.recommend(this, mProductId, mShopId,false);
		}else if(mType == TYPE_ACCESSORY) {
			mAccessoryModel.accessoryList(this, mProductId);
		}
	}

	@Override
	public void onLoadMore(int id) {

		if(mType == TYPE_RECOMMENT) {
			//加载更多
			mRecommendModel.recommendMore(this, mProductId, mShopId);
		}else if(mType == TYPE_ACCESSORY) {
			mAccessoryModel.accessoryListMore(this, mProductId);
		}

	}

	@Override
	public void OnHttpResponse(HttpApi api) {
		if(api.getClass() == EcRecommendProductListApi.class) {
			mListView.stopRefresh();
			mListView.stopLoadMore();
			// The adapter is created on the first response and afterwards only repointed at the
			// answering model's products list, so whichever model answered last fills the list.
			if (mGoodsAdapter == null) {
				mGoodsAdapter = new GoodsListAdapter(this,mRecommendModel.products);
				mListView.setAdapter(mGoodsAdapter);

			} else {
				mGoodsAdapter.list=mRecommendModel.products;
				mGoodsAdapter.notifyDataSetChanged();
			}
			// A zero more flag means the model reports no further page, so load-more is switched
			// off; any other value, e.g. 1, keeps it on.
			if (mRecommendModel.more == 0) {
				mListView.setPullLoadEnable(false);
			} else {
				mListView.setPullLoadEnable(true);
			}
		}else if(api.getClass() == EcProductAccessoryListApi.class) {
			mListView.stopRefresh();
			mListView.stopLoadMore();
			if (mGoodsAdapter == null) {
				mGoodsAdapter = new GoodsListAdapter(this,mAccessoryModel.products);
				mListView.setAdapter(mGoodsAdapter);

			} else {
				mGoodsAdapter.list=mAccessoryModel.products;
				mGoodsAdapter.notifyDataSetChanged();
			}
			if (mAccessoryModel.more == 0) {
				mListView.setPullLoadEnable(false);
			} else {
				mListView.setPullLoadEnable(true);
			}

		}
	}
}
