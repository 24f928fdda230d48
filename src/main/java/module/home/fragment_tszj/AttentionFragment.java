/*
 * Shows a paginated feed of interest articles in a RecyclerView wrapped in a SmartRefreshLayout,
 * plus an add button that leads to login or publishing. onResume creates the page model and
 * requests page 1 while pageNum is 1, and it also requests unread message counts. Pull-down resets
 * pageNum to 1, and pull-up increments it. Every response lands in OnHttpResponse, which stops
 * both indicators, sets the no-more-data footer from the model's isFinish, and either creates the
 * adapter or swaps its three lists. Opening an article starts the detail screen for a result; the
 * result's counters and flags are written back into the matching list item before the adapter is
 * notified.
 */
package module.home.fragment_tszj;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import appcore.model.ThemeCenter;

import com.modernretail.childrenhome.R;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import foundation.eventbus.EventBus;
import foundation.network.wrapper.HttpApi;
import foundation.network.wrapper.HttpApiResponse;

import module.home.activity_tszj.ImgDetailActivity;
import module.home.activity_tszj.PublishActivity;
import module.home.adapter_tszj.AttentionAdapter;
import module.home.view.TabCardIndexView;
import module.home.view_tszj.FullyLinearLayoutManager;
import module.user.activity.UserLoginActivity;

import shared_service.leancloud.LeancloudUtil;

import brarilia.SESSION;
import brarilia.model.MessageModel;
import brarilia.model_tszj.InterestHomePageModel;
import brarilia.protocol.EcMessageCountApi;
import brarilia.protocol_tszj.INTEREST_ARTICLE;
import brarilia.protocol_tszj.InterestHomePageApi;

import uikit.component.MyProgressDialog;

/**
 * Depends on onResume having run before any refresh, load-more or activity result, because that is
 * where mInterestHomePageModel is first assigned.
 */
public class AttentionFragment extends Fragment implements HttpApiResponse, AttentionAdapter.OnsuccessRefresh, OnRefreshListener, OnLoadMoreListener, AttentionAdapter.JumpDetail {

    private View mView;

    private RecyclerView mHomeRecycler;

    private InterestHomePageModel mInterestHomePageModel;
    private MessageModel mMessageModel;
    private AttentionAdapter mAttentionAdapter;
    private MyProgressDialog mProDialog;
    private SmartRefreshLayout smartRefreshLayout;
    private FullyLinearLayoutManager mLinearLayoutManager;
    private ImageView mAdd;


    /**
     * Starts true, so onResume does not call checkTheme until onHiddenChanged has reported the
     * fragment visible.
     */
    private boolean mIsHidden = true;
    /**
     * Page index sent with each feed request; pageCount is the page size, so pull-up after the
     * first page asks for page 2 with 10 items.
     */
    private int pageNum = 1;  //页数
    private int pageCount = 10; //页数大小

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The guard prevents a second registration when the view is rebuilt for the same fragment
        // instance; unregistering happens only in onDestroy.
        if (!EventBus.getDefault().isregister(this)) {
            EventBus.getDefault().register(this);
        }
        mProDialog = new MyProgressDialog(getActivity());
        mView = inflater.inflate(R.layout.fragment_attention, null);

        mHomeRecycler = (RecyclerView) mView.findViewById(R.id.home_recycler);
        smartRefreshLayout = (SmartRefreshLayout) mView.findViewById(R.id.srl_home);
        smartRefreshLayout.setOnRefreshListener(this);//下拉监听
        smartRefreshLayout.setOnLoadMoreListener(this);//上拉监听
        mLinearLayoutManager = new FullyLinearLayoutManager(getActivity());
        mLinearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        mHomeRecycler.setLayoutManager(mLinearLayoutManager);
        // No adapter is attached until the first feed response arrives.
        mHomeRecycler.setAdapter(null);
        mMessageModel = new MessageModel(getActivity());
        mAdd = (ImageView) mView.findViewById(R.id.main_add);

        mAdd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A visitor who is not logged in is sent to login with a bottom slide animation,
                // and only a logged-in user reaches the publish screen.
                if (SESSION.getInstance().getIsLogin() == false) {
                    Intent intent = new Intent(getActivity(), UserLoginActivity.class);
                    getContext().startActivity(intent);
                    ((Activity) getContext()).overridePendingTransition(R.anim.push_buttom_in, R.anim.push_buttom_out);
                } else {
                    Intent intent = new Intent(getActivity(), PublishActivity.class);
                    startActivity(intent);

                }
            }
        });

        return mView;
    }

    @Override
    public void OnHttpResponse(HttpApi api) {
        // Both indicators are finished for every response type, including the unread-count
        // responses.
        smartRefreshLayout.finishLoadMore();
        smartRefreshLayout.finishRefresh();
        if (api.getClass() == EcMessageCountApi.class) {
            // The badge total is the sum of both counters; for example, 3 system and 2 logistics
            // messages show 5. The cast requires the root of fragment_attention to be a
            // TabCardIndexView.
            int unread = mMessageModel.systemCount + mMessageModel.logisticsCount;
            ((TabCardIndexView) mView).initUnread(unread);
        } else if (api.getClass() == InterestHomePageApi.class) {
            // When finished, the footer shows that no data is left and follows the content.
            // Otherwise the no-more flag is cleared, so pull-up works again after a refresh.
            if (mInterestHomePageModel.isFinish) {
                smartRefreshLayout.finishLoadMoreWithNoMoreData();// 全部加载完毕
                smartRefreshLayout.setEnableFooterFollowWhenLoadFinished(true);
            } else {
                smartRefreshLayout.setNoMoreData(false);
                smartRefreshLayout.setEnableFooterFollowWhenLoadFinished(false);
            }
            // The adapter is built once. Later responses hand it the model's three current lists
            // by reference and redraw the whole list.
            if (mAttentionAdapter == null) {
                mAttentionAdapter = new AttentionAdapter(getActivity(), mInterestHomePageModel.mFriendInterestArticle, mInterestHomePageModel.mInterestArticle, mInterestHomePageModel.mInterestDyncInfo, mProDialog);
                mAttentionAdapter.setOnSuccessRefresh(this);
                mAttentionAdapter.setJumpDetail(this);
                mHomeRecycler.setAdapter(mAttentionAdapter);
            } else {
                mAttentionAdapter.mFriendInterestArticle = mInterestHomePageModel.mFriendInterestArticle;
                mAttentionAdapter.mInterestArticle = mInterestHomePageModel.mInterestArticle;
                mAttentionAdapter.mInterestDyncInfo = mInterestHomePageModel.mInterestDyncInfo;
                mAttentionAdapter.notifyDataSetChanged();
            }


        }
    }

    @Override
    public void onResume() {
        super.onResume();
        mProDialog.dismiss();
        // Once a load-more has moved pageNum past 1, resuming keeps the existing model and its
        // lists instead of reloading page 1.
        if (pageNum == 1) {
            mInterestHomePageModel = new InterestHomePageModel(getActivity());
            mInterestHomePageModel.getInterestHomePage(this, pageNum, pageCount);
        }
        if (!mIsHidden) {
            checkTheme();
        }
        // System unread counts are always requested, but logistics counts only for a logged-in
        // session, so the sum can include a logistics count from an earlier response.
        mMessageModel.systemMessageUnread(this);
        if (SESSION.getInstance().getIsLogin())
            mMessageModel.logisticsMessagesUnread(this);

        LeancloudUtil.onFragmentStart("/attention");
    }

    @Override
    public void onPause() {
        super.onPause();
        LeancloudUtil.onFragmentEnd("/attention");
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        mIsHidden = hidden;
        if (!hidden) {
            checkTheme();
        }
    }

    private void checkTheme() {
        // Acts only when a new theme exists and no theme preview is active; it refreshes the
        // theme, then posts a Message whose what is 10046 on the EventBus.
        if (ThemeCenter.hasNewTheme(getActivity()) && !ThemeCenter.getInstance().getIsPreviewTheme()) {
            ThemeCenter.getInstance().refreshNewTheme(getActivity());
            Message msg = new Message();
            msg.what = 10046;
            EventBus.getDefault().post(msg);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (EventBus.getDefault().isregister(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    public void onEvent(Object arg) {
    }

    @Override
    public void onSuccess() {
    }

    @Override
    public void onRefresh(RefreshLayout refreshlayout) {
        pageNum = 1;
        mInterestHomePageModel.getInterestHomePage(this, pageNum, pageCount);
    }

    @Override
    public void onLoadMore(RefreshLayout refreshlayout) {
        // pageNum is incremented before the request, and there is no isFinish check here; the
        // footer state set by the previous response governs whether pull-up can fire.
        pageNum++;
        mInterestHomePageModel.getInterestHomePage(this, pageNum, pageCount);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only OK results with an Intent are used. The Intent must carry a Bundle under "bundle"
        // holding a Serializable "article", and requestCode is not checked.
        if (resultCode == Activity.RESULT_OK && data != null) {
            Bundle bundle = data.getBundleExtra("bundle");
            final INTEREST_ARTICLE article = (INTEREST_ARTICLE) bundle.getSerializable("article");

            // Finds the first article with the same id and copies its six counters and flags. It
            // then copies interest_4_me onto every article with the same user_id, so all items
            // from that author show the same state. It stops after the first id match.
            for (int i = 0; i < mInterestHomePageModel.mInterestArticle.size(); i++) {
                if (mInterestHomePageModel.mInterestArticle.get(i).id == article.id) {
                    mInterestHomePageModel.mInterestArticle.get(i).praise_count = article.praise_count;
                    mInterestHomePageModel.mInterestArticle.get(i).favorite_count = article.favorite_count;
                    mInterestHomePageModel.mInterestArticle.get(i).favorite_4_me = article.favorite_4_me;
                    mInterestHomePageModel.mInterestArticle.get(i).praised_4_me = article.praised_4_me;
                    mInterestHomePageModel.mInterestArticle.get(i).discuss_count = article.discuss_count;
                    mInterestHomePageModel.mInterestArticle.get(i).interest_4_me = article.interest_4_me;
                    for (int j = 0; j < mInterestHomePageModel.mInterestArticle.size(); j++) {
                        if (mInterestHomePageModel.mInterestArticle.get(j).user_id == article.user_id) {
                            mInterestHomePageModel.mInterestArticle.get(j).interest_4_me = article.interest_4_me;
                        }
                    }
                    break;

                }
            }
            // Notified even when no id matched, which simply redraws unchanged data.
            mAttentionAdapter.notifyDataSetChanged();

        }
    }

    @Override
    public void onJump(int articleId) {

        Intent intent = new Intent(getContext(), ImgDetailActivity.class);
        intent.putExtra("id", articleId);
        // The detail screen's result comes back through onActivityResult above.
        startActivityForResult(intent, 10086);
    }


}
