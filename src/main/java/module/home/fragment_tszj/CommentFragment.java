/*
 * Shows a paged list of discussion comments for the item whose id comes from the host activity's
 * intent. The user can post a comment or a reply, toggle praise on a comment, and the input row
 * and soft keyboard follow those actions. Each network call goes through a model object that
 * reports back to OnHttpResponse, which tells requests apart by the exact class of the returned
 * API and then updates the adapter, the empty view and the refresh footer. The adapter is built on
 * the first list response; later list responses only swap its data. Fields such as pageNum, type,
 * mDId and priseDiscussId are set by user actions and read later, when the matching request is
 * sent or its response arrives.
 */
package module.home.fragment_tszj;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import appcore.utility.UserAppConst;

import com.modernretail.childrenhome.R;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import foundation.eventbus.EventBus;
import foundation.network.wrapper.HttpApi;
import foundation.network.wrapper.HttpApiResponse;

import module.home.adapter_tszj.ImageDetailCommentAdapterA;
import module.user.activity.UserLoginActivity;

import shared_service.leancloud.LeancloudUtil;

import brarilia.SESSION;
import brarilia.model_tszj.CommentDiscuss1ArticleModel;
import brarilia.model_tszj.CommentDiscuss2ArticleModel;
import brarilia.model_tszj.DiscussArticleListModel;
import brarilia.model_tszj.PraiseDiscussArticleModel;
import brarilia.protocol_tszj.CommentDiscuss1ArticleApi;
import brarilia.protocol_tszj.CommentDiscuss2ArticleApi;
import brarilia.protocol_tszj.DiscussArticleListApi;
import brarilia.protocol_tszj.PraiseDiscussArticleApi;

import uikit.component.MyProgressDialog;

public class CommentFragment extends Fragment implements HttpApiResponse, ImageDetailCommentAdapterA.InputListener, View.OnClickListener, OnRefreshListener, OnLoadMoreListener {
    private ImageView mCommentLeftBack;
    private TextView mCommentTitle;
    private RecyclerView mCommentRecycler;
    private EditText mCommentCommentEdit;
    private DiscussArticleListModel mModel;
    public PraiseDiscussArticleModel mPraiseModel;

    private boolean mHasBack = true;

    private View mView;
    private SharedPreferences mShared;
    /**
     * id, type and discussId come from the intent and are 0 when the extra is missing; type also
     * changes at runtime and picks which comment API onClick sends to.
     */
    private int id;
    private int type;
    private int discussId;
    private CommentDiscuss1ArticleModel mComment1Model;
    private CommentDiscuss2ArticleModel mComment2Model;
    private LinearLayout mInputLayout;
    private TextView mTvSend;
    /**
     * Id of the comment whose praise request is pending; the praise response uses it to find the
     * matching row.
     */
    private int priseDiscussId;
    /**
     * Comment id last reported by the adapter's tap callback, used as the reply target when type
     * matches neither 10101 nor 10102.
     */
    private int mDId;
    private ImageDetailCommentAdapterA mImageDetailCommentAdapterA;
    private LinearLayout mNoData;
    private SmartRefreshLayout mSmartRefreshLayout;
    /**
     * Pages are 1-based with pageCount rows each, so the first request asks for rows 1 to 10.
     */
    private int pageNum = 1;
    private MyProgressDialog mProDialog;
    private int pageCount = 10;


    public void hasBack(boolean hasBack) {
        mHasBack = hasBack;
    }

    @SuppressWarnings("deprecation")
    @SuppressLint("ClickableViewAccessibility")
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated without a parent, so the layout_ attributes on the layout's root element are
        // not applied.
        mView = inflater.inflate(R.layout.fragment_comment, null);
        mShared = getActivity().getSharedPreferences(UserAppConst.USER_DATA, Context.MODE_PRIVATE);
        mProDialog = new MyProgressDialog(getContext());

        id = getActivity().getIntent().getIntExtra("id", 0);
        type = getActivity().getIntent().getIntExtra("type", 0);
        discussId = getActivity().getIntent().getIntExtra("discuss", 0);
        mCommentLeftBack = (ImageView) mView.findViewById(R.id.comment_left_back);
        mSmartRefreshLayout = (SmartRefreshLayout) mView.findViewById(R.id.srl_comment_refresh);
        mSmartRefreshLayout.setOnLoadMoreListener(this);
        mSmartRefreshLayout.setOnRefreshListener(this);
        mCommentTitle = (TextView) mView.findViewById(R.id.comment_title);
        mTvSend = (TextView) mView.findViewById(R.id.tv_comment_send);
        mNoData = (LinearLayout) mView.findViewById(R.id.ll_no_data);
        mTvSend.setOnClickListener(this);
        mCommentRecycler = (RecyclerView) mView.findViewById(R.id.comment_rlv);
        mInputLayout = (LinearLayout) mView.findViewById(R.id.ll_reply_input);
        mCommentCommentEdit = (EditText) mView.findViewById(R.id.comment_comment_edit);
        mCommentRecycler.setLayoutManager(new LinearLayoutManager(getActivity()));
        mModel = new DiscussArticleListModel(getActivity());
        // The first page is requested before any adapter exists; the adapter is created when this
        // response arrives in OnHttpResponse.
        mModel.discussArticleList(this, id, pageNum, pageCount);
        // Returning true from onTouch consumes the event, so the list only loses a down event when
        // a keyboard was actually hidden by it.
        mCommentRecycler.setOnTouchListener(new View.OnTouchListener() {//触摸列表时隐藏软键盘
            @Override
            public boolean onTouch(View v, MotionEvent event) {//只需对整个控件进行监听即可
                boolean flag = false;
                //获取输入法管理对象
                InputMethodManager manager = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                // Only down events are checked, so the keyboard is hidden once per gesture rather
                // than on every move.
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    if (getActivity().getCurrentFocus() != null && getActivity().getCurrentFocus().getWindowToken() != null) {
                        //隐藏软键盘
                        manager.hideSoftInputFromWindow(getActivity().getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_IMPLICIT_ONLY);
                        //软键盘隐藏
                        InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                        if (imm != null) {
                            flag = imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
                        }
                    }
                }
                return flag;
            }
        });
        initData();
        // For these two type values the input row opens and the keyboard appears as soon as the
        // screen is created.
        if (type == 10101 ||
                type == 10102) {
            showSoft();
        }
        return mView;
    }

    /**
     * Shows the input row and gives the edit box focus before asking for the keyboard; SHOW_FORCED
     * keeps it up until it is hidden explicitly, as commentSuccess and the back button do.
     */
    private void showSoft() {
        mInputLayout.setVisibility(View.VISIBLE);
        //获取焦点
        mCommentCommentEdit.setFocusable(true);
        mCommentCommentEdit.setFocusableInTouchMode(true);
        mCommentCommentEdit.requestFocus();
        //弹出键盘
        InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.showSoftInput(mCommentCommentEdit, InputMethodManager.SHOW_FORCED);
    }

    private void initData() {
        // The back button hides the keyboard of whichever view holds focus, then finishes the
        // whole host activity, not only this fragment.
        mCommentLeftBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                View v = getActivity().getCurrentFocus();
                if (v != null) {
                    InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Activity.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(v.getWindowToken(), 0); //强制隐藏键盘
                }
                getActivity().finish();
            }
        });

    }

    @Override
    public void onResume() {
        super.onResume();
        // Paired with the onFragmentEnd call on the same path in onPause.
        LeancloudUtil.onFragmentStart("/comment");
        // The check avoids a second registration on repeated resumes; with the unregister in
        // onPause, events reach onEvent only while the fragment is resumed.
        if (!EventBus.getDefault().isregister(this)) {
            EventBus.getDefault().register(this);
        }
    }

    @Override
    public void onPause() {
        super.onPause();//暂停
        LeancloudUtil.onFragmentEnd("/comment");
        if (EventBus.getDefault().isregister(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    public void onEvent(Object object) {//接收消息
        Message msg = (Message) object;
        switch (msg.what) {
            case 10014:
                break;
            default:
                break;
        }
    }

    @Override
    public void OnHttpResponse(HttpApi hAPI) {//http返回
        // A response that arrives after the screen has closed finds no context, and is dropped.
        if (getContext() == null) {
            return;
        }
        // Every other response ends both refresh and load-more and closes the dialog, whatever API
        // it came from.
        mSmartRefreshLayout.finishRefresh();
        mSmartRefreshLayout.finishLoadMore();
        mProDialog.dismiss();
        if (hAPI != null) {
            // Exact class comparison, so a subclass of one of these APIs would match no branch.
            if (hAPI.getClass() == DiscussArticleListApi.class) {
                // First list response: sets the footer state, the empty view and the adapter;
                // later responses take the else branch.
                if (mImageDetailCommentAdapterA == null) {
                    // isFinish is the model's flag that no further page exists; the footer then
                    // shows the no-more-data state and follows the list content.
                    if (mModel.isFinish) {
                        mSmartRefreshLayout.finishLoadMoreWithNoMoreData();
                        mSmartRefreshLayout.setEnableFooterFollowWhenLoadFinished(true);
                    } else {
                        mSmartRefreshLayout.setNoMoreData(false);
                        mSmartRefreshLayout.setEnableFooterFollowWhenLoadFinished(false);
                    }
                    mCommentTitle.setText("评论");
                    // With zero rows the no-data view replaces the whole refresh layout, so
                    // pull-to-refresh is not reachable until a later comment succeeds.
                    if (mModel.mDiscuss.size() == 0) {
                        mNoData.setVisibility(View.VISIBLE);
                        mSmartRefreshLayout.setVisibility(View.GONE);
                    } else {
                        mNoData.setVisibility(View.GONE);
                        mSmartRefreshLayout.setVisibility(View.VISIBLE);
                    }
                    mImageDetailCommentAdapterA = new ImageDetailCommentAdapterA(getActivity(), mModel.mDiscuss);
                    mImageDetailCommentAdapterA.setInputListener(this);
                    mCommentRecycler.setAdapter(mImageDetailCommentAdapterA);
                    // A short first page ends paging; for example 7 rows with pageCount 10 marks
                    // no more data.
                    if (mModel.mDiscuss.size() < pageCount) {
                        mSmartRefreshLayout.finishLoadMoreWithNoMoreData();
                    }
                } else {
                    // Refresh, load-more and post-comment reloads land here: the adapter is
                    // pointed at the model's current list and redrawn, while the footer and empty
                    // view keep their state.
                    mImageDetailCommentAdapterA.mTSZJ_article_1_discusses = mModel.mDiscuss;
                    mImageDetailCommentAdapterA.notifyDataSetChanged();
                }
            } else if (hAPI.getClass() == CommentDiscuss1ArticleApi.class) {
                // mComment1Model and mComment2Model are assigned in onClick just before their
                // requests, so they are set when these responses arrive.
                commentSuccess(mComment1Model.mIsSuccess);
            } else if (hAPI.getClass() == CommentDiscuss2ArticleApi.class) {
                commentSuccess(mComment2Model.mIsSuccess);
            } else if (hAPI.getClass() == PraiseDiscussArticleApi.class) {
                // Finds the row by priseDiscussId, flips is_praise and moves the count by mRet:
                // with a count of 5, mRet 1 gives 6 and any other value gives 4.
                for (int i = 0; i < mModel.mDiscuss.size(); i++) {
                    if (mModel.mDiscuss.get(i).id == priseDiscussId) {
                        mModel.mDiscuss.get(i).is_praise = !mModel.mDiscuss.get(i).is_praise;
                        if (mPraiseModel.mRet == 1) {
                            mModel.mDiscuss.get(i).praise_count++;
                        } else {
                            mModel.mDiscuss.get(i).praise_count--;
                        }
                        break;
                    }
                }
                mImageDetailCommentAdapterA.notifyDataSetChanged();
            }
        }
    }

    @Override
    public void onTouchSuccess(int commentId) {
        // Resetting type to 0 sends the next send through the branch that replies to mDId.
        mDId = commentId;
        type = 0;
        showSoft();
    }

    @Override
    public void onTouchPraiseSuccess(int commentId) {
        // The dialog is dismissed when any response reaches OnHttpResponse.
        mProDialog.show();
        priseDiscussId = commentId;
        mPraiseModel = new PraiseDiscussArticleModel(getContext());
        mPraiseModel.praiseDiscussArticle(this, commentId, id);
    }

    /**
     * 隐藏软键盘
     */
    public Boolean hideInputMethod(Context context, View view) {
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            return imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
        return false;
    }

    /**
     * On success the list model is replaced and page 1 is reloaded, the list is shown and the
     * keyboard hidden; on failure only the dialog closes and the list is unchanged.
     */
    private void commentSuccess(boolean isSuccess) {
        mProDialog.dismiss();
        if (isSuccess) {
            mModel = new DiscussArticleListModel(getActivity());
            pageNum = 1;
            mModel.discussArticleList(this, id, pageNum, pageCount);
            mNoData.setVisibility(View.GONE);
            mSmartRefreshLayout.setVisibility(View.VISIBLE);
            //软键盘隐藏
            InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
            if (imm != null) {
                imm.hideSoftInputFromWindow(mInputLayout.getWindowToken(), 0);
            }
            Toast.makeText(getContext(), "回复成功", Toast.LENGTH_SHORT).show();
        }

    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tv_comment_send:
                // Only a fully empty box is rejected; text made of spaces passes.
                if (mCommentCommentEdit.getText().toString().equals("")) {
                    Toast.makeText(getActivity(), "评论不能为空", Toast.LENGTH_SHORT).show();
                } else {
                    // A logged-out user is sent to the login screen and the typed text stays in
                    // the box.
                    if (!SESSION.getInstance().getIsLogin()) {
                        Intent intent = new Intent(getContext(), UserLoginActivity.class);
                        getContext().startActivity(intent);
                        ((Activity) getContext()).overridePendingTransition(R.anim.push_buttom_in, R.anim.push_buttom_out);
                    } else {
                        mProDialog.show();
                        // 10101 posts to the item id, 10102 replies to discussId from the intent,
                        // anything else replies to mDId; after either reply type becomes 10101, so
                        // a second send posts to the item.
                        if (type == 10101) {
                            mComment1Model = new CommentDiscuss1ArticleModel(getContext());
                            mComment1Model.commentArticle(this, id, mCommentCommentEdit.getText().toString());
                        } else if (type == 10102) {
                            mComment2Model = new CommentDiscuss2ArticleModel(getContext());
                            mComment2Model.commentArticle(this, mCommentCommentEdit.getText().toString(), discussId);
                            type = 10101;
                        } else {
                            mComment2Model = new CommentDiscuss2ArticleModel(getContext());
                            mComment2Model.commentArticle(this, mCommentCommentEdit.getText().toString(), mDId);
                            type = 10101;
                        }
                        // The box is cleared as soon as the request is sent, so the text is not
                        // restored if the post fails.
                        mCommentCommentEdit.setText("");
                    }
                }
                break;
        }
    }

    @Override
    public void onRefresh(RefreshLayout refreshLayout) {
        // Refresh restarts at page 1 on the existing model; its response redraws through the
        // adapter branch.
        pageNum = 1;
        mModel.discussArticleList(this, id, pageNum, pageCount);

    }

    @Override
    public void onLoadMore(RefreshLayout refreshLayout) {
        // Load-more stops when the model reports no more pages; otherwise it asks for the next
        // page, for example page 2 after page 1.
        if (mModel.isFinish) {
            mSmartRefreshLayout.finishLoadMoreWithNoMoreData();
            mSmartRefreshLayout.setEnableFooterFollowWhenLoadFinished(true);
        } else {
            pageNum++;
            mModel.discussArticleList(this, id, pageNum, pageCount);
        }
    }
}
