/*
 * Requests the brand list when its view is created and binds the result to the recommendation
 * view.
 */
package module.tradecore.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.modernretail.childrenhome.R;

import foundation.network.wrapper.HttpApi;
import foundation.network.wrapper.HttpApiResponse;

import module.brarilia.view.BrandRecommendView;

import brarilia.model.BrandListModel;

/** The recommended brands; a brand opens its goods list. */
public class RecommendBrandListFragment extends Fragment implements HttpApiResponse {

    private BrandRecommendView mBrandView;
    private BrandListModel mBrandListModel;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_recommend_brand, container, false);
        ((TextView) view.findViewById(R.id.user_top_view_title)).setText(R.string.recommend_brand);
        // Back closes the whole host activity, not just this fragment.
        view.findViewById(R.id.user_top_view_back).setOnClickListener(v -> getActivity().finish());
        mBrandView = (BrandRecommendView) view.findViewById(R.id.brand_recommend_view);
        mBrandListModel = new BrandListModel(getActivity());
        // The request runs on every view creation, so returning after the view was destroyed
        // fetches the list again.
        mBrandListModel.getBrandList(this);
        return view;
    }

    @Override
    public void OnHttpResponse(HttpApi api) {
        // Every response is taken as the brand list without checking its type, since this fragment
        // issues no other request.
        mBrandView.bindData(mBrandListModel.brands);
    }
}
