/*
 * Inflates the category tab and strips its search bar down to the keyword field. That field
 * becomes a button that opens SearchActivity, and the category view is bound with no shop.
 * GoodsCategoryView.mShopId is a static shared with other screens, so it is reset to null whenever
 * this tab becomes visible, either on resume or by being shown.
 */
package module.home.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.modernretail.childrenhome.R;

import module.brarilia.activity.SearchActivity;
import module.brarilia.view.GoodsCategoryView;

/** The "分类" tab: the global category browser under a search box that opens the search home. */
public class CategoryTabFragment extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_category_tab, container, false);
        view.findViewById(R.id.search_back).setVisibility(View.GONE);
        view.findViewById(R.id.cancle).setVisibility(View.GONE);
        view.findViewById(R.id.search_type).setVisibility(View.GONE);
        View keyword = view.findViewById(R.id.search_keyword);
        // The field is made non-focusable, so a tap opens search instead of the keyboard.
        keyword.setFocusable(false);
        keyword.setOnClickListener(v -> startActivity(new Intent(getActivity(), SearchActivity.class)));
        ((GoodsCategoryView) view.findViewById(R.id.goods_category_view)).bindData(null);
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        GoodsCategoryView.mShopId = null;
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        if (!hidden) {
            GoodsCategoryView.mShopId = null;
        }
    }
}
