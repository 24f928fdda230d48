/*
 * Sends a praise for one article on behalf of the logged-in user and records whether it succeeded.
 * praiseArticle first checks the session. When nobody is logged in, it opens the login screen with
 * a slide animation and sends nothing. Otherwise the article id goes into a PraiseArticleApi
 * request, which is turned into a map and posted through the Retrofit service. The subscriber is
 * saved under the api key after any earlier one is removed. A zero error code leads to decrypting,
 * parsing, copying mIsSuccess and calling back.
 */
package brarilia.model_tszj;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.modernretail.childrenhome.R;

import foundation.helper.Utils;
import foundation.network.wrapper.HttpApiResponse;

import java.util.HashMap;
import java.util.Map;

import module.user.activity.UserLoginActivity;

import network.retrofit.CoreUtil;
import network.retrofit.NormalSubscriber;

import org.json.JSONException;
import org.json.JSONObject;

import rx.Observable;

import brarilia.SESSION;
import brarilia.model.BaseModel;
import brarilia.protocol_tszj.PraiseArticleApi;

public class PraiseArticleModel extends BaseModel {

	public PraiseArticleModel(Context mContext) {
		super(mContext);
	}

	private PraiseArticleApi mPraiseArticleApi;
	/**
	 * False until a successful reply is parsed; it keeps the value of the last reply across calls.
	 */
	public boolean mIsSuccess = false;

	public void praiseArticle(final HttpApiResponse module, int mArticleId) {

		// Requires mContext to be an Activity, since it is cast to one in order to apply the
		// transition.
		if (!SESSION.getInstance().getIsLogin()) {

			Intent intent =new Intent(mContext, UserLoginActivity.class);
			mContext.startActivity(intent);
			((Activity) mContext).overridePendingTransition(R.anim.push_buttom_in, R.anim.push_buttom_out);
			return;
		}

		mPraiseArticleApi = new PraiseArticleApi();
		mPraiseArticleApi.request.article_id = mArticleId;
		mPraiseArticleApi.httpApiResponse = module;

		// 拼接参数
		Map<String, Object> requestMap = new HashMap<>();
		try {
			// If this throws, the empty map is used and the request carries no article id.
			requestMap = Utils.transformJsonToMap(mPraiseArticleApi.request.toJson());
		} catch (JSONException e1) {
			e1.printStackTrace();
		}

		PraiseArticleApi.PraiseArticleService service = retrofit.create(PraiseArticleApi.PraiseArticleService.class);
		Observable<JSONObject> observable = service.praiseArticle(requestMap);

		// Clears a previous subscription saved under this key before saving the new one.
		subscriberCenter.unSubscribe(PraiseArticleApi.apiURI);

		NormalSubscriber<JSONObject> normalSubscriber = new NormalSubscriber<JSONObject>(mContext) {

			@Override
			public void onNext(JSONObject o) {
				try {
					if (getErrorCode() == 0) {
						if (o != null) {
							JSONObject data = decryptData(o);
							mPraiseArticleApi.response.fromJson(data);
							// Copied from the parsed response before OnHttpResponse, so the caller
							// can read it from this model.
							mIsSuccess = mPraiseArticleApi.response.mIsSuccess;

							mPraiseArticleApi.httpApiResponse.OnHttpResponse(mPraiseArticleApi);
						}
					} else {

						showToast(getErrorDesc());
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

		};

		CoreUtil.subscribe(observable, normalSubscriber);
		subscriberCenter.saveSubscription(PraiseArticleApi.apiURI, normalSubscriber);
	}

}
