/*
 * Lets the shopper pick a product's attributes and quantity, then add it to the cart, buy it now
 * or send the selection back. onCreate reads the product, button mode, starting count and any
 * earlier selection from the intent, seeds the PropertiesDataCenter singleton and shows the
 * properties through ProductPropertiesChildAdapter, with a quantity editor as the list footer.
 * Each count change and each selection event runs setAttr, which calls checkAttachment to match
 * the chosen attributes to a stock entry and then refreshes the stock, price and summary text.
 * Selection updates arrive as EventBus Message 10064. Results leave as Message 10045 (cart or
 * save) or as 10077 together with a start of OrderConfirmActivty. The bus registration made in
 * onCreate is released in onDestroy.
 */
package module.tradecore.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import appcore.model.AppDataCenter;
import appcore.model.ThemeCenter;

import com.facebook.drawee.view.SimpleDraweeView;
import com.modernretail.childrenhome.R;

import foundation.eventbus.EventBus;
import foundation.helper.Utils;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

import module.ImageLoaderUtils;
import module.tradecore.adapter.ProductPropertiesChildAdapter;
import module.tradecore.model.PropertiesDataCenter;
import module.user.activity.UserLoginActivity;

import brarilia.SESSION;
import brarilia.protocol.CART_GOODS;
import brarilia.protocol.PRODUCT;
import brarilia.protocol.PRODUCT_ATTRIBUTE;
import brarilia.protocol.PRODUCT_SELECT_ATTACHMENT;
import brarilia.protocol.PRODUCT_STOCK;

import uikit.component.ToastUtil;

public class ProductPropertiesActivity extends Activity implements View.OnClickListener {
    /**
     * Button modes. NORMAL shows the add-to-cart and buy-now pair. SURE and BUY show a single Done
     * button, which submitAttachment routes to the cart or to the order screen.
     */
    public static final int BUTTON_TYPE_NORMAL = 1;
    public static final int BUTTON_TYPE_SURE = 2;
    public static final int BUTTON_TYPE_BUY = 3;

    /**
     * Intent extra keys. The count extra defaults to 1 and the button type to NORMAL. The property
     * extra is optional and holds an earlier List of PRODUCT_SELECT_ATTACHMENT.
     */
    public static final String _BUTTON_TYPE = "button_type";
    public static final String _PRODUCR_COUNT = "product_count";
    public static final String _PRODUCT = "product";
    public static final String _PRODUCT_PROPERTY = "product_property";

    private PRODUCT mProduct;
    /**
     * Upper bound for the quantity. It starts as the product's good_stock, and checkAttachment
     * replaces it with the matched stock entry's stock_number, or resets it to good_stock when
     * nothing matches.
     */
    private int mProductTotalCount;
    private int mButtonType;
    private int mProductEditCount;
    /**
     * stock_number of the last matched stock entry. It is written only on a match, so it keeps its
     * old value when a later selection has no match; setAttr checks the count against it only on a
     * match.
     */
    private int mMaxStockNumber = 0;

    private View mProperitiesBg;
    private LinearLayout mPropertiesView;
    private LinearLayout mCartLayout;
    private SimpleDraweeView mImage;
    private TextView mTotalPrice;
    private TextView mProductCount;
    private TextView mAttr;
    private ImageView mClose;
    private ListView mListView;
    private TextView mDone;
    private TextView mAddCart;
    private TextView mBuyNow;

    private TextView mGoodName;
    private View mFooterView;
    private TextView mFooterTitle;
    private ImageView mFooterSubtract;
    private ImageView mFooterAdd;
    private EditText mFooterEdit;
    /**
     * Current selection. onEvent replaces the whole list with the data center's copy, and each
     * outgoing message carries it.
     */
    private List<PRODUCT_SELECT_ATTACHMENT> mAttachmentList = new ArrayList<>();

    /**
     * Only stock entries with a positive stock_number; initData refills it and hands it to the
     * data center and the adapter.
     */
    private ArrayList<PRODUCT_STOCK> mStock = new ArrayList<>();

    private ProductPropertiesChildAdapter mChildAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        LayoutInflater inflater = this.getLayoutInflater();
        View view = inflater.inflate(R.layout.product_properties, null);
        this.setContentView(view);

        // setContentView has attached the view with layout params, so they are non-null here. The
        // width is then pinned to the screen's pixel width.
        ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
        layoutParams.width = this.getResources().getDisplayMetrics().widthPixels;
        view.setLayoutParams(layoutParams);

        // The shared singleton is reset before initData seeds it with this product's stock and
        // selection.
        PropertiesDataCenter.getInstance().clear();

        mProduct = (PRODUCT) this.getIntent().getSerializableExtra(_PRODUCT);
        mButtonType = this.getIntent().getIntExtra(_BUTTON_TYPE, BUTTON_TYPE_NORMAL);
        mProductEditCount = this.getIntent().getIntExtra(_PRODUCR_COUNT, 1);

        // Without this extra the selection starts as the empty list made at the field.
        if (this.getIntent().hasExtra(_PRODUCT_PROPERTY)) {
            mAttachmentList = (List<PRODUCT_SELECT_ATTACHMENT>) this.getIntent().getSerializableExtra(_PRODUCT_PROPERTY);
        }

        mProperitiesBg = view.findViewById(R.id.product_properites_bg);
        mPropertiesView = (LinearLayout) view.findViewById(R.id.product_properties_view);
        mImage = (SimpleDraweeView) view.findViewById(R.id.product_properties_image);
        mTotalPrice = (TextView) view.findViewById(R.id.product_properties_total_price);
        mProductCount = (TextView) view.findViewById(R.id.product_properties_count);
        mAttr = (TextView) view.findViewById(R.id.product_properties_attr);
        mClose = (ImageView) view.findViewById(R.id.product_properties_close);
        mListView = (ListView) view.findViewById(R.id.product_properties_list);
        mDone = (TextView) view.findViewById(R.id.product_properties_done);
        mCartLayout = (LinearLayout) view.findViewById(R.id.product_properties_buy_layout);
        mAddCart = (TextView) view.findViewById(R.id.product_properties_add_cart);
        mBuyNow = (TextView) view.findViewById(R.id.product_properties_buy_now);
        mGoodName = (TextView) view.findViewById(R.id.product_properties_name);

        mFooterView = this.getLayoutInflater().inflate(R.layout.product_properties_footer, null);
        mFooterTitle = (TextView) mFooterView.findViewById(R.id.product_properties_title);
        mFooterSubtract = (ImageView) mFooterView.findViewById(R.id.product_properties_subtract);
        mFooterAdd = (ImageView) mFooterView.findViewById(R.id.product_properties_add);
        mFooterEdit = (EditText) mFooterView.findViewById(R.id.product_properties_edit);

        mProperitiesBg.setOnClickListener(this);
        mPropertiesView.setOnClickListener(this);
        mClose.setOnClickListener(this);
        mDone.setOnClickListener(this);
        mAddCart.setOnClickListener(this);
        mBuyNow.setOnClickListener(this);
        mFooterSubtract.setOnClickListener(this);
        mFooterAdd.setOnClickListener(this);
        // The footer is added before initData sets the adapter, because older Android versions
        // require addFooterView to come before setAdapter.
        mListView.addFooterView(mFooterView);

        if (mButtonType == BUTTON_TYPE_NORMAL) {
            mCartLayout.setVisibility(View.VISIBLE);
            mDone.setVisibility(View.GONE);
        } else {
            mCartLayout.setVisibility(View.GONE);
            mDone.setVisibility(View.VISIBLE);
        }

        // Without a product there is no adapter, price or stock text, and the count watcher below
        // forces any typed value to 0.
        if (mProduct != null) {
            initData();
            setAttr();
        }

        // The watcher is attached only after initData, so the starting count set there is not
        // clamped by it.
        mFooterEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // An empty field is left alone so the user can clear it while typing; the submit,
                // add and subtract paths treat empty as 1.
                if (s.toString().equals("")) {
                    return;
                }
                int editStart = mFooterEdit.getSelectionStart();
                // The watcher removes itself so its own setText calls below don't re-enter
                // onTextChanged; it adds itself back at the end.
                mFooterEdit.removeTextChangedListener(this);

                int num = Integer.valueOf(s.toString());
                if (mProduct != null) {
                    // Typed values are clamped to the current stock bound. With a bound of 5,
                    // typing 9 shows a toast and becomes 5, and typing 0 becomes 1.
                    if (num > mProductTotalCount) {
                        ToastUtil.toastShow(ProductPropertiesActivity.this, ProductPropertiesActivity.this.getResources().getString(R.string.product_stock_error));
                        num = mProductTotalCount;
                    } else if (num == 0) {
                        num = 1;
                        ToastUtil.toastShow(ProductPropertiesActivity.this, ProductPropertiesActivity.this.getResources().getString(R.string.the_goods_cant_minus));
                    }

                    mFooterEdit.setText(num + "");
                    setAttr();
                } else {
                    num = 0;
                    mFooterEdit.setText(num + "");
                    setAttr();
                }
                // setText moves the caret, so the old caret position is restored, or set to the
                // end when the new text is shorter. Typing "12" into a field with bound 5 leaves
                // "5" with the caret at 1.
                if (editStart > mFooterEdit.getText().toString().length()) {
                    mFooterEdit.setSelection(mFooterEdit.getText().toString().length());
                } else {
                    mFooterEdit.setSelection(editStart);
                }
                mFooterEdit.addTextChangedListener(this);
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        mTotalPrice.setTextSize(ThemeCenter.getInstance().getH2Size());
        mTotalPrice.setTextColor(ThemeCenter.getInstance().getPrimaryColor());

        mProductCount.setTextSize(ThemeCenter.getInstance().getH4Size());
        mProductCount.setTextColor(ThemeCenter.getInstance().getTextGrayColor());

        mAttr.setTextSize(ThemeCenter.getInstance().getH4Size());
        mAttr.setTextColor(ThemeCenter.getInstance().getTextGrayColor());

        mFooterTitle.setTextSize(ThemeCenter.getInstance().getH3Size());
        mFooterTitle.setTextColor(ThemeCenter.getInstance().getTextLightColor());

        mAddCart.setTextSize(ThemeCenter.getInstance().getH2Size());
        mAddCart.setTextColor(ThemeCenter.getInstance().getPrimaryLightBtnTextColor());
        mAddCart.setBackgroundColor(ThemeCenter.getInstance().getPrimaryLightColor());

        mBuyNow.setTextSize(ThemeCenter.getInstance().getH2Size());
        mBuyNow.setTextColor(ThemeCenter.getInstance().getPrimaryBtnTextColor());
        mBuyNow.setBackgroundColor(ThemeCenter.getInstance().getPrimaryColor());

        mDone.setTextSize(ThemeCenter.getInstance().getH2Size());
        mDone.setTextColor(Color.parseColor("#FFFFFF"));
        mDone.setBackgroundColor(ThemeCenter.getInstance().getPrimaryColor());

        // The guard keeps the activity from being registered twice with the bus.
        if (!EventBus.getDefault().isregister(this)) {
            EventBus.getDefault().register(this);
        }
    }

    private void initData() {
        mGoodName.setText(mProduct.name);
        // This shows the plain current_price at first; the setAttr call right after initData
        // replaces it with the selection-based price.
        mTotalPrice.setText(getResources().getString(R.string.RMB_one) + Utils.formatBalance(mProduct.current_price));

        // Only the first photo's thumb is loaded, and only when it is non-empty.
        if (mProduct.photos.size() > 0 && mProduct.photos.get(0) != null && mProduct.photos.get(0).thumb.length() > 0) {
            ImageLoaderUtils.getInstance().setImage(mImage, mProduct.photos.get(0).thumb);
        }

        mProductTotalCount = mProduct.good_stock;
        mProductCount.setText(getResources().getString(R.string.stock) + mProductTotalCount + getResources().getString(R.string.a_unit));

        mFooterEdit.setText(mProductEditCount + "");

        // Entries whose stock_number is zero or less are dropped, so the adapter and data center
        // see only entries that can be bought.
        mStock.clear();
        for (int i = 0; i < mProduct.stock.size(); i++) {
            if (mProduct.stock.get(i).stock_number > 0) {
                mStock.add(mProduct.stock.get(i));
            }
        }

        // The data center is filled from the in-stock entries and the incoming selection before
        // the adapter is built.
        PropertiesDataCenter.getInstance().initAllAttrIds(mStock);
        PropertiesDataCenter.getInstance().addAllAttachmentList(mAttachmentList);
        PropertiesDataCenter.getInstance().addAllIds();
        PropertiesDataCenter.getInstance().initSelectionMap();
        mChildAdapter = new ProductPropertiesChildAdapter(this, mProduct.properties, mStock, mProduct);
        mListView.setAdapter(mChildAdapter);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Tapping the dim background or the close icon saves the selection (10045 with
            // add_cart false) before closing.
            case R.id.product_properites_bg:
                saveAttr();
                finish();
                break;
            case R.id.product_properties_close:
                saveAttr();
                finish();
                break;
            case R.id.product_properties_done:
                // A guest is sent to the login screen and this sheet stays open; a signed-in user
                // submits, and only buy-now passes true.
                if (!SESSION.getInstance().getIsLogin()) {
                    Intent intent = new Intent(this, UserLoginActivity.class);
                    startActivity(intent);
                    this.overridePendingTransition(R.anim.push_buttom_in, R.anim.push_buttom_out);
                } else {
                    submitAttachment(false);
                }
                break;
            case R.id.product_properties_add_cart:
                if (!SESSION.getInstance().getIsLogin()) {
                    Intent intent = new Intent(this, UserLoginActivity.class);
                    startActivity(intent);
                    this.overridePendingTransition(R.anim.push_buttom_in, R.anim.push_buttom_out);
                } else {
                    submitAttachment(false);
                }
                break;
            case R.id.product_properties_buy_now:
                if (!SESSION.getInstance().getIsLogin()) {
                    Intent intent = new Intent(this, UserLoginActivity.class);
                    startActivity(intent);
                    this.overridePendingTransition(R.anim.push_buttom_in, R.anim.push_buttom_out);
                } else {
                    submitAttachment(true);
                }
                break;
            // An empty field becomes "1" first. At 1 or below the toast shows and nothing changes.
            // Otherwise the count drops by one; the setText also triggers the watcher, and setAttr
            // then refreshes price and summary.
            case R.id.product_properties_subtract:
                if (mFooterEdit.getText().toString().equals("")) {
                    mFooterEdit.setText("1");
                }

                int editCount = Integer.valueOf(mFooterEdit.getText().toString());
                if (editCount <= 1) {
                    ToastUtil.toastShow(this, getResources().getString(R.string.the_goods_cant_minus));
                    return;
                }
                editCount--;
                mFooterEdit.setText("" + editCount);
                mFooterEdit.setSelection(mFooterEdit.getText().toString().length());
                setAttr();
                break;
            case R.id.product_properties_add:
                if (mFooterEdit.getText().toString().equals("")) {
                    mFooterEdit.setText("1");
                }
                editCount = Integer.valueOf(mFooterEdit.getText().toString());
                // The limit is mProductTotalCount, which is the matched stock entry's number after
                // checkAttachment. With a bound of 3 and a count of 3, the tap only shows the
                // stock toast.
                if (editCount >= mProductTotalCount) {
                    ToastUtil.toastShow(this, getResources().getString(R.string.product_stock_error));
                    return;
                }
                editCount++;
                mFooterEdit.setText("" + editCount);
                mFooterEdit.setSelection(mFooterEdit.getText().toString().length());
                setAttr();
                break;
        }
    }

    /**
     * Submission is blocked only when the product has properties and no stock entry matches. The
     * toast differs depending on whether anything was selected. Products without properties always
     * proceed. An empty count field is filled with 1 first, as the other paths treat it.
     */
    private void submitAttachment(boolean isFastBuy) {
        if (mFooterEdit.getText().toString().equals("")) {
            mFooterEdit.setText("1");
        }
        String stockId = checkAttachment();
        if (stockId == null && mProduct.properties.size() != 0) {
            if (mAttachmentList.size() == 0) {
                ToastUtil.toastShow(this, getResources().getString(R.string.select_attachmen));
            } else {
                ToastUtil.toastShow(this, getResources().getString(R.string.stock_error));
            }
        } else {
            // The sheet closes before dispatch. NORMAL follows the button that was tapped, SURE
            // always adds to the cart, and BUY always goes to the order screen.
            finish();
            if (mButtonType == BUTTON_TYPE_NORMAL) {
                if (isFastBuy) {
                    fastBuy();
                } else {
                    addCart();
                }
            } else if (mButtonType == BUTTON_TYPE_SURE) {
                addCart();
            } else if (mButtonType == BUTTON_TYPE_BUY) {
                fastBuy();
            }
        }
    }

    /**
     * Posts 10045 with the selection and the parsed count. Unlike saveAttr, it puts no add_cart
     * flag into the bundle. submitAttachment has already turned an empty field into "1".
     */
    private void addCart() {
        Message msgAdd = new Message();
        msgAdd.what = 10045;
        Bundle bundle = new Bundle();
        bundle.putSerializable("property", (Serializable) mAttachmentList);
        bundle.putInt("num", Integer.valueOf(mFooterEdit.getText().toString()));
        msgAdd.setData(bundle);
        EventBus.getDefault().post(msgAdd);
    }

    /**
     * Builds a one-item order and opens the confirm screen. With B2B2C enabled and a matched stock
     * entry, the price is that entry's goods_attr_price, or 0 when empty, plus the attr_price of
     * each selected multiselect attribute, as setAttr shows it. Otherwise it starts from
     * current_price, or price when that is empty, and adds each attr_price, skipping empty ones.
     * For example, "20" plus "3.5" and "" gives 23.5.
     */
    private void fastBuy() {
        String property = "";
        // The base price is parsed here, so a price string that is not numeric throws before any
        // matching.
        Double price = Double.valueOf(TextUtils.isEmpty(mProduct.current_price) ? mProduct.price : mProduct.current_price);

        String stockId = checkAttachment();
        if (AppDataCenter.getInstance().isB2B2CEnable()) {
            if (stockId != null) {
                for (int i = 0; i < mProduct.stock.size(); i++) {
                    if (stockId.equals(mProduct.stock.get(i).id)) {
                        if (TextUtils.isEmpty(mProduct.stock.get(i).goods_attr_price)) {
                            price = 0.0;
                        } else {
                            price = Double.valueOf(mProduct.stock.get(i).goods_attr_price);
                        }
                        break;
                    }
                }
                for (PRODUCT_SELECT_ATTACHMENT attachment : mAttachmentList) {
                    if (attachment.attribute.is_multiselect && !TextUtils.isEmpty(attachment.attribute.attr_price)) {
                        // Each addition is rounded to two places half-up, so 0.1 plus 0.2 gives
                        // 0.3 and not 0.30000000000000004.
                        price = new BigDecimal(price + Double.valueOf(attachment.attribute.attr_price)).setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue();
                    }
                }
            } else {
                for (int i = 0; i < mAttachmentList.size(); i++) {
                    String attr_price = mAttachmentList.get(i).attribute.attr_price;
                    if (TextUtils.isEmpty(attr_price)) {
                        continue;
                    } else {
                        price += Double.valueOf(attr_price);
                        BigDecimal b = new BigDecimal(price).setScale(2, BigDecimal.ROUND_HALF_UP);
                        price = b.doubleValue();
                    }
                }
            }

            // Pairs each selected attribute with the name of the property that holds its id, so a
            // multiselect property with none or several picks shifts nothing.
            for (int i = 0; i < mAttachmentList.size(); i++) {
                for (int j = 0; j < mProduct.properties.size(); j++) {
                    if (mProduct.properties.get(j).id.equals(mAttachmentList.get(i).propertiesId)) {
                        property += mProduct.properties.get(j).name + ":" + mAttachmentList.get(i).attribute.attr_name + " ";
                    }
                }
            }

        } else {
            // Without B2B2C, the property text is just the attribute names, each followed by a
            // space, for example "Red XL ".
            for (int i = 0; i < mAttachmentList.size(); i++) {
                property += mAttachmentList.get(i).attribute.attr_name + " ";
                if (!TextUtils.isEmpty(mAttachmentList.get(i).attribute.attr_price)) {
                    price += Double.valueOf(mAttachmentList.get(i).attribute.attr_price);
                    BigDecimal b = new BigDecimal(price).setScale(2, BigDecimal.ROUND_HALF_UP);
                    price = b.doubleValue();
                }
            }
        }

        CART_GOODS goods = new CART_GOODS();
        goods.product = mProduct;
        goods.amount = Integer.valueOf(mFooterEdit.getText().toString());
        goods.property = property;
        // The price goes out as the double's string, so 23.5 becomes "23.5" and 20 becomes "20.0".
        goods.price = String.valueOf(price);
        // This is the matched stock id, or null when nothing matched. The second call also
        // refreshes the stock bound and label.
        goods.attrs = checkAttachment();

        List<CART_GOODS> goodsList  = new ArrayList<>();
        goodsList.add(goods);

        // The order screen gets type 2, the product's shop, the single-item list and the selected
        // attributes as a serializable ArrayList.
        Intent intent = new Intent(this, OrderConfirmActivty.class);
        intent.putExtra("type", 2);
        intent.putExtra("shop_id", mProduct.shop);

        intent.putExtra("cart", (Serializable) goodsList);

        ArrayList<PRODUCT_ATTRIBUTE> attachmentList = new ArrayList<>();
        for (PRODUCT_SELECT_ATTACHMENT productAttribute : mAttachmentList) {
            attachmentList.add(productAttribute.attribute);
        }
        intent.putExtra("attachment", attachmentList);
        startActivity(intent);
        this.overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);


        // After the order screen is started, 10077 carries the same selection and count that
        // addCart would post under 10045.
        Message fastBuyMsg = new Message();
        fastBuyMsg.what = 10077;
        Bundle bundle = new Bundle();
        bundle.putSerializable("property", (Serializable) mAttachmentList);
        bundle.putInt("num", Integer.valueOf(mFooterEdit.getText().toString()));
        fastBuyMsg.setData(bundle);
        EventBus.getDefault().post(fastBuyMsg);
    }

    /**
     * Finds the stock entry that fits the selection. Multiselect attributes are ignored, and each
     * entry's goods_attr is split on '|'. An entry matches when it has exactly as many ids as
     * there are selected ids and contains all of them. Selected "3" and "7" match "7|3" but not
     * "3|7|9". The first match wins, and mProduct.stock is searched, not the filtered mStock. With
     * no single-select selection nothing matches, because splitting any goods_attr yields at least
     * one element.
     */
    private String checkAttachment() {
        String stockId = null;
        int stockNumber = 0;
        List<String> selectedIds = new ArrayList<>();
        for (int i = 0; i < mAttachmentList.size(); i++) {
            if (!mAttachmentList.get(i).attribute.is_multiselect) {
                selectedIds.add(mAttachmentList.get(i).attribute.id);
            }
        }

        for (int i = 0; i < mProduct.stock.size(); i++) {
            List<String> stockAttrIds = new ArrayList<>();
            String[] ids = mProduct.stock.get(i).goods_attr.split("\\|");
            if (ids.length == selectedIds.size()) {
                for (int j = 0; j < ids.length; j++) {
                    stockAttrIds.add(ids[j]);
                }
                if (stockAttrIds.containsAll(selectedIds)) {
                    stockId = mProduct.stock.get(i).id;
                    stockNumber = mProduct.stock.get(i).stock_number;
                    break;
                }
            }
        }

        // Each call also updates the quantity bound and the stock label, so callers get that
        // refresh as a side effect of asking for the id.
        if (stockId != null) {
            mMaxStockNumber = stockNumber;
            mProductTotalCount = stockNumber;
            mProductCount.setText(getResources().getString(R.string.stock) + mProductTotalCount + getResources().getString(R.string.a_unit));
        } else {
            mProductTotalCount = mProduct.good_stock;
            mProductCount.setText(getResources().getString(R.string.stock) + mProductTotalCount + getResources().getString(R.string.a_unit));
        }
        return stockId;
    }

    /**
     * Recomputes the displayed price, the selection summary and the minus icon from
     * mAttachmentList and the count field. It may also lower the count to the matched entry's
     * stock.
     */
    private void setAttr() {
        String attrNames = "";
        String stockId = null;
        double attrPrice = 0;
        stockId = checkAttachment();
        String price;
        if (mProduct.current_price != null && mProduct.current_price.length() > 0) {
            price = mProduct.current_price;
        } else {
            price = mProduct.price;
        }

        // With a matched entry, the shown price is that entry's goods_attr_price plus the
        // multiselect attributes' attr_price values, not current_price. For example, "30" plus
        // "2.5" shows 32.5.
        if (stockId != null) {
            for (int i = 0; i < mProduct.stock.size(); i++) {
                if (stockId.equals(mProduct.stock.get(i).id)) {
                    if (TextUtils.isEmpty(mProduct.stock.get(i).goods_attr_price)) {
                        attrPrice = 0;
                    } else {
                        attrPrice = Double.valueOf(mProduct.stock.get(i).goods_attr_price);
                    }
                    break;
                }
            }

            for (int i = 0; i < mAttachmentList.size(); i++) {
                PRODUCT_ATTRIBUTE productAttribute = mAttachmentList.get(i).attribute;
                if (productAttribute.is_multiselect) {
                    String attr_price = productAttribute.attr_price;
                    if (!TextUtils.isEmpty(attr_price)) {
                        attrPrice += Double.valueOf(attr_price);
                        BigDecimal b = new BigDecimal(attrPrice).setScale(2, BigDecimal.ROUND_HALF_UP);
                        attrPrice = b.doubleValue();
                    }
                }
            }
            mTotalPrice.setText(getResources().getString(R.string.RMB_one) + Utils.formatBalance(String.valueOf(attrPrice)));
        } else {
            // With no match, attrPrice is built from the selected attributes' attr_price values,
            // rounded to two places after each addition.
            for (int i = 0; i < mAttachmentList.size(); i++) {
                String attr_price = mAttachmentList.get(i).attribute.attr_price;
                if (TextUtils.isEmpty(attr_price)) {
                    attrPrice = 0;
                } else {
                    attrPrice += Double.valueOf(attr_price);
                    BigDecimal b = new BigDecimal(attrPrice).setScale(2, BigDecimal.ROUND_HALF_UP);
                    attrPrice = b.doubleValue();
                }
            }

            // A nonzero attribute sum is added to the base price rounded to two places, so
            // "19.999" plus 5 shows 25.0. A zero sum shows the base string as it is.
            if (attrPrice != 0) {
                BigDecimal num = new BigDecimal(price).setScale(2, BigDecimal.ROUND_HALF_UP);
                double productPrice = num.doubleValue();
                mTotalPrice.setText(getResources().getString(R.string.RMB_one) + Utils.formatBalance(String.valueOf(productPrice + attrPrice)));
            } else {
                mTotalPrice.setText(getResources().getString(R.string.RMB_one) + Utils.formatBalance(String.valueOf(price)));
            }
        }

        // Each attribute name is followed by the comma resource, so the summary keeps a trailing
        // separator before the count label.
        for (int i = 0; i < mAttachmentList.size(); i++) {
            attrNames += mAttachmentList.get(i).attribute.attr_name + getResources().getString(R.string.comma);
        }

        // The count is cut to the matched entry's stock_number only when an entry matched; a
        // product with no match keeps the typed count.
        if (stockId != null) {
            if (Integer.parseInt(mFooterEdit.getText().toString()) > mMaxStockNumber) {
                ToastUtil.toastShow(ProductPropertiesActivity.this, ProductPropertiesActivity.this.getResources().getString(R.string.product_stock_error));
                mAttr.setText(attrNames + getResources().getString(R.string.count) + mMaxStockNumber);
                mFooterEdit.setText(mMaxStockNumber + "");
            }
        }

        // The "selected" prefix appears only when at least one attribute is chosen; otherwise only
        // the count label and value show.
        if (attrNames.length() > 0) {
            attrNames = getResources().getString(R.string.selected) + attrNames;
        }
        mAttr.setText(attrNames + getResources().getString(R.string.count) + mFooterEdit.getText().toString());

        // The minus icon turns gray at 1 or below, matching the lower limit that the subtract
        // button enforces.
        if (Integer.valueOf(mFooterEdit.getText().toString()) <= 1) {
            mFooterSubtract.setImageResource(R.drawable.minus_gray);
        } else {
            mFooterSubtract.setImageResource(R.drawable.minus);
        }
    }

    /**
     * Every event is cast to Message, and only 10064 is handled. It reloads this product's
     * selection from PropertiesDataCenter, fills an empty count field with 1 and refreshes the
     * views. mChildAdapter exists only if initData ran, which requires mProduct to be non-null.
     */
    public void onEvent(Object object) {
        Message msg = (Message) object;
        if (msg.what == 10064) {
            mAttachmentList = PropertiesDataCenter.getInstance().getAttachmentList(mProduct);
            if (mFooterEdit.getText().toString().equals("")) {
                mFooterEdit.setText("1");
            }
            setAttr();
            mChildAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Posts the same 10045 message as addCart, but an empty count field is sent as 1 and add_cart
     * is set to false.
     */
    private void saveAttr() {
        Message msgAdd = new Message();
        msgAdd.what = 10045;
        Bundle bundle = new Bundle();
        bundle.putSerializable("property", (Serializable) mAttachmentList);
        if (TextUtils.isEmpty(mFooterEdit.getText().toString())) {
            bundle.putInt("num", 1);
        } else {
            bundle.putInt("num", Integer.valueOf(mFooterEdit.getText().toString()));
        }
        bundle.putBoolean("add_cart", false);
        msgAdd.setData(bundle);
        EventBus.getDefault().post(msgAdd);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back works like the close icon: the selection is saved first, and the key is consumed.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            saveAttr();
            finish();
            return true;
        }

        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void finish() {
        // finish is overridden so every close, including the one in submitAttachment, uses the
        // slide-up animation.
        super.finish();
        this.overridePendingTransition(R.anim.push_up_in, R.anim.push_up_out);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The check mirrors the guarded register in onCreate, so unregister runs only for a
        // registered activity.
        if (EventBus.getDefault().isregister(this)) {
            EventBus.getDefault().unregister(this);
        }
    }
}
