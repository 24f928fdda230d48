/*
 * Two-pane category browser: main categories in the left list, and the selected category's
 * subcategories with a header in the right list. bindData stores the shop id in a static field and
 * runs init. init wires the views and adapters, requests the main categories when the network is
 * up, shows the no-network layout otherwise, and reads cached JSON when the shop id is null. A
 * network response, the cache and a main-list click all do the same thing: refill subList from one
 * main category, set the header, and notify the sub adapter. The reload button repeats the network
 * check and request.
 */
package module.brarilia.view;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.os.Message;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import appcore.model.AppDataCenter;
import appcore.model.ThemeCenter;

import com.modernretail.childrenhome.R;

import foundation.eventbus.EventBus;
import foundation.helper.NetUtil;
import foundation.network.wrapper.HttpApi;
import foundation.network.wrapper.HttpApiResponse;

import java.util.ArrayList;

import module.brarilia.adapter.MainGoodsAdapter;
import module.tradecore.adapter.SubGoodsAdapter;

import org.json.JSONException;
import org.json.JSONObject;

import brarilia.model.ProductCategoryModel;
import brarilia.protocol.CATEGORY;
import brarilia.protocol.EcCategoryListApi;
import brarilia.protocol.EcCategoryListResponse;

import uikit.component.MyProgressDialog;

public class GoodsCategoryView extends LinearLayout implements HttpApiResponse, View.OnClickListener{

	private Context mContext;
	/**
	 * The adapters are built over these two lists. Every update clears and refills the lists in
	 * place, then notifies the adapters, rather than assigning new lists.
	 */
	public MainGoodsAdapter mMainGoodsAdapter;
	private SubGoodsAdapter mSubGoodsAdapter;
	public ListView mMainListView;
    private ListView mSubListView;
	private TextView mReload;
	private ImageView mEmptyLayout_image;
	private TextView mEmptyLayout_text;
	private View mNonetLayout,mWorkLayout,mEmptyLayout,mListLayout;
	private ArrayList<CATEGORY> mainList = new ArrayList<>();
	private ArrayList<CATEGORY> subList = new ArrayList<>();
	/**
	 * Static, so it is shared by every instance. It is set in bindData, reused by reload, and a
	 * null value makes init load the cached categories.
	 */
	public static String mShopId = null;
    private MyProgressDialog mProDialog;

	private ProductCategoryModel mProductCategoryModel;
    private GoodsCategoryHeaderView mSubListHeader;


	public GoodsCategoryView(Context context) {
        super(context);
        mContext = context;
    }
	
    public GoodsCategoryView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
    }
    
    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    public GoodsCategoryView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        mContext = context;
    }
    
    @Override
    protected void onFinishInflate() {
    	super.onFinishInflate();
    }
    
    public void bindData(String shopId) {
    	// Set before init because init reads it for the request and the cache check.
    	GoodsCategoryView.mShopId = shopId;
		init();
    }

    private void init() {
        mProDialog = new MyProgressDialog(mContext);
        mProductCategoryModel = new ProductCategoryModel(mContext);

        mWorkLayout  = findViewById(R.id.category_work_layout);
        mNonetLayout = findViewById(R.id.no_network);
        mReload = (TextView) findViewById(R.id.not_network_reload);
        mListLayout = findViewById(R.id.list_layout);
        mEmptyLayout = findViewById(R.id.no_categories);
        mEmptyLayout_image = (ImageView) findViewById(R.id.no_categories_image);
        mEmptyLayout_text = (TextView) findViewById(R.id.no_categories_text);
        mMainListView = (ListView) findViewById(R.id.category_mainlist);
        mSubListView = (ListView) findViewById(R.id.category_sublist);
        // The header layout's root must be a GoodsCategoryHeaderView. It is added as
        // non-selectable, so sub-list position 0 is the header and items start at 1.
        mSubListHeader = (GoodsCategoryHeaderView)View.inflate(mContext,R.layout.header_category_goods,null);
        mSubListView.addHeaderView(mSubListHeader,null,false);

        int roundRadius = 8;
        int fillColor = ThemeCenter.getInstance().getPrimaryColor();
        GradientDrawable gd = new GradientDrawable();//创建drawable
        gd.setColor(fillColor);
        gd.setCornerRadius(roundRadius);
        // The empty-state icon, text size and text colour come from ThemeCenter, not from the
        // layout.
        mEmptyLayout_image.setImageBitmap(ThemeCenter.getInstance().getClassifyEmptyIcon());
        mEmptyLayout_text.setTextSize(ThemeCenter.getInstance().getH2Size());
        mEmptyLayout_text.setTextColor(ThemeCenter.getInstance().getTextColor());

        mReload.setOnClickListener(this);
        mSubListView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);

        mMainGoodsAdapter = new MainGoodsAdapter(mContext, mainList);
        mSubGoodsAdapter = new SubGoodsAdapter(mContext, subList);

        mMainListView.setAdapter(mMainGoodsAdapter);
        mSubListView.setAdapter(mSubGoodsAdapter);


        // Highlights the first main item ahead of any data, matching the updates that always show
        // mainList.get(0)'s subcategories first.
        mMainGoodsAdapter.setSelectItem(0);
        // With a connection, this view is the callback for the request and the progress dialog
        // shows during it. Without one, only the no-network layout is visible until reload
        // succeeds.
        if (NetUtil.checkNet(mContext)) {
            mNonetLayout.setVisibility(View.GONE);
            mWorkLayout.setVisibility(View.VISIBLE);
            mProductCategoryModel.getMainGoods(this, mShopId, mProDialog.mDialog);
        } else {
            mWorkLayout.setVisibility(View.GONE);
            mNonetLayout.setVisibility(View.VISIBLE);
        }

        mMainListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> arg0, View view, int position, long arg3) {
                // Highlights the clicked main item, then shows that category's subcategories.
                mMainGoodsAdapter.setSelectItem(position);
                mMainGoodsAdapter.notifyDataSetChanged();
                // The main list has no header, so position indexes mainList directly.
                // category.categories must not be null.
                CATEGORY category = mainList.get(position);
                selecrMainCategory = category.id;
                subList.clear();
                subList.addAll(category.categories);
                mSubListHeader.setData(category);
                // Passes the category's isLevelMoreThanTwo result to the sub adapter along with
                // the refresh.
                mSubGoodsAdapter.notifyDataSetChanged(category.isLevelMoreThanTwo());
            }

        });

        mSubListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            }
        });
        
        // Cached data fills the lists right away. If the request started above later succeeds,
        // OnHttpResponse clears and refills them with the network result.
        if(mShopId==null)readCache();
    }
    
    @Override
	public void OnHttpResponse(HttpApi api) {
		// Reads the categories from the model, not from the api object. For example, three main
		// categories whose first has five children give a three-row main list, five subcategory
		// rows, and a header with the first category's desc.
		if(api.getClass() == EcCategoryListApi.class){
            mainList.clear();
            mainList.addAll(mProductCategoryModel.mainCategories);
            // An empty result shows the empty-state layout in place of both lists.
            if(mainList.size()==0){
                mEmptyLayout.setVisibility(View.VISIBLE);
                mListLayout.setVisibility(View.GONE);
            }else{
                selecrMainCategory = mainList.get(0).id;
                mMainGoodsAdapter.notifyDataSetChanged();
                mEmptyLayout.setVisibility(View.GONE);
                mListLayout.setVisibility(View.VISIBLE);
                subList.clear();
                subList.addAll(mainList.get(0).categories);
                mSubListHeader.setData(mainList.get(0));
                mSubGoodsAdapter.notifyDataSetChanged(mainList.get(0).isLevelMoreThanTwo());
            }

        }
	}
    
    public void onEvent(Object event) {
    	// Every delivered event is cast to Message, so any other event type posted to this
    	// subscriber throws ClassCastException.
    	Message msg = (Message) event;
        if (msg.what == 10007) {
        }
    }
	
    //注册事件
    public void registerEventBus() {
        // Checking first keeps repeated calls from registering this view twice.
        if(!EventBus.getDefault().isregister(this)){
            EventBus.getDefault().register(this);
        }
    }
    
    //取消注册事件
    public void unregisterEventBus() {	
    	// Unregisters only if registered, so calling this before registerEventBus is harmless.
    	if(EventBus.getDefault().isregister(this)){
            EventBus.getDefault().unregister(this);
        }
    }
    
    /**
     * Rebuilds the category list from the JSON string stored in AppDataCenter, the same way a
     * network response would. A null string does nothing. A JSONException is printed before the
     * lists are cleared, so what is shown stays unchanged.
     */
    private void readCache(){
    	String jo = AppDataCenter.getInstance().getProductCategory();
		if(jo != null){
			try {
				JSONObject json =	 new JSONObject(jo);
				EcCategoryListResponse response = new EcCategoryListResponse();
				response.fromJson(json);

                mainList.clear();
                mainList.addAll(response.categories);
                if(mainList.size()>0){
                    selecrMainCategory = mainList.get(0).id;
                    mMainGoodsAdapter.notifyDataSetChanged();
                    mEmptyLayout.setVisibility(View.GONE);
                    mListLayout.setVisibility(View.VISIBLE);
                    subList.clear();
                    subList.addAll(mainList.get(0).categories);
                    mSubListHeader.setData(mainList.get(0));
                    mSubGoodsAdapter.notifyDataSetChanged(mainList.get(0).isLevelMoreThanTwo());
                }else{
                    mEmptyLayout.setVisibility(View.VISIBLE);
                    mListLayout.setVisibility(View.GONE);
                }

			} catch (JSONException e) {
				e.printStackTrace();
			}  
		}
    }

    /**
     * Id of the main category whose subcategories are on screen. It is written on the first load
     * and on every main-list click.
     */
    private String selecrMainCategory ;
	@Override
    public void onClick(View v) {
    	switch(v.getId()){
        case R.id.not_network_reload:
            if (NetUtil.checkNet(mContext)) {
                mNonetLayout.setVisibility(View.GONE);
                mWorkLayout.setVisibility(View.VISIBLE);
                // Retries with the same static shop id and callback as init.
                mProductCategoryModel.getMainGoods(this, mShopId, mProDialog.mDialog);
            } else {
            	 mWorkLayout.setVisibility(View.GONE);
                 mNonetLayout.setVisibility(View.VISIBLE);
            }
            break;
    	}
    	
    }
    

}
