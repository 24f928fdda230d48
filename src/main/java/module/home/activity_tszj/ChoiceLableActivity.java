/*
 * Lets the user pick one article label and returns it to the caller. onCreate wires the title bar
 * and list, then asks UserArticleLabelListModel to fetch labels, with this activity as the
 * HttpApiResponse. OnHttpResponse binds the model's mLables list to the ListView. A tap on a row
 * reads the label at that position from the same list, puts its name and id into the result intent
 * and finishes with RESULT_OK.
 */
package module.home.activity_tszj;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import app.BaseFragmentActivity;

import com.modernretail.childrenhome.R;

import foundation.network.wrapper.HttpApi;
import foundation.network.wrapper.HttpApiResponse;

import java.util.ArrayList;

import brarilia.model_tszj.UserArticleLabelListModel;
import brarilia.protocol_tszj.ChoiceLabelBean;

public class ChoiceLableActivity extends BaseFragmentActivity implements HttpApiResponse {
    private ListView labelList;
    private UserArticleLabelListModel model;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_choice_lable_layout);
        labelList= (ListView) findViewById(R.id.lv_choice_label);
        ((TextView)findViewById(R.id.comment_title)).setText("选择标签");
        findViewById(R.id.comment_left_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // A position indexes straight into model.mLables because the adapter is built on that same
        // list. Before the response arrives the list has no adapter, so there is no row to tap.
        labelList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent i=new Intent();
                i.putExtra("label",model.mLables.get(position).label_name);
                i.putExtra("labelId",model.mLables.get(position).id);
                // The caller receives the extras "label", holding label_name, and "labelId",
                // holding id. Leaving through the back image sets no result.
                setResult(Activity.RESULT_OK, i);
                finish();
            }
        });
        model=new UserArticleLabelListModel(this);
        model.getArticleLabels(this);
    }
    @Override
    public void OnHttpResponse(final HttpApi api) {
        // Runs when the label request answers, and each response sets a new adapter in place of
        // any earlier one.
        labelList.setAdapter(new MyAdapter(model.mLables,this));
    }
    /**
     * Adapter over the label list. The row count is the list size, the item id is just the row
     * position, and each row shows that label's label_name.
     */
    class MyAdapter extends BaseAdapter{
        ArrayList<ChoiceLabelBean> mLabels;
        Context context;
        public MyAdapter(ArrayList<ChoiceLabelBean> labels, Context context) {
            this.mLabels = labels;
            this.context = context;
        }

        @Override
        public int getCount() {
            return mLabels.size();
        }

        @Override
        public Object getItem(int position) {
            return mLabels.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View v= LayoutInflater.from(context).inflate(R.layout.item_choice_label_layour,null);
            TextView text= (TextView) v.findViewById(R.id.tv_label_text);
            text.setText(mLabels.get(position).label_name);
            return v;
        }
    }
}
