/*
 * Shows a product's detail page: photo pager, name, current and struck-through old price, stock,
 * selected properties and the favourite icon. onFinishInflate caches the children and wires their
 * clicks. setCollectImg must come before bindData, because bindData ends in showCollect, which
 * uses that icon. bindData fills everything and shows the stored property choice again.
 * setProperties is also called to update that choice and the count. Clicks open the properties or
 * recommendation screens or send a favourite request, and OnHttpResponse writes the new favourite
 * state back.
 */
package module.tradecore.view;

import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import appcore.model.ThemeCenter;

import com.facebook.drawee.view.SimpleDraweeView;
import com.modernretail.childrenhome.R;

import foundation.helper.Utils;
import foundation.network.wrapper.HttpApi;
import foundation.network.wrapper.HttpApiResponse;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import module.ImageLoaderUtils;
import module.tradecore.TradeCore;
import module.tradecore.activity.ProductPropertiesActivity;
import module.tradecore.activity.RecommendGoodsActivity;
import module.tradecore.adapter.GoodsViewPagerAdapter;

import brarilia.SESSION;
import brarilia.model.ProductCollectModel;
import brarilia.protocol.EcProductCollectApi;
import brarilia.protocol.PHOTO;
import brarilia.protocol.PRODUCT;
import brarilia.protocol.PRODUCT_SELECT_ATTACHMENT;

import uikit.component.MyProgressDialog;

public class GoodsDetailView extends ScrollView implements View.OnClickListener, HttpApiResponse {
    private ViewPager mPhotos;
    private TextView mName;
    private TextView mPrice;
    private TextView mOldPrice;
    private TextView mStock;
    private TextView mProperty;
    private ImageView mCollectImg;
    private PRODUCT mProduct;
    /**
     * The attribute choices shown in the property row; the list starts empty, so the first
     * bindData lists no names.
     */
    private List<PRODUCT_SELECT_ATTACHMENT> mAttachmentList = new ArrayList<>();
    /**
     * The chosen quantity, starting at 1; it is shown in the property row and sent to the
     * properties screen.
     */
    private int mCount = 1;
    private ProductCollectModel mCollectModel;

    public GoodsDetailView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        mPhotos = (ViewPager) findViewById(R.id.goods_detail_photos);
        mName = (TextView) findViewById(R.id.goods_detail_name);
        mPrice = (TextView) findViewById(R.id.goods_detail_price);
        mOldPrice = (TextView) findViewById(R.id.goods_detail_old_price);
        // Paint.setFlags replaces all of the paint's flags with strike-through only; it does not
        // add to them.
        mOldPrice.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
        mStock = (TextView) findViewById(R.id.goods_detail_stock);
        mProperty = (TextView) findViewById(R.id.goods_detail_property);
        // The property row, the related row, the accessory row and the collect icon all share
        // onClick, which tells them apart by view or id.
        mProperty.setOnClickListener(this);
        findViewById(R.id.goods_detail_related).setOnClickListener(this);
        findViewById(R.id.goods_detail_accessory).setOnClickListener(this);
        // onClick needs this model for a favourite request, so it is created as soon as the view
        // is inflated.
        mCollectModel = new ProductCollectModel(getContext());
    }

    /**
     * Call this before bindData, because bindData ends in showCollect, which uses mCollectImg.
     */
    public void setCollectImg(ImageView collectImg) {
        mCollectImg = collectImg;
        mCollectImg.setOnClickListener(this);
    }

    public void bindData(PRODUCT product, boolean noStock) {
        mProduct = product;
        ArrayList<View> photos = new ArrayList<>();
        // Builds one image view per photo, in list order; an empty photos list gives an empty
        // pager.
        for (PHOTO photo : product.photos) {
            SimpleDraweeView image = new SimpleDraweeView(getContext());
            ImageLoaderUtils.getInstance().setImage(image, photo.thumb);
            photos.add(image);
        }
        mPhotos.setAdapter(new GoodsViewPagerAdapter(getContext(), photos));
        String rmb = getResources().getString(R.string.RMB_one);
        mName.setText(product.name);
        // Both prices go through Utils.formatBalance and get the R.string.RMB_one prefix.
        mPrice.setText(rmb + Utils.formatBalance(product.current_price));
        mOldPrice.setText(rmb + Utils.formatBalance(product.price));
        // The stock label, the stock count and the unit label are joined with no spaces between
        // them.
        mStock.setText(getResources().getString(R.string.stock) + product.good_stock + getResources().getString(R.string.a_unit));
        // When noStock is true the property row is hidden, but its text is still refreshed below.
        mProperty.setVisibility(noStock ? GONE : VISIBLE);
        // Shows the choice this view already holds again, so a new bindData keeps a choice made
        // earlier.
        setProperties(mAttachmentList, mCount);
        showCollect();
    }

    public void setProperties(List<PRODUCT_SELECT_ATTACHMENT> attachmentList, int count) {
        mAttachmentList = attachmentList;
        mCount = count;
        // Example: attributes A and B with count 2 give the selected label, then A, the comma
        // string, B, two spaces, the count label and 2.
        StringBuilder text = new StringBuilder(getResources().getString(R.string.selected));
        for (int i = 0; i < attachmentList.size(); i++) {
            if (i > 0) {
                text.append(getResources().getString(R.string.comma));
            }
            // Each attachment must have a non-null attribute.
            text.append(attachmentList.get(i).attribute.attr_name);
        }
        text.append("  ").append(getResources().getString(R.string.count)).append(count);
        mProperty.setText(text);
    }

    private void showCollect() {
        mCollectImg.setImageBitmap(mProduct.is_collected ? ThemeCenter.getInstance().getMyFavoriteIcon()
                : ThemeCenter.getInstance().getUnFavoriteIcon());
    }

    @Override
    public void onClick(View v) {
        // Clicks before bindData are ignored, since every branch below needs mProduct.
        if (mProduct == null) {
            return;
        }
        Context context = getContext();
        if (v == mCollectImg) {
            if (!SESSION.getInstance().getIsLogin()) {
                // A user who is not logged in is sent to log in, and no favourite request is made.
                TradeCore.getInstance().userLogin();
            } else {
                // The result comes back through OnHttpResponse, which copies the model's
                // is_collected flag.
                mCollectModel.collect(this, mProduct.id, MyProgressDialog.getProgressDialog(context));
            }
        } else if (v.getId() == R.id.goods_detail_property) {
            // The list last given to setProperties is cast to Serializable, so it has to be
            // serializable to go into the intent.
            context.startActivity(new Intent(context, ProductPropertiesActivity.class)
                    .putExtra(ProductPropertiesActivity._PRODUCT, mProduct)
                    .putExtra(ProductPropertiesActivity._BUTTON_TYPE, ProductPropertiesActivity.BUTTON_TYPE_NORMAL)
                    .putExtra(ProductPropertiesActivity._PRODUCT_PROPERTY, (Serializable) mAttachmentList)
                    .putExtra(ProductPropertiesActivity._PRODUCR_COUNT, mCount));
        } else {
            // Any other click: the related row opens recommended goods and every other view opens
            // accessories. Both use this product's id and shop.
            context.startActivity(new Intent(context, RecommendGoodsActivity.class)
                    .putExtra(RecommendGoodsActivity._TYPE, v.getId() == R.id.goods_detail_related
                            ? RecommendGoodsActivity.TYPE_RECOMMENT : RecommendGoodsActivity.TYPE_ACCESSORY)
                    .putExtra(RecommendGoodsActivity._PRODUCT_ID, mProduct.id)
                    .putExtra(RecommendGoodsActivity._SHOP_ID, mProduct.shop));
        }
    }

    @Override
    public void OnHttpResponse(HttpApi api) {
        if (api.getClass() == EcProductCollectApi.class) {
            // The product takes the model's flag, so later bindData calls and clicks see the new
            // state.
            mProduct.is_collected = mCollectModel.is_collected;
            showCollect();
        }
    }
}
