/*
 * Collects a title, body text, picked photos, an optional label and a location, and sends them as
 * a new article through PublishArticleModel. The urls path list is shared by several parts: the
 * photo grid's adapter draws it, MyLayoutManager sizes the grid from it, and publish() uploads it.
 * Photos come back from the system gallery, and the label comes back from ChoiceLableActivity,
 * both through onActivityResult. The location text arrives as an EventBus message. The fragment
 * stays registered on the EventBus from onCreateView until onDestroy.
 */
package module.home.fragment_tszj;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Message;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import appcore.utility.UserAppConst;

import com.facebook.drawee.view.SimpleDraweeView;
import com.modernretail.childrenhome.R;

import foundation.eventbus.EventBus;
import foundation.network.wrapper.HttpApi;
import foundation.network.wrapper.HttpApiResponse;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import module.home.activity_tszj.ChoiceLableActivity;
import module.home.adapter_tszj.AddPhotoAdapter;
import module.home.view.LineView;
import module.tradecore.activity.RegionActivity;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import brarilia.model_tszj.PublishArticleModel;
import brarilia.protocol.CONSIGNEE;

import uikit.component.MyProgressDialog;

import utils.PhotoBitmapUtils;

/**
 * Compose screen for an article: title, body, up to a grid of picked photos, an optional label and
 * a location. The photo adapter calls back here to open the picker (onAddPhoto) and to drop a photo
 * (onRemovePhoto). Publish results arrive through OnHttpResponse.
 */
public class PublishFragment extends Fragment implements AddPhotoAdapter.onPress, HttpApiResponse {
    ImageView mLeftBack;
    TextView mTitle;
    TextView mCancle;
    RelativeLayout mAllTitlex;
    TextView mTvLabelText;
    LineView mPublishLine;
    EditText mPublishHintTitle;
    EditText mPublishHintContent;
    RecyclerView mPublishGridList;
    SimpleDraweeView mPublishLableImg;
    RelativeLayout mPublishLableArea;
    SimpleDraweeView mPublishLocationImg;
    TextView mTvLocationText;
    RelativeLayout mPublishLocationArea;
    Button mPublishThisPager;

    private View view;
    /**
     * Request code for the gallery pick started by onAddPhoto; onActivityResult matches it to read
     * the picked image.
     */
    public static int RESULT_LOAD_IMAGE = 10;
    private AddPhotoAdapter mAdapter;
    /**
     * File paths of the picked photos, in pick order. The same list instance is handed to
     * AddPhotoAdapter, and publish() turns each entry into a File; publishing needs at least one.
     */
    ArrayList<String> urls = new ArrayList<String>();
    /**
     * Stays 0 until ChoiceLableActivity returns a label, so 0 is what publish() sends when none
     * was chosen.
     */
    private int labelId;
    private String label;
    /**
     * Request code for which onActivityResult reads a CONSIGNEE extra and shows its address.
     */
    private final static int ADDRESS_REQUEST = 1;
    private SharedPreferences mShared;
    /**
     * Created anew on each publish() that passes the checks; OnHttpResponse reads its mIsSuccess
     * flag.
     */
    private PublishArticleModel mPublishArticleModel;
    private MyProgressDialog mProDialog;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_publish, null);

        mShared = getActivity().getSharedPreferences(UserAppConst.USER_DATA, Context.MODE_PRIVATE);
        mProDialog = new MyProgressDialog(getContext());
        mLeftBack = (ImageView) view.findViewById(R.id.left_back);
        mLeftBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                View v = getActivity().getCurrentFocus();//得到当前页面的焦点,ps:有输入框的页面焦点一般会被输入框占据
                if (v != null) {//如果不为空,就先隐藏键盘
                    InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Activity.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
                }
                getActivity().finish();
            }
        });
        // The isregister guard keeps a recreated view from registering this fragment a second
        // time; the matching unregister is in onDestroy.
        if (!EventBus.getDefault().isregister(this)) {
            EventBus.getDefault().register(this);
        }
        mTitle = (TextView) view.findViewById(R.id.title);
        // A "title" extra on the host intent replaces the layout's heading; without it the layout
        // text stays.
        if (getActivity().getIntent().getStringExtra("title") != null) {
            mTitle.setText(getActivity().getIntent().getStringExtra("title"));
        }
        mCancle = (TextView) view.findViewById(R.id.cancle);
        mCancle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Unlike the back arrow, cancel finishes without first hiding the soft keyboard.
                getActivity().finish();
            }
        });
        mTvLabelText = (TextView) view.findViewById(R.id.tv_label_text);
        mTvLocationText = (TextView) view.findViewById(R.id.tv_location_text);
        mAllTitlex = (RelativeLayout) view.findViewById(R.id.all_titlex);
        mPublishLine = (LineView) view.findViewById(R.id.publish_line);
        mPublishHintTitle = (EditText) view.findViewById(R.id.publish_hint_title);
        mPublishHintContent = (EditText) view.findViewById(R.id.publish_hint_content);
        mPublishGridList = (RecyclerView) view.findViewById(R.id.publish_grid_list);
        mPublishLableImg = (SimpleDraweeView) view.findViewById(R.id.publish_lable_img);
        mPublishLableArea = (RelativeLayout) view.findViewById(R.id.publish_lable_area);
        mPublishLableArea.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(getActivity(), ChoiceLableActivity.class);
                // onActivityResult uses request code 10111 to read the returned label and labelId.
                startActivityForResult(intent, 10111);
            }
        });

        mPublishLocationImg = (SimpleDraweeView) view.findViewById(R.id.publish_location_img);
        mPublishLocationArea = (RelativeLayout) view.findViewById(R.id.publish_location_area);
        mPublishThisPager = (Button) view.findViewById(R.id.publish_this_pager);
        mPublishLocationArea.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(getActivity(), RegionActivity.class);
                // This is started with startActivity, not for a result, so the chosen place
                // reaches this screen as an EventBus Message with what 10013, handled in onEvent.
                getActivity().startActivity(intent);
                getActivity().overridePendingTransition(R.anim.push_buttom_in, R.anim.push_buttom_out);
            }
        });

        // Three columns; MyLayoutManager sets the grid height from the photo count instead of
        // letting RecyclerView auto-measure.
        MyLayoutManager gridLayoutManager = new MyLayoutManager(getContext(), 3);
        mPublishGridList.setLayoutManager(gridLayoutManager);
        // The adapter gets the same urls list that onActivityResult and onRemovePhoto change
        // before calling notifyDataSetChanged.
        mAdapter = new AddPhotoAdapter(getActivity(), urls);
        mAdapter.setPress(this);
        mPublishGridList.setAdapter(mAdapter);
        mPublishThisPager.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                publish();
            }
        });
        return view;
    }

    /**
     * Checks the title, then the body, then the photos, and shows a toast only for the first one
     * missing, so nothing is sent until all three are present. Whitespace-only text passes, since
     * only the exact empty string is rejected.
     */
    private void publish() {
        if (mPublishHintTitle.getText().toString().equals("")) {
            Toast.makeText(getContext(), "请输入标题", Toast.LENGTH_SHORT).show();
        } else if (mPublishHintContent.getText().toString().equals("")) {
            Toast.makeText(getContext(), "请输入内容", Toast.LENGTH_SHORT).show();
        } else if (urls.size() == 0) {
            Toast.makeText(getContext(), "请选择图片", Toast.LENGTH_SHORT).show();
        } else {
            mPublishArticleModel = new PublishArticleModel(getActivity());
            List<File> files = new ArrayList<File>();
            for (int i = 0; i < urls.size(); i++) {
                File file = new File(urls.get(i));
                files.add(file);
            }
            // The dialog stays up until OnHttpResponse dismisses it.
            mProDialog.show();
            // Sends the location text as currently shown, labelId (0 if none was picked), the host
            // intent's topic_id (0 when absent) and a trailing 0; the answer comes back to this
            // fragment's OnHttpResponse.
            mPublishArticleModel.publishArticle(PublishFragment.this, files, mPublishHintTitle.getText().toString(), mPublishHintContent.getText().toString(), mTvLocationText.getText().toString(), labelId, getActivity().getIntent().getIntExtra("topic_id", 0), 0);
        }
    }

    /**
     * Wraps each file as a multipart part under the form field name "images", keeping the file's
     * own name and declaring the body as multipart/form-data. The output has the same order and
     * count as the input, so an empty list gives an empty list.
     */
    public List<MultipartBody.Part> filesToMultipartBodyParts(List<File> files) {
        List<MultipartBody.Part> parts = new ArrayList<>(files.size());
        for (File file : files) {
            RequestBody requestBody = RequestBody.create(
                    MediaType.parse("multipart/form-data"),
                    file);
            MultipartBody.Part part = MultipartBody.Part.createFormData(
                    "images",
                    file.getName(),
                    requestBody);
            parts.add(part);
        }
        return parts;
    }

    /**
     * Builds a plain text multipart form field from the given key and value.
     */
    public MultipartBody.Part getPart(String key, String value) {
        return MultipartBody.Part.createFormData(key, value);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Three request codes are handled: the gallery pick, the label picker (10111) and
        // ADDRESS_REQUEST. Any other code is ignored.
        if (requestCode == RESULT_LOAD_IMAGE) {
            if (resultCode == Activity.RESULT_OK) {
                if (null != data) {
                    mProDialog.show();
                    Uri selectedImage = data.getData();
                    // Turns the picked content Uri into a file path by asking the content resolver
                    // for the MediaStore DATA column of that row.
                    String[] filePathColumn = {MediaStore.Images.Media.DATA};
                    Cursor cursor = getActivity().getContentResolver().query(selectedImage,
                            filePathColumn, null, null, null);
                    cursor.moveToFirst();
                    int columnIndex = cursor.getColumnIndex(filePathColumn[0]);
                    String picturePath = cursor.getString(columnIndex);
                    cursor.close();
                    // The path returned by amendRotatePhoto is the one stored and later uploaded
                    // by publish(), not picturePath.
                    String path = PhotoBitmapUtils.amendRotatePhoto(picturePath, getContext());
                    urls.add(path);
                    mAdapter.notifyDataSetChanged();
                    mProDialog.dismiss();
                }
            }
        } else if (requestCode == 10111) {
            if (resultCode == Activity.RESULT_OK) {
                if (data != null) {
                    label = data.getStringExtra("label");
                    // Missing extras give a null label and a labelId of 0.
                    labelId = data.getIntExtra("labelId", 0);
                    mTvLabelText.setText(label);
                }
            }
        } else if (requestCode == ADDRESS_REQUEST) {
            // This branch checks only that the Intent is not null; it does not look at resultCode.
            if (data != null) {
                CONSIGNEE consignee = (CONSIGNEE) data.getSerializableExtra("consignee");
                mTvLocationText.setText(consignee.address);
            }
        }
    }

    @Override
    public void onAddPhoto() {
        // ACTION_PICK on the external images collection opens the system gallery. The choice comes
        // back to onActivityResult under RESULT_LOAD_IMAGE.
        Intent i = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        startActivityForResult(i, RESULT_LOAD_IMAGE);
    }

    @Override
    public void onRemovePhoto(int position) {
        // Removes the path at position from urls and redraws the grid; later photos shift down one
        // index.
        urls.remove(position);
        mAdapter.notifyDataSetChanged();
    }

    @Override
    public void OnHttpResponse(HttpApi api) {
        // An answer that arrives after the screen has closed finds no activity, and is dropped.
        if (getActivity() == null) {
            return;
        }
        // Every other answer closes the dialog; only a successful publish leaves the screen, so a
        // failed one can be sent again.
        mProDialog.dismiss();
        if (mPublishArticleModel.mIsSuccess) {
            getActivity().finish();
        }

    }

    /**
     * Turns off auto-measure so that the custom onMeasure below decides the grid's size.
     */
    public class MyLayoutManager extends GridLayoutManager {

        public MyLayoutManager(Context context, int spanCount) {
            super(context, spanCount);
        }

        @Override
        public boolean isAutoMeasureEnabled() {
            return false;
        }

        // Sizes the grid to one row per three photos plus one
        @Override
        public void onMeasure(RecyclerView.Recycler recycler, RecyclerView.State state, int widthSpec, int heightSpec) {
            // Only the first item is measured, and every row is taken to be that tall. With 4
            // photos, 4 / 3 + 1 = 2 rows, so the height is twice the first child's measured
            // height. With 0 photos there is still 1 row, and 3 photos give 2 rows.
            View view = recycler.getViewForPosition(0);
            if (view != null) {
                measureChild(view, widthSpec, (urls.size() / 3 + 1) * heightSpec);
                // The width is the full size offered by the parent's width spec.
                int measuredWidth = View.MeasureSpec.getSize(widthSpec);
                int measuredHeight = (view.getMeasuredHeight()) * (urls.size() / 3 + 1);
                setMeasuredDimension(measuredWidth, measuredHeight);
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Undoes the registration from onCreateView; the guard skips the call when this instance
        // is not registered.
        if (EventBus.getDefault().isregister(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    public void onEvent(Object object) {
        // Every delivered event is treated as an android.os.Message: what selects the case and obj
        // carries the payload.
        Message msg = (Message) object;
        switch (msg.what) {
            // The String in obj becomes the location text that publish() later sends.
            case 10013:
                String location = (String) msg.obj;
                mTvLocationText.setText(location);
                break;
        }
    }
}
