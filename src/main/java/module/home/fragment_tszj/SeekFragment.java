/*
 * Runs a search screen: a text field with a clear icon, a grid of up to 20 past search words kept
 * in the "search_history" preferences under the key "name", and a grid of hot words filled from a
 * server reply. Pressing Enter or the search button records the word through addList, then opens
 * SeekDetailActivity with "search_word" plus every extra of the host activity's intent.
 * onCreateView finds the views, then initData sends the hot-word request and attaches the
 * listeners. onResume builds the history grid through getList. The fragment registers on EventBus
 * in onCreateView and unregisters in onDestroyView.
 */
package module.home.fragment_tszj;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.modernretail.childrenhome.R;

import foundation.eventbus.EventBus;
import foundation.network.wrapper.HttpApi;
import foundation.network.wrapper.HttpApiResponse;

import java.util.HashSet;
import java.util.Set;

import module.home.activity_tszj.SeekDetailActivity;
import module.home.adapter_tszj.SeekHistoryRecyclerAdapter;
import module.home.adapter_tszj.SeekHotRecyclerAdapter;

import brarilia.model_tszj.SearchHotwordModel;

public class SeekFragment extends Fragment implements View.OnClickListener, HttpApiResponse {
    private View mView;
    private SeekHistoryRecyclerAdapter mSeekHistoryRecyclerAdapter;
    private SharedPreferences spf;
    private ImageView mIvBack;
    private EditText mSeekEditSearch;
    private ImageView mSeekIconClearText;
    private TextView mSeekSearch;
    private RecyclerView mSeekHistoryRecycler;
    private RecyclerView mSeekHotRecycler;
    /**
     * A HashSet, so a repeated word is stored once and entry order is not kept; getList swaps it
     * for a new copy each time it runs.
     */
    private Set<String> list_hisitory = new HashSet<>();
    private TextView mSeekClearHistory;
    private SeekHotRecyclerAdapter mSeekHotRecyclerAdapter;
    private SearchHotwordModel mSearchHotwordModel;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        EventBus.getDefault().register(this);
        mView = inflater.inflate(R.layout.layout_seek_fragment, container, false);
        spf = getActivity().getSharedPreferences("search_history", Context.MODE_PRIVATE);
        initView(mView);
        // Must follow initView, since initData attaches listeners to mSeekEditSearch and
        // mSeekClearHistory, which initView assigns.
        initData();
        return mView;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Builds the history grid on first display and again each time the screen comes back, for
        // example on returning from SeekDetailActivity.
        getList();
    }

    private void initData() {
        mSearchHotwordModel = new SearchHotwordModel(getContext());
        // Passes this fragment as the callback, so the reply arrives in OnHttpResponse, which
        // fills the hot-word grid.
        mSearchHotwordModel.searchHotword(this);
        initClearEditText();

        mSeekEditSearch.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Acts only on key release, so one Enter press submits once. The text is sent as
                // typed, with no empty check on this path.
                if ((keyCode == KeyEvent.KEYCODE_ENTER) && (event.getAction() == KeyEvent.ACTION_UP)) {
                    addList();
                    Intent intent = new Intent(getActivity(), SeekDetailActivity.class);
                    intent.putExtra("search_word", mSeekEditSearch.getText().toString());
                    // Extras are merged after "search_word" is set, so a host extra with that same
                    // key would replace the typed word.
                    intent.putExtras(getActivity().getIntent());
                    startActivity(intent);
                }
                // Returns false so the EditText still gets the key event.
                return false;
            }
        });

        mSeekClearHistory.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // delHistory removes the key, so getList falls back to the in-memory set; clearing
                // that set and rebuilding empties the shown list.
                delHistory();
                list_hisitory.clear();
                getList();
            }
        });
    }
    private void initView(View view) {
        //顶部搜索框
        mSeekEditSearch = (EditText) view.findViewById(R.id.seek_edit_search);
        //清楚搜索框文本
        mSeekIconClearText = (ImageView) view.findViewById(R.id.seek_icon_clear_text);
        mSeekIconClearText.setOnClickListener(this);
        //搜索
        mSeekSearch = (TextView) view.findViewById(R.id.seek_search);
        mSeekSearch.setOnClickListener(this);
        //搜索历史
        mSeekHistoryRecycler = (RecyclerView) view.findViewById(R.id.seek_history_recycler);
        //热门搜索
        mSeekHotRecycler = (RecyclerView) view.findViewById(R.id.seek_hot_recycler);

        //清楚历史
        mSeekClearHistory = (TextView) view.findViewById(R.id.seek_clear_history);
        mIvBack = (ImageView) view.findViewById(R.id.iv_search_back);

        mIvBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                getActivity().finish();
            }
        });
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {


            case R.id.seek_icon_clear_text:
                mSeekEditSearch.getText().clear();
                break;

            case R.id.seek_search:
                // Empty text shows a prompt instead of searching, and nothing is added to history.
                if (!mSeekEditSearch.getText().toString().equals("")){
                    addList();
                    Intent intent = new Intent(getActivity(), SeekDetailActivity.class);
                    intent.putExtra("search_word", mSeekEditSearch.getText().toString());
                    intent.putExtras(getActivity().getIntent());
                    startActivity(intent);
                }else {
                    Toast.makeText(getContext(), "请输入搜索内容", Toast.LENGTH_SHORT).show();
                }

                break;
        }
    }

    //    设置输入框的监听，当输内容不为空的时候，显示了删除图片
    private void initClearEditText() {
        mSeekEditSearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // The clear icon shows only while there is text. INVISIBLE keeps its layout space,
                // so the field does not shift.
                if (mSeekEditSearch.getText().length() > 0) {
                    mSeekIconClearText.setVisibility(View.VISIBLE);
                } else {
                    mSeekIconClearText.setVisibility(View.INVISIBLE);
                }
            }
        });
    }
    /**
     * Adds the current text only while the set holds fewer than 20 words. For example, at 19 words
     * a new word makes 20, and the next one is dropped. A word already present leaves the size
     * unchanged. The set is saved with commit, then getList rebuilds the grid.
     */
    public void addList() {
        String s = mSeekEditSearch.getText().toString();
        if (list_hisitory.size()<20){
            list_hisitory.add(s);
            spf.edit().putStringSet("name", list_hisitory).commit();
            getList();
        }
    }

    public void getList() {
        // A copy of the stored set (or of the in-memory set when the key is absent), which addList
        // may edit and save.
        list_hisitory = new HashSet<>(spf.getStringSet("name", list_hisitory));
        // Four columns, and every item spans one of them.
        GridLayoutManager gridLayoutManager= new GridLayoutManager( getActivity(), 4 );
        gridLayoutManager.setSpanSizeLookup( new GridLayoutManager.SpanSizeLookup()
        {
            @Override
            public int getSpanSize(int position)
            {
                return 1;
            }
        } );
        mSeekHistoryRecycler.setLayoutManager(gridLayoutManager);
        // Builds a new adapter over the fresh copy on every call, so the grid always shows the set
        // just loaded.
        mSeekHistoryRecyclerAdapter = new SeekHistoryRecyclerAdapter(getActivity(),list_hisitory);
        mSeekHistoryRecycler.setAdapter(mSeekHistoryRecyclerAdapter);
    }
    /**
     * Deletes the saved key synchronously with commit. The grid refresh here still shows the
     * in-memory set, because getList falls back to it.
     */
    public void delHistory() {
        SharedPreferences.Editor editor = spf.edit();
        editor.remove("name");
        editor.commit();
        getList();
    }

    @Override
    public void OnHttpResponse(HttpApi api) {
            // Hot words go in three equal columns. The reply type is not checked, because this
            // fragment sends only one request.
            GridLayoutManager gridLayoutManager= new GridLayoutManager( getActivity(), 3 );
            gridLayoutManager.setSpanSizeLookup( new GridLayoutManager.SpanSizeLookup()
            {
                @Override
                public int getSpanSize(int position)
                {
                    return 1;
                }
            } );
            mSeekHotRecycler.setLayoutManager(gridLayoutManager);
        // Reads the model's mHotwords, which are filled by the time this callback runs.
        mSeekHotRecyclerAdapter = new SeekHotRecyclerAdapter(getActivity(),mSearchHotwordModel.mHotwords);
        mSeekHotRecycler.setAdapter(mSeekHotRecyclerAdapter);
    }







    @Override
    public void onDestroyView() {
        EventBus.getDefault().unregister(this);
        super.onDestroyView();
    }
    /**
     * Each EventBus post is cast to Message; the result is not used further.
     */
    public void onEvent(Object object) {
        Message msg = (Message)object;

    }
}
