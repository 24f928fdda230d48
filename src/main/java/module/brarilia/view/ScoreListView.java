/*
 * Shows a pull-to-refresh list of SCORE records loaded through ScoreListModel. bindDate stores the
 * type filter and starts a header refresh. The XListView then calls onRefresh or onLoadMore, which
 * ask the model for the first or the next page of that type. OnHttpResponse ends both spinners,
 * turns paging off once the model reports isFinish, and redraws. The adapter reads
 * mScoreListModel.scores directly, so it shows whatever the model holds at redraw time.
 */
package module.brarilia.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.modernretail.childrenhome.R;

import foundation.network.wrapper.HttpApi;
import foundation.network.wrapper.HttpApiResponse;

import brarilia.model.ScoreListModel;
import brarilia.protocol.SCORE;

import uikit.component.view.IXListViewListener;
import uikit.component.view.XListView;

/** One page of score records: 0 all, 1 income, 2 expense. */
public class ScoreListView extends XListView implements IXListViewListener, HttpApiResponse {

    private ScoreListModel mScoreListModel;
    /**
     * Type code passed to the model on every request; it stays 0 until bindDate sets it.
     */
    private int mType;

    private BaseAdapter mAdapter = new BaseAdapter() {
        @Override
        public int getCount() {
            return mScoreListModel.scores.size();
        }

        @Override
        public Object getItem(int position) {
            return mScoreListModel.scores.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                convertView = LayoutInflater.from(getContext()).inflate(R.layout.user_record_item, parent, false);
            }
            SCORE score = mScoreListModel.scores.get(position);
            ((TextView) convertView.findViewById(R.id.record_item_title)).setText(score.desc);
            ((TextView) convertView.findViewById(R.id.record_item_time)).setText(score.add_time);
            ((TextView) convertView.findViewById(R.id.record_item_value)).setText((score.score > 0 ? "+" : "") + score.score);
            return convertView;
        }
    };

    public ScoreListView(Context context) {
        this(context, null);
    }

    public ScoreListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mScoreListModel = new ScoreListModel(context);
        // Registers with listener id 0; the callbacks ignore the id.
        setXListViewListener(this, 0);
        setAdapter(mAdapter);
    }

    public void bindDate(int type) {
        mType = type;
        startHeaderRefresh();
    }

    @Override
    public void onRefresh(int id) {
        mScoreListModel.getScoreList(this, mType);
    }

    @Override
    public void onLoadMore(int id) {
        mScoreListModel.getScoreListMore(this, mType);
    }

    @Override
    public void OnHttpResponse(HttpApi api) {
        stopRefresh();
        stopLoadMore();
        // Load-more is offered only while the model says more pages remain.
        setPullLoadEnable(!mScoreListModel.isFinish);
        mAdapter.notifyDataSetChanged();
    }
}
