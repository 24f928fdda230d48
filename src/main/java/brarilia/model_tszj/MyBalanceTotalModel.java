/*
 * Fetches the logged-in user's score total and stores it in score. getBalance first checks the
 * session. Without a login it opens the login screen and returns without sending anything.
 * Otherwise it builds a MineBalanceTotalApi and calls the service with no parameters. It replaces
 * any subscription saved under the same key and, on a zero error code, decrypts and parses the
 * reply before calling back.
 */
package brarilia.model_tszj;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.modernretail.childrenhome.R;

import foundation.network.wrapper.HttpApiResponse;

import module.user.activity.UserLoginActivity;

import network.retrofit.CoreUtil;
import network.retrofit.NormalSubscriber;

import org.json.JSONException;
import org.json.JSONObject;

import rx.Observable;

import brarilia.SESSION;
import brarilia.model.BaseModel;
import brarilia.protocol_tszj.MineBalanceTotalApi;

public class MyBalanceTotalModel extends BaseModel {

	public MyBalanceTotalModel(Context mContext) {
		super(mContext);
	}

	private MineBalanceTotalApi mApi;
	/**
	 * Stays 0 until a successful reply is parsed.
	 */
	public int score;

	public void getBalance(final HttpApiResponse module) {

		// The cast below requires mContext to be an Activity, because the login screen's slide
		// animation is applied to it.
		if (!SESSION.getInstance().getIsLogin()) {

			Intent intent =new Intent(mContext, UserLoginActivity.class);
			mContext.startActivity(intent);
			((Activity) mContext).overridePendingTransition(R.anim.push_buttom_in, R.anim.push_buttom_out);
			return;
		}

		mApi = new MineBalanceTotalApi();
		mApi.httpApiResponse = module;

		MineBalanceTotalApi.MineBalanceTotalService service = retrofit.create(MineBalanceTotalApi.MineBalanceTotalService.class);
		// This endpoint takes no parameters, so no request map is built.
		Observable<JSONObject> observable = service.getBalance();

		// Drops any earlier subscription under this key so only the latest one is saved.
		subscriberCenter.unSubscribe(MineBalanceTotalApi.apiURI);

		NormalSubscriber<JSONObject> normalSubscriber = new NormalSubscriber<JSONObject>(mContext) {

			@Override
			public void onNext(JSONObject o) {
				try {
					if (getErrorCode() == 0) {
						if (o != null) {
							JSONObject data = decryptData(o);
							mApi.response.fromJson(data);
							// Copied before the callback so the caller can read score from this
							// model during OnHttpResponse.
							score = mApi.response.score;

							mApi.httpApiResponse.OnHttpResponse(mApi);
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
		subscriberCenter.saveSubscription(MineBalanceTotalApi.apiURI, normalSubscriber);
	}

}
