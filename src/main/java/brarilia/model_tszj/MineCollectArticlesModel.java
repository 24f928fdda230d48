/*
 * Fetches one page of the articles a user has collected and builds the full list across calls in
 * articles. getArticles sets page, per_page and user_id on a MineCollectAllArticlesApi request,
 * converts it to a query map and starts the Retrofit call through CoreUtil. The subscriber is kept
 * in subscriberCenter under the api's key, and any earlier one under that key is dropped first. A
 * successful reply is decrypted and parsed. Page 1 swaps in the parsed list, while any other page
 * appends to it. The paging flag then sets isFinish and more, and the caller is notified.
 */
package brarilia.model_tszj;

import android.content.Context;

import foundation.helper.Utils;
import foundation.network.wrapper.HttpApiResponse;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import network.retrofit.CoreUtil;
import network.retrofit.NormalSubscriber;

import org.json.JSONException;
import org.json.JSONObject;

import rx.Observable;

import brarilia.model.BaseModel;
import brarilia.protocol_tszj.MineCollectAllArticlesApi;
import brarilia.protocol_tszj.MineCollectData;

public class MineCollectArticlesModel extends BaseModel {

	public MineCollectArticlesModel(Context mContext) {
		super(mContext);
	}

	private MineCollectAllArticlesApi mApi;
	/**
	 * Set before the call starts so the callback knows whether this reply is the first page.
	 */
	public int pageNum;
	public int more;
	/**
	 * Holds the response's list object itself once page 1 arrives; later pages extend it in place.
	 */
	public ArrayList<MineCollectData> articles = new ArrayList<MineCollectData>();

	public void getArticles(final HttpApiResponse module, int page, int per_page, int userId) {

		mApi = new MineCollectAllArticlesApi();
		mApi.request.page = page;
		mApi.request.per_page = per_page;
		mApi.request.user_id = userId;

		pageNum = page;
		mApi.httpApiResponse = module;
		//拼接参数
		Map<String, Object> requestMap = new HashMap<>();
		try {
			// On a JSONException the map stays empty and the call is still made.
			requestMap = Utils.transformJsonToMap(mApi.request.toJson());
		} catch (JSONException e1) {
			e1.printStackTrace();
		}
		MineCollectAllArticlesApi.AllArticlesService service = retrofit.create(MineCollectAllArticlesApi.AllArticlesService.class);
		Observable<JSONObject> observable = service.getAllArticles(requestMap);

		// Releases a prior subscription with the same api key so it is not left saved when the new
		// one replaces it.
		subscriberCenter.unSubscribe(MineCollectAllArticlesApi.apiURI);

		NormalSubscriber<JSONObject> normalSubscriber = new NormalSubscriber<JSONObject>(mContext) {

			@Override
			public void onNext(JSONObject o) {
				try {
					// A non-zero error code only shows the server's description; articles,
					// isFinish and the callback are left untouched.
					if (getErrorCode() == 0) {
						if (o != null) {
							JSONObject data = decryptData(o);
							mApi.response.fromJson(data);

							if (pageNum == 1) {
								articles = mApi.response.articles;
							} else {
								articles.addAll(mApi.response.articles);
							}

							// limit是否结束 0结束 1没有结束
							if (mApi.response.paged.more == 0) {
								// isFinish is true only when the flag is exactly 0; any other
								// value, such as 1, means more pages can be requested.
								isFinish = true;
							} else {
								isFinish = false;
							}
							more= mApi.response.paged.more;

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
		subscriberCenter.saveSubscription(MineCollectAllArticlesApi.apiURI, normalSubscriber);
	}

}
