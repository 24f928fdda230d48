/*
 * Reads a keyword from the search field and acts on it when the keyboard's search action fires.
 * bindData sets the mode, the keyword and the goods/shops choice. mIsSearchHome decides in
 * search() between two paths: opening SearchResultActivity and storing a SEARCH_RECORD, or posting
 * a Message on the default EventBus. mIsGoods is flipped by tapping the type label, and it picks
 * both the intent extra and the message code.
 */
package module.brarilia.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Message;
import android.util.AttributeSet;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.modernretail.childrenhome.R;

import foundation.eventbus.EventBus;

import java.text.SimpleDateFormat;
import java.util.Date;

import module.tradecore.activity.SearchResultActivity;

import brarilia.protocol.SEARCH_RECORD;

import uikit.component.ToastUtil;

/**
 * Search box with a goods/shops switch. On the search home a search opens the results and saves a
 * record; elsewhere it posts 10002 (goods) or 10003 (shops) with the keyword.
 */
public class SearchBarView extends LinearLayout {

    private EditText mKeyword;
    private TextView mType;
    private boolean mIsGoods = true;
    private boolean mIsSearchHome;

    public SearchBarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        inflate(context, R.layout.search_bar_view, this);
        mKeyword = (EditText) findViewById(R.id.search_keyword);
        mType = (TextView) findViewById(R.id.search_type);
        // Tapping the label toggles between goods and shops and relabels it.
        mType.setOnClickListener(v -> changeType(!mIsGoods));
        // Cancel closes the hosting screen, so the context must be an Activity.
        findViewById(R.id.cancle).setOnClickListener(v -> ((Activity) getContext()).finish());
        mKeyword.setOnEditorActionListener((v, actionId, event) -> {
            if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                // The keyword is trimmed, so one made only of spaces counts as empty.
                search(mKeyword.getText().toString().trim());
            }
            // Returning false leaves the editor's default handling of the action in place.
            return false;
        });
    }

    public void bindData(String keyword, boolean isGoods, boolean isSearchHome, boolean shopOrBrand) {
        mIsSearchHome = isSearchHome;
        setSearchKeyWord(keyword);
        changeType(isGoods);
        // When shopOrBrand is true the switch is hidden, which locks the mode bindData just set.
        mType.setVisibility(shopOrBrand ? GONE : VISIBLE);
    }

    public void setSearchKeyWord(String keyword) {
        mKeyword.setText(keyword);
    }

    public void changeType(boolean isGoods) {
        mIsGoods = isGoods;
        mType.setText(isGoods ? R.string.search_goods : R.string.search_shops);
    }

    private void search(String keyword) {
        if (keyword.isEmpty()) {
            ToastUtil.toastShow(getContext(), R.string.please_input_search_content);
        } else if (mIsSearchHome) {
            Intent intent = new Intent(getContext(), SearchResultActivity.class);
            intent.putExtra(SearchResultActivity.ISGOODS, mIsGoods);
            intent.putExtra(SearchResultActivity.KEYWORD, keyword);
            getContext().startActivity(intent);
            SEARCH_RECORD record = new SEARCH_RECORD();
            record.keyword = keyword;
            // Time is the local clock's yyyyMMddHHmmss digits read as a long, so a later search
            // gets a larger number.
            record.time = Long.parseLong(new SimpleDateFormat("yyyyMMddHHmmss").format(new Date()));
            record.isgoods = mIsGoods;
            record.save();
        } else {
            Message msg = new Message();
            msg.what = mIsGoods ? 10002 : 10003;
            msg.obj = keyword;
            EventBus.getDefault().post(msg);
        }
    }
}
