/*
 * Shows one offline experience. The id from the host activity's intent is sent through
 * RecommendOffLineDetailModel, and OnHttpResponse fills a text line, an image and a WebView page
 * from the returned OFFLINE_EXPERIENCE_DETAIL. The WebView is paused and resumed with the fragment
 * and torn down in onDestroy. There the field is set to null so that a reply arriving later is
 * skipped.
 */
package module.home.fragment_tszj;

import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.SslErrorHandler;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.modernretail.childrenhome.R;

import foundation.network.wrapper.HttpApi;
import foundation.network.wrapper.HttpApiResponse;

import brarilia.model_tszj.RecommendOffLineDetailModel;
import brarilia.protocol_tszj.OFFLINE_EXPERIENCE_DETAIL;
import brarilia.protocol_tszj.RecommendOffLineDetailsApi;

/**
 * 线下体验详情Fragment
 */

public class OfflineExpericenceDetaiFragment extends Fragment implements HttpApiResponse {
    private TextView mOfflineExpericenceDetailText;
    private SimpleDraweeView mOfflineExpericenceDetailImg;
    private WebView mOfflineExpericenceWeb;
    private WebSettings mWebSettings;
    private RecommendOffLineDetailModel mRecommendOffLineDetailModel;
    private TextView mLable;
    private ImageView mCommentLeftBack;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflated with attachToRoot false, because the fragment manager adds the returned view to
        // the container itself.
        View view = inflater.inflate(R.layout.layout_offline_expericence_detail_fragment, container, false);
        // Set from the intent and 0 when no id extra is present.
        int id = getActivity().getIntent().getIntExtra("id", 0);
        mCommentLeftBack = (ImageView) view.findViewById(R.id.comment_left_back);
        mOfflineExpericenceDetailImg = (SimpleDraweeView) view.findViewById(R.id.offline_expericence_detail_img);
        mOfflineExpericenceDetailText = (TextView) view.findViewById(R.id.offline_expericence_detail_text);
        mOfflineExpericenceWeb = (WebView) view.findViewById(R.id.offline_expericence_web);
        // A page over https loads nothing over plain http.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            mOfflineExpericenceWeb.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_NEVER_ALLOW);
        }
        // A certificate error cancels that load, so a page with a failed certificate is not shown.
        mOfflineExpericenceWeb.setWebViewClient(new WebViewClient() {
                                                    @Override
                                                    public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                                                        handler.cancel();
                                                    }
                                                }

        );
        mLable = (TextView) view.findViewById(R.id.offline_expericence_detal_lable);
        // The back arrow closes the host activity.
        mCommentLeftBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                getActivity().finish();
            }
        });
        mRecommendOffLineDetailModel = new RecommendOffLineDetailModel(getActivity());
        // The reply comes back through OnHttpResponse with this fragment as the listener.
        mRecommendOffLineDetailModel.recommendOffLine(this,id);

        return view;
    }

    @Override
    public void OnHttpResponse(HttpApi api) {
        if (api.getClass() == RecommendOffLineDetailsApi.class){
            // If the response carries no detail, or arrives after onDestroy released the web view,
            // the views keep their empty state.
            if (mRecommendOffLineDetailModel.offline != null && mOfflineExpericenceWeb != null) {
                OFFLINE_EXPERIENCE_DETAIL offline = mRecommendOffLineDetailModel.offline;
                // The text is title, then the offline_title_content string, then content, joined
                // with no added spacing.
                mOfflineExpericenceDetailText.setText(offline.title + getString(R.string.offline_title_content) + offline.content);
                // The image is loaded from the URL string in img, while the WebView loads the page
                // at txt_url.
                mOfflineExpericenceDetailImg.setImageURI(Uri.parse(offline.img));
                mOfflineExpericenceWeb.loadUrl(offline.txt_url);
            }
        }

    }

    @Override
    public void onResume() {
        super.onResume();
        // resumeTimers and pauseTimers act on the JavaScript timers of every WebView in the
        // process, not only this one.
        mOfflineExpericenceWeb.onResume();
        mOfflineExpericenceWeb.resumeTimers();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Pausing stops this page's work while the fragment is not in front.
        mOfflineExpericenceWeb.onPause();
        mOfflineExpericenceWeb.pauseTimers();
    }

    @Override
    public void onDestroy() {
        if (mOfflineExpericenceWeb != null) {
            // Blank content is loaded and history cleared, then the view is detached from its
            // parent before destroy, because a WebView must be out of the view tree when destroy
            // is called.
            mOfflineExpericenceWeb.loadDataWithBaseURL(null, "", "text/html", "utf-8", null);
            mOfflineExpericenceWeb.clearHistory();
            ((ViewGroup) mOfflineExpericenceWeb.getParent()).removeView(mOfflineExpericenceWeb);
            mOfflineExpericenceWeb.destroy();
            // Nulled so OnHttpResponse skips a late reply instead of using a destroyed WebView.
            mOfflineExpericenceWeb = null;
        }
        super.onDestroy();
    }
}
