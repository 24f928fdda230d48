/*
 * Shows a grid of recommended brands and hides itself when there are none. The grid is looked up
 * in onFinishInflate, so the view must come from a layout containing that child. bindData creates
 * the adapter on the first non-empty list and later swaps in new lists. OnHttpResponse does
 * nothing.
 */
package module.brarilia.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import com.modernretail.childrenhome.R;

import foundation.helper.NoScrollGridView;
import foundation.network.wrapper.HttpApi;
import foundation.network.wrapper.HttpApiResponse;

import java.util.ArrayList;

import module.brarilia.adapter.BrandListAdapter;

import brarilia.protocol.BRAND;

public class BrandRecommendView extends LinearLayout implements HttpApiResponse {

    private NoScrollGridView mGirdView;
    private Context mContext;
    private ArrayList<BRAND> mBrands;
    private BrandListAdapter mBrandListAdapter;
    /**
     * Every constructor chains to the three-argument one with a default style of 0, so mContext is
     * always set.
     */
    public BrandRecommendView(Context context) {
        this(context,null);
    }

    public BrandRecommendView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BrandRecommendView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mContext = context;
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        initView();
    }

    private void initView(){
        mGirdView = (NoScrollGridView) findViewById(R.id.brand_recommend_gridview);
    }

    /**
     * brands must not be null because its size is read. An empty list only sets GONE and leaves
     * the adapter holding its old items.
     */
    public void bindData(ArrayList<BRAND> brands){
        this.mBrands = brands;
        if(mBrands.size()>0){
            setVisibility(VISIBLE);
            if(mBrandListAdapter==null){
                mBrandListAdapter = new BrandListAdapter(mContext,mBrands);
                mGirdView.setAdapter(mBrandListAdapter);
            }else{
                // Reuses the adapter already attached to the grid by replacing its public list
                // field and notifying it.
                mBrandListAdapter.mBrands = mBrands;
                mBrandListAdapter.notifyDataSetChanged();
            }
        }else{
            setVisibility(GONE);
        }
    }

    @Override
    public void OnHttpResponse(HttpApi api) {

    }
}
