/*
 * Search landing screen that shows recent searches and server-supplied hot keywords as tappable
 * tags; each tag opens SearchResultActivity with a keyword and an isgoods flag. initView themes
 * the views and, when online, asks HotSearchModel for hot keywords, and OnHttpResponse then
 * rebuilds both the hot tags and the history tags. History lives in the local SEARCH_RECORD table.
 * Tapping a hot tag saves a row, refreshSearchRecord reloads the newest five on every resume, and
 * the clear button deletes them all. EventBus messages can close the hosting activity or fill the
 * search bar.
 */
package module.brarilia.fragment;

import android.content.Intent;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import appcore.model.ThemeCenter;

import com.modernretail.childrenhome.R;

import foundation.activeandroid.query.Delete;
import foundation.activeandroid.query.Select;
import foundation.eventbus.EventBus;
import foundation.helper.NetUtil;
import foundation.network.wrapper.HttpApi;
import foundation.network.wrapper.HttpApiResponse;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import module.tradecore.activity.SearchResultActivity;
import module.brarilia.adapter.SearchRecordAdapter;
import module.brarilia.view.HotSearchFlowView;
import module.brarilia.view.SearchBarView;

import brarilia.model.HotSearchModel;
import brarilia.protocol.ENUM_KEYWORD_TYPE;
import brarilia.protocol.EcSearchKeywordListApi;
import brarilia.protocol.KEYWORD;
import brarilia.protocol.SEARCH_RECORD;

import uikit.component.ToastUtil;

/**
 * 搜索主页
 */
public class SearchFragment extends Fragment implements View.OnClickListener, HttpApiResponse {

    private View mView;
    private ListView mListViewRecord;
    private HotSearchFlowView mGoodsFlowView, mShopsFlowView, mHistoryFlowView;
    private SearchBarView mSearchView;
    private ArrayList<String> mRecords = new ArrayList<String>();
    private ImageView mSearchBack, mSearchIcon, mClearSearch, mHistoryImg, mHotImg;
    private SearchRecordAdapter mRecordsAdapter;
    private View mRecordLayout, mHotGoodsLayout, mHotShopsLayout, mNonetLayout;
    private TextView mReload, mHistoryTitle, mHotGoodsLayout_title, mHotShopsLayout_title;
    private ImageView mTransView;
    private HotSearchModel mHotSearchModel;
    /**
     * Holds the rows from the last refreshSearchRecord. Each history tag stores its index into
     * this list, so the list and the tags must always be rebuilt together.
     */
    private List<SEARCH_RECORD> mSearch_records = new ArrayList<SEARCH_RECORD>();
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        mView = inflater.inflate(R.layout.fragment_home_search, null);
        mView.setOnClickListener(null);
        // The guard keeps a recreated view from registering the same fragment twice. The fragment
        // is unregistered only in onDestroy, so events can arrive while it is paused.
        if (!EventBus.getDefault().isregister(this)) {
            EventBus.getDefault().register(this);
        }
        initView();

        return mView;
    }

    private void initView() {

        mHotSearchModel = new HotSearchModel(getActivity());

        mTransView = (ImageView) mView.findViewById(R.id.trans_view);
        mSearchView = (SearchBarView) mView.findViewById(R.id.home_search_view);
        mGoodsFlowView = (HotSearchFlowView) mView.findViewById(R.id.goods_flowlayout);
        mShopsFlowView = (HotSearchFlowView) mView.findViewById(R.id.shops_flowlayout);
        mHistoryFlowView = (HotSearchFlowView) mView.findViewById(R.id.history_flow_view);

        mSearchIcon = (ImageView) mSearchView.findViewById(R.id.search_icon);
        mSearchBack = (ImageView) mSearchView.findViewById(R.id.search_back);
        mListViewRecord = (ListView) mView.findViewById(R.id.listView_record);

        mRecordLayout = mView.findViewById(R.id.search_record_layout);
        mHotGoodsLayout = mView.findViewById(R.id.hotgoods_layout);
        mHotGoodsLayout_title = (TextView) mView.findViewById(R.id.hotgoods_layout_title);
        mHotShopsLayout = mView.findViewById(R.id.hotshops_layout);
        mHotShopsLayout_title = (TextView) mView.findViewById(R.id.hotshop_name);
        mNonetLayout = mView.findViewById(R.id.no_network);
        mClearSearch = (ImageView) mView.findViewById(R.id.clear_record);
        mHistoryImg = (ImageView) mView.findViewById(R.id.his_img);
        mHistoryTitle = (TextView) mView.findViewById(R.id.historygoods_layout_title);
        mHotImg = (ImageView) mView.findViewById(R.id.hot_img);
        mReload = (TextView) mView.findViewById(R.id.not_network_reload);

        mTransView.setVisibility(View.INVISIBLE);
        mNonetLayout.setVisibility(View.GONE);
        mSearchIcon.setVisibility(View.GONE);
        mSearchBack.setVisibility(View.GONE);

        // Corner radius in pixels for the reload button's rounded background in the primary
        // colour.
        final int radius = 8;
        int color = ThemeCenter.getInstance().getPrimaryColor();
        GradientDrawable gd = new GradientDrawable();
        gd.setColor(color);
        gd.setCornerRadius(radius);
        mReload.setBackground(gd);

        mHistoryTitle.setTextSize(ThemeCenter.getInstance().getH3Size());
        mHistoryTitle.setTextColor(ThemeCenter.getInstance().getTextLightColor());
        mHotGoodsLayout_title.setTextSize(ThemeCenter.getInstance().getH3Size());
        mHotGoodsLayout_title.setTextColor(ThemeCenter.getInstance().getTextLightColor());
        mHotShopsLayout_title.setTextSize(ThemeCenter.getInstance().getH3Size());
        mHotShopsLayout_title.setTextColor(ThemeCenter.getInstance().getTextLightColor());

        mHistoryImg.setImageBitmap(ThemeCenter.getInstance().getHistorySearchIcon());
        mClearSearch.setImageBitmap(ThemeCenter.getInstance().getDeleteSearchIcon());
        mHotImg.setImageBitmap(ThemeCenter.getInstance().getHotIcon());

        mClearSearch.setOnClickListener(this);
        mReload.setOnClickListener(this);
        //搜索控件
        mSearchView.bindData(null, true, true, false);

        // The hot keyword request is sent only when connected. Otherwise the no-network panel is
        // shown, and nothing is fetched until the reload button is tapped.
        if (NetUtil.checkNet(getActivity())) {
            mNonetLayout.setVisibility(View.GONE);
            mHotSearchModel.getHotSearch(this);
        } else {
            mNonetLayout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Every event delivered here is cast to Message, so anything posted to this subscriber must be
     * a Message. Codes other than the three below are ignored.
     */
    public void onEvent(Object event) {
        Message msg = (Message) event;
        // 10001 closes the hosting activity. 10074 and 10076 both put msg.obj, which must be a
        // String, into the search bar and differ only in the flag passed to changeType.
        if (msg.what == 10001) {
            getActivity().finish();
        } else if (msg.what == 10074) {
            mSearchView.setSearchKeyWord((String) msg.obj);
            mSearchView.changeType(true);
        } else if (msg.what == 10076) {
            mSearchView.setSearchKeyWord((String) msg.obj);
            mSearchView.changeType(false);

        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloading on every resume shows searches that were saved while SearchResultActivity was
        // on top.
        refreshSearchRecord();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Paired with the guarded register in onCreateView, so unregistering is skipped if
        // registration never happened.
        if (EventBus.getDefault().isregister(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    @Override
    public void OnHttpResponse(HttpApi api) {

        if (api.getClass() == EcSearchKeywordListApi.class) {
            // Margins are in pixels: 30 to the right of each tag and 10 above it, the same spacing
            // the history tags use.
            ViewGroup.MarginLayoutParams lp = new ViewGroup.MarginLayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            lp.leftMargin = 0;
            lp.rightMargin = 30;
            lp.topMargin = 10;
            lp.bottomMargin = 0;

            // Clearing first keeps a repeated response, for example after reload, from stacking
            // duplicate tags.
            mGoodsFlowView.removeAllViews();
            mShopsFlowView.removeAllViews();
            // History is refreshed here too, so both sections are rebuilt in one pass when the hot
            // keywords arrive.
            refreshSearchRecord();


            // An empty keyword list hides the whole hot section instead of showing a header with
            // no tags.
            if (mHotSearchModel.keywords.size() == 0) {
                mHotGoodsLayout.setVisibility(View.GONE);
            } else {

                mHotGoodsLayout.setVisibility(View.VISIBLE);

                for (int i = 0; i < mHotSearchModel.keywords.size(); i++) {

                    View view = View.inflate(getActivity(), R.layout.search_tag, null);
                    view.setTag(i);
                    TextView goodText = (TextView) view.findViewById(R.id.search_tag_text);
                    final KEYWORD keyword = mHotSearchModel.keywords.get(i);
                    goodText.setTextSize(ThemeCenter.getInstance().getH3Size());
                    goodText.setTextColor(ThemeCenter.getInstance().getTextColor());
                    goodText.setText(keyword.content);
                    // The index stored as the tag is read back in onClick to look up the keyword.
                    // It must still match the position in mHotSearchModel.keywords at click time.
                    goodText.setTag(i);
                    goodText.setOnClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {

                            int position = (Integer) v.getTag();
                            // Product keywords open the goods search with isgoods true, and any
                            // other type opens with isgoods false. In both branches the search is
                            // saved to history after the activity starts.
                            if (mHotSearchModel.keywords.get(position).type == ENUM_KEYWORD_TYPE.product.value()) {
                                Intent intent = new Intent(getActivity(), SearchResultActivity.class);
                                intent.putExtra("isgoods", true);
                                intent.putExtra("keyword", mHotSearchModel.keywords.get(position).content);
                                startActivity(intent);
                                SEARCH_RECORD search_record = new SEARCH_RECORD();
                                search_record.keyword = mHotSearchModel.keywords.get(position).content;//搜索词
                                Date date = new Date();
                                // The yyyyMMddHHmmss pattern turns the current time into a
                                // 14-digit number. That number fits in a long and grows with time,
                                // so orderBy("time DESC") returns the newest searches first.
                                SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMddHHmmss");
                                String str = sdf.format(date);
                                search_record.time = Long.parseLong(str);
                                search_record.isgoods = true;
                                search_record.save();

                            } else {
                                Intent intent = new Intent(getActivity(), SearchResultActivity.class);
                                intent.putExtra("isgoods", false);
                                intent.putExtra("keyword", mHotSearchModel.keywords.get(position).content);
                                startActivity(intent);
                                SEARCH_RECORD search_record = new SEARCH_RECORD();
                                search_record.keyword = mHotSearchModel.keywords.get(position).content;//搜索词
                                Date date = new Date();
                                SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMddHHmmss");
                                String str = sdf.format(date);
                                search_record.time = Long.parseLong(str);
                                search_record.isgoods = false;
                                search_record.save();
                            }

                        }
                    });
                    mGoodsFlowView.addView(view, lp);

                }

            }
        }
    }

    //刷新搜索记录
    private void refreshSearchRecord() {

        // Old tags are removed before the query, so a failed query leaves the history area empty
        // rather than stale.
        mHistoryFlowView.removeAllViews();
        try {
            // Returns the five newest rows by the numeric timestamp. Older rows stay in the table
            // but are not shown.
            mSearch_records = new Select().from(SEARCH_RECORD.class).orderBy("time DESC").limit(5).execute();
            if (mSearch_records.size() == 0) {
                mRecordLayout.setVisibility(View.GONE);
            } else {
                mRecordLayout.setVisibility(View.VISIBLE);
                // A single params object is shared by all history tags, so every tag gets the same
                // pixel margins as the hot tags.
                ViewGroup.MarginLayoutParams lp = new ViewGroup.MarginLayoutParams(
                        ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                lp.leftMargin = 0;
                lp.rightMargin = 30;
                lp.topMargin = 10;
                lp.bottomMargin = 0;
                for (int i = 0; i < mSearch_records.size(); i++) {

                    View view = View.inflate(getActivity(), R.layout.search_tag, null);
                    view.setTag(i);
                    TextView goodText = (TextView) view.findViewById(R.id.search_tag_text);
                    final SEARCH_RECORD search_record = mSearch_records.get(i);
                    goodText.setTextSize(ThemeCenter.getInstance().getH3Size());
                    goodText.setTextColor(ThemeCenter.getInstance().getTextColor());
                    goodText.setText(search_record.keyword);
                    goodText.setTag(i);
                    goodText.setOnClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            // Tapping a history tag reopens the search with its stored flag but
                            // saves no new row, so the history order does not change.
                            int position = (Integer) v.getTag();

                            if (mSearch_records.get(position).isgoods) {
                                Intent intent = new Intent(getActivity(), SearchResultActivity.class);
                                intent.putExtra("isgoods", true);
                                intent.putExtra("keyword", mSearch_records.get(position).keyword);
                                startActivity(intent);

                            } else {
                                Intent intent = new Intent(getActivity(), SearchResultActivity.class);
                                intent.putExtra("isgoods", false);
                                intent.putExtra("keyword", mSearch_records.get(position).keyword);
                                startActivity(intent);
                            }

                        }
                    });


                    mHistoryFlowView.addView(view, lp);

                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }


    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.clear_record:

                // Deletes every SEARCH_RECORD row, not just the five shown. It then clears the
                // tags and hides the section without running the query again.
                new Delete().from(SEARCH_RECORD.class).execute();
                mRecords.clear();
                mHistoryFlowView.removeAllViews();
                mRecordLayout.setVisibility(View.GONE);

                break;
            case R.id.not_network_reload:
                // Uses the same check as initView. A retry while still offline shows a toast and
                // keeps the no-network panel visible.
                if (NetUtil.checkNet(getActivity())) {
                    mNonetLayout.setVisibility(View.GONE);
                    mHotSearchModel.getHotSearch(this);
                } else {
                    ToastUtil.toastShow(getActivity(), R.string.netword_error);
                    mNonetLayout.setVisibility(View.VISIBLE);

                }
                break;
            default:
                break;
        }

    }

}
