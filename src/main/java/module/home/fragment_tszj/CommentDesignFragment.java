/*
 * Shows the discussion list for the article whose id the host activity passes in its intent, lets
 * the user post a top-level comment or a reply, and toggles praise on a discussion. onCreateView
 * reads the intent extras and requests page 1. Pull-to-refresh and load-more request further pages
 * through the same DiscusDesignListModel. Every server reply arrives in OnHttpResponse, which
 * picks its branch by the exact class of the returned api. A successful post swaps in a fresh list
 * model and reloads from page 1. The fields type and mDId decide which discussion the next send
 * targets.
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

import module.home.adapter_tszj.DesignDetailCommentAdapterA;
import module.user.activity.UserLoginActivity;

import shared_service.leancloud.LeancloudUtil;

import brarilia.SESSION;
import brarilia.model_tszj.CommentDiscuss1DesignModel;
import brarilia.model_tszj.CommentDiscuss2DesignModel;
import brarilia.model_tszj.DiscusDesignListModel;
import brarilia.model_tszj.PraiseDesignDiscussArticleModel;
import brarilia.protocol_tszj.CommentDiscuss1DesignApi;
import brarilia.protocol_tszj.CommentDiscuss2DesignApi;
import brarilia.protocol_tszj.DiscussDesignListApi;
import brarilia.protocol_tszj.PraiseDesignDiscussArticleApi;

import uikit.component.MyProgressDialog;

/**
 * 设计文章评论
 */

public class CommentDesignFragment extends Fragment implements HttpApiResponse, DesignDetailCommentAdapterA.InputListener, View.OnClickListener, OnRefreshListener, OnLoadMoreListener {

    /**
     * Stores the flag in mHasBack, which starts as true when this is never called.
     */
    public void hasBack(boolean hasBack) {
        mHasBack = hasBack;
    }

    private LinearLayout mInputLayout, mNodata;
    private TextView mCommentTitle;
    private SmartRefreshLayout mSmartRefreshLayout;
    private ImageView mCommentLeftBack; //返回
    private EditText mCommentCommentEdit; //评论输入框
    private RecyclerView mCommentRecycler; //评论列表
    private InputMethodManager manager;
    private DesignDetailCommentAdapterA mDesignDetailCommentAdapterA;
    private DiscusDesignListModel mModel;
    private MyProgressDialog mProDialog;
    private TextView mTvSend;
    private CommentDiscuss1DesignModel mComment1Model;
    private CommentDiscuss2DesignModel mComment2Model;
    public PraiseDesignDiscussArticleModel mPraiseModel;
    private SharedPreferences mShared;
    private View mView;
    /**
     * type holds the intent mode (10101 or 10102) and is set to 0 after a comment is tapped. mDId
     * is that tapped discussion, id is the article, discussId is the discussion from the intent,
     * and priseDiscussId is the discussion whose praise request is pending.
     */
    private int type, mDId, id, discussId, priseDiscussId;
    private boolean mHasBack = true;

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mView = inflater.inflate(R.layout.fragment_comment, null);
        //获取用户信息
        mShared = getActivity().getSharedPreferences(UserAppConst.USER_DATA, Context.MODE_PRIVATE);
        mProDialog = new MyProgressDialog(getContext());
        // Missing extras read as 0, so without an "id" the list is requested for article 0.
        id = getActivity().getIntent().getIntExtra("id", 0);
        type = getActivity().getIntent().getIntExtra("type", 0);
        discussId = getActivity().getIntent().getIntExtra("discuss", 0);
        mCommentLeftBack = mView.findViewById(R.id.comment_left_back);
        mSmartRefreshLayout = mView.findViewById(R.id.srl_comment_refresh);
        mSmartRefreshLayout.setOnLoadMoreListener(this);
        mSmartRefreshLayout.setOnRefreshListener(this);
        mCommentTitle = mView.findViewById(R.id.comment_title);
        mTvSend = mView.findViewById(R.id.tv_comment_send);
        mNodata = mView.findViewById(R.id.ll_no_data);
        mTvSend.setOnClickListener(this);
        mCommentRecycler = mView.findViewById(R.id.comment_rlv);
        mInputLayout = mView.findViewById(R.id.ll_reply_input);
        mCommentCommentEdit = mView.findViewById(R.id.comment_comment_edit);
        mCommentRecycler.setLayoutManager(new LinearLayoutManager(getActivity()));
        mModel = new DiscusDesignListModel(getActivity());
        manager = ((InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE));
        // The first page is requested before any adapter exists; the adapter is only built when
        // this response arrives.
        mModel.discussArticleList(this, id, pageNum, pageCount);
        // On a touch-down while something has focus, the keyboard is hidden. If the second hide
        // call reports it closed the keyboard, returning true consumes that down event so the list
        // does not act on it; otherwise false lets the list handle the touch.
        mCommentRecycler.setOnTouchListener(new View.OnTouchListener() {
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    if (getActivity().getCurrentFocus() != null && getActivity().getCurrentFocus().getWindowToken() != null) {
                        manager.hideSoftInputFromWindow(getActivity().getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_IMPLICIT_ONLY);
                        InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);

                        return imm != null && imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
                    }
                }

                return false;
            }
        });
        initData();
        // Screens opened in either comment mode show the input row and keyboard at once, without
        // waiting for a tap.
        if (type == 10101 || type == 10102) {
            showSoft();
        }
        return mView;
    }

    //显示软键盘
    private void showSoft() {
        // The input row is made visible and the edit box focusable before focus is requested, so
        // showSoftInput has a focused view to attach to.
        mInputLayout.setVisibility(View.VISIBLE);
        mCommentCommentEdit.setFocusable(true);
        mCommentCommentEdit.setFocusableInTouchMode(true);
        mCommentCommentEdit.requestFocus();
        InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.showSoftInput(mCommentCommentEdit, InputMethodManager.SHOW_FORCED);
    }

    private void initData() {
        //左上角返回按钮
        mCommentLeftBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The keyboard is closed first so it does not stay on screen while the activity
                // finishes.
                View view = getActivity().getCurrentFocus();
                if (null != view) {
                    InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
                }
                getActivity().finish();
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        // The "/comment" start and end calls are paired across onResume and onPause.
        LeancloudUtil.onFragmentStart("/comment");
        // The isregister check keeps repeated resumes from registering twice, and unregistering in
        // onPause means events are only received while the fragment is in the foreground.
        if (!EventBus.getDefault().isregister(this))
            EventBus.getDefault().register(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        LeancloudUtil.onFragmentEnd("/comment");
        if (EventBus.getDefault().isregister(this))
            EventBus.getDefault().unregister(this);
    }

    public void onEvent(Object event) {
        Message message = (Message) event;
        switch (message.what) {
            case 10014:
                break;
            default:
                break;
        }
    }

    @Override
    public void OnHttpResponse(HttpApi api) {
        // A response that arrives after the screen has closed finds no context, and is dropped.
        if (getContext() == null) {
            return;
        }
        // Both spinners are stopped and the dialog dismissed before dispatching, so every other
        // response, of any kind, ends the loading state.
        mSmartRefreshLayout.finishRefresh();
        mSmartRefreshLayout.finishLoadMore();
        mProDialog.dismiss();
        if (api != null) {
            // Matching uses getClass equality, so only these exact api classes are handled and any
            // other response only ends the loading state.
            if (api.getClass() == DiscussDesignListApi.class) {
                // The model's isFinish flag decides whether the footer shows "no more data" and
                // sticks to the last item, or is reset for further loading.
                if (mModel.isFinish) {
                    mSmartRefreshLayout.finishLoadMoreWithNoMoreData();
                    mSmartRefreshLayout.setEnableFooterFollowWhenLoadFinished(true);
                } else {
                    mSmartRefreshLayout.setNoMoreData(false);
                    mSmartRefreshLayout.setEnableFooterFollowWhenLoadFinished(false);
                }
                // An empty list hides the whole refresh layout and shows the no-data view instead.
                if (mModel.mDiscuss.size() == 0) {
                    mNodata.setVisibility(View.VISIBLE);
                    mSmartRefreshLayout.setVisibility(View.GONE);
                } else {
                    mNodata.setVisibility(View.GONE);
                    mSmartRefreshLayout.setVisibility(View.VISIBLE);
                }
                // Only the first list response builds the adapter and sets the title. Example: a
                // first page of 7 items, fewer than pageCount 10, marks the footer as having no
                // more data immediately.
                if (mDesignDetailCommentAdapterA == null) {
                    mCommentTitle.setText("评论");
                    mDesignDetailCommentAdapterA = new DesignDetailCommentAdapterA(getActivity(), mModel.mDiscuss);
                    mDesignDetailCommentAdapterA.setInputListener(this);
                    mCommentRecycler.setAdapter(mDesignDetailCommentAdapterA);
                    if (mModel.mDiscuss.size() < pageCount) {
                        mSmartRefreshLayout.finishLoadMoreWithNoMoreData();
                    }
                } else {
                    // The list reference is reassigned rather than just notified, because
                    // commentSuccess replaces mModel and with it mDiscuss.
                    mDesignDetailCommentAdapterA.mTSZJ_article_1_discusses = mModel.mDiscuss;
                    mDesignDetailCommentAdapterA.notifyDataSetChanged();
                }

            } else if (api.getClass() == CommentDiscuss1DesignApi.class) {
                // mComment1Model and mComment2Model are created in onClick just before their
                // request, so they are set by the time their response arrives.
                commentSuccess(mComment1Model.mIsSuccess);
            } else if ((api.getClass() == CommentDiscuss2DesignApi.class)) {
                commentSuccess(mComment2Model.mIsSuccess);
            } else if (api.getClass() == PraiseDesignDiscussArticleApi.class) {
                // The first discussion whose id matches the pending priseDiscussId has its
                // is_praise flipped locally, with no reload; if none matches, nothing changes but
                // the adapter still refreshes.
                for (int i = 0; i < mModel.mDiscuss.size(); i++) {
                    if (mModel.mDiscuss.get(i).discuss_id == priseDiscussId) {
                        mModel.mDiscuss.get(i).is_praise = !mModel.mDiscuss.get(i).is_praise;
                        break;
                    }
                }
                mDesignDetailCommentAdapterA.notifyDataSetChanged();
            }
        }
    }

    @Override
    public void onTouchSuccess(int id) {
        // Setting type to 0 makes the next send reply to this tapped discussion through mDId, not
        // the intent's discussion.
        mDId = id;
        type = 0;
        showSoft();
    }

    @Override
    public void onTouchPraiseSuccess(int discussId) {
        // The id is kept so the praise response can find which list item to update; a new model is
        // created for each tap.
        priseDiscussId = discussId;
        mPraiseModel = new PraiseDesignDiscussArticleModel(getContext());
        mPraiseModel.praiseDiscussArticle(this, discussId, id);
    }

    //隐藏软键盘
    public Boolean hideInputMethod(Context context, View v) {
        InputMethodManager imm = (InputMethodManager) context
                .getSystemService(Context.INPUT_METHOD_SERVICE);
        // Returns false when the input service is unavailable or nothing was hidden.
        return imm != null && imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
    }

    //成功回复
    private void commentSuccess(boolean isSuccess) {
        // On failure only the dialog is dismissed, with no message and no reload.
        mProDialog.dismiss();
        if (isSuccess) {
            // A new model and page 1 restart the list, so the new reply appears in a freshly
            // loaded first page.
            mModel = new DiscusDesignListModel(getActivity());
            pageNum = 1;
            mModel.discussArticleList(this, id, pageNum, pageCount);
            mNodata.setVisibility(View.GONE);
            mSmartRefreshLayout.setVisibility(View.VISIBLE);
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
            case R.id.tv_comment_send:       //下面点击发送
                // Only an exactly empty string is rejected; text of only spaces is sent.
                if (mCommentCommentEdit.getText().toString().equals("")) {
                    Toast.makeText(getActivity(), "评论不能为空", Toast.LENGTH_SHORT).show();
                } else if (!SESSION.getInstance().getIsLogin()) {       //用户未登录  弹传登录页面
                    Intent intent = new Intent(getContext(), UserLoginActivity.class);
                    getContext().startActivity(intent);
                    ((Activity) getContext()).overridePendingTransition(R.anim.push_buttom_in, R.anim.push_buttom_out);
                } else {
                    mProDialog.show();
                    // Type 10101 posts a top-level comment on article id. Type 10102 replies to the
                    // discussion passed in the intent; any other value to the tapped one in mDId.
                    if (type == 10101) {
                        mComment1Model = new CommentDiscuss1DesignModel(getContext());
                        mComment1Model.commentArticle(this, id, mCommentCommentEdit.getText().toString());
                    } else {
                        mComment2Model = new CommentDiscuss2DesignModel(getContext());
                        mComment2Model.commentArticle(this, mCommentCommentEdit.getText().toString(), type == 10102 ? discussId : mDId, id);
                        // After one reply the mode falls back to top-level. Example: opened with
                        // type 10102, the first send replies to discussId and the second posts a
                        // top-level comment, unless a comment is tapped in between.
                        type = 10101;
                    }
                    // The box is cleared as soon as the request is sent, before the result is
                    // known.
                    mCommentCommentEdit.setText("");
                }
                break;
        }
    }

    @Override
    public void onRefresh(RefreshLayout refreshLayout) {
        // Refresh resets only the page number and reuses the current model.
        pageNum = 1;
        mModel.discussArticleList(this, id, pageNum, pageCount);
    }

    /**
     * These initializers run when the fragment is constructed, so both values are set before
     * onCreateView uses them; pageCount is the page size sent with each list request.
     */
    private int pageNum = 1;
    private int pageCount = 10;

    @Override
    public void onLoadMore(RefreshLayout refreshLayout) {
        // When the model reports the last page, no request is made and the footer is marked
        // finished; otherwise the next page is requested, e.g. pageNum 1 becomes 2.
        if (mModel.isFinish) {
            mSmartRefreshLayout.finishLoadMoreWithNoMoreData();
            mSmartRefreshLayout.setEnableFooterFollowWhenLoadFinished(true);
        } else {
            pageNum += 1;
            mModel.discussArticleList(this, id, pageNum, pageCount);
        }
    }
}
