/*
 * Sends a praise for a design and keeps the server's success flag in mIsSuccess. The method checks
 * the session first. When nobody is logged in, it opens the login screen and returns. Otherwise
 * the design id is placed in the request's article_id field, the request is converted to a map and
 * sent through the PraiseDesignApi service. The subscriber replaces any earlier one under the same
 * key, and on a zero error code it parses the decrypted reply before notifying the caller.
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
import brarilia.protocol_tszj.PraiseDesignApi;

public class PraiseDesignModel extends BaseModel {

	public PraiseDesignModel(Context mContext) {
		super(mContext);
	}

	private PraiseDesignApi mApi;
	/**
	 * Starts false and is only overwritten by a parsed successful reply.
	 */
	public boolean mIsSuccess = false;

	public void praiseArticle(final HttpApiResponse module, int mDesignId) {

		// The login branch casts mContext to Activity, so this model must be built with an
		// Activity context.
		if (!SESSION.getInstance().getIsLogin()) {

			Intent intent =new Intent(mContext, UserLoginActivity.class);
			mContext.startActivity(intent);
			((Activity) mContext).overridePendingTransition(R.anim.push_buttom_in, R.anim.push_buttom_out);
			return;
		}

		mApi = new PraiseDesignApi();
		// The request carries the design id under article_id.
		mApi.request.article_id = mDesignId;
		mApi.httpApiResponse = module;

		// 拼接参数
		Map<String, Object> requestMap = new HashMap<>();
		try {
			// On a JSONException the map stays empty and the id is not sent.
			requestMap = Utils.transformJsonToMap(mApi.request.toJson());
		} catch (JSONException e1) {
			e1.printStackTrace();
		}

		PraiseDesignApi.PraiseDesignService service = retrofit.create(PraiseDesignApi.PraiseDesignService.class);
		Observable<JSONObject> observable = service.praiseArticle(requestMap);

		// Removes the subscription left by an earlier call under this key.
		subscriberCenter.unSubscribe(PraiseDesignApi.apiURI);

		NormalSubscriber<JSONObject> normalSubscriber = new NormalSubscriber<JSONObject>(mContext) {

			@Override
			public void onNext(JSONObject o) {
				try {
					if (getErrorCode() == 0) {
						if (o != null) {
							JSONObject data = decryptData(o);
							mApi.response.fromJson(data);
							mIsSuccess = mApi.response.mIsSuccess;

							mApi.httpApiResponse.OnHttpResponse(mApi);
						}
					} else {

						// Errors only produce a toast; mIsSuccess keeps its previous value.
						showToast(getErrorDesc());
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

		};

		CoreUtil.subscribe(observable, normalSubscriber);
		subscriberCenter.saveSubscription(PraiseDesignApi.apiURI, normalSubscriber);
	}

}
