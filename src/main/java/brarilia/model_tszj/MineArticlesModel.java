/*
 * Fetches one page of a user's articles and keeps every page loaded so far in articles.
 * getArticles fills a MineArticlesApi request, turns it into a parameter map and subscribes a
 * NormalSubscriber to the Retrofit call. Before that it drops any subscription saved under the
 * same api key. On a zero error code the subscriber decrypts and parses the reply, then replaces
 * or extends articles depending on the page number. It sets isFinish and more from the paging flag
 * and finally hands the Api object to the caller's HttpApiResponse.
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
import brarilia.protocol_tszj.MineArticlesApi;
import brarilia.protocol_tszj.MineCollectData;

public class MineArticlesModel extends BaseModel {

	public MineArticlesModel(Context mContext) {
		super(mContext);
	}

	private MineArticlesApi mApi;
	/**
	 * Page number of the latest call. The callback reads this field, not the argument, to decide
	 * between replacing and appending.
	 */
	public int pageNum;
	public int more;
	/**
	 * After a page-1 reply this holds the response's own list, not a copy; later pages are added
	 * to that same list.
	 */
	public ArrayList<MineCollectData> articles = new ArrayList<MineCollectData>();

	public void getArticles(final HttpApiResponse module, int page, int per_page, int userId) {

		mApi = new MineArticlesApi();
		mApi.request.page = page;
		mApi.request.per_page = per_page;
		mApi.request.user_id = userId;

		pageNum = page;
		mApi.httpApiResponse = module;
		//拼接参数
		Map<String, Object> requestMap = new HashMap<>();
		try {
			// If the conversion throws, the empty map above is kept and the request goes out with
			// no parameters.
			requestMap = Utils.transformJsonToMap(mApi.request.toJson());
		} catch (JSONException e1) {
			e1.printStackTrace();
		}
		MineArticlesApi.AllArticlesService service = retrofit.create(MineArticlesApi.AllArticlesService.class);
		Observable<JSONObject> observable = service.getAllArticles(requestMap);

		// Drops the subscription an earlier call saved under this key, before the new one is saved
		// at the end.
		subscriberCenter.unSubscribe(MineArticlesApi.apiURI);

		NormalSubscriber<JSONObject> normalSubscriber = new NormalSubscriber<JSONObject>(mContext) {

			@Override
			public void onNext(JSONObject o) {
				try {
					if (getErrorCode() == 0) {
						if (o != null) {
							JSONObject data = decryptData(o);
							mApi.response.fromJson(data);

							// For example, page 1 with 10 rows leaves 10 entries, and page 2 with
							// 10 more leaves 20 in the same list.
							if (pageNum == 1) {
								articles = mApi.response.articles;
							} else {
								articles.addAll(mApi.response.articles);
							}

							// limit是否结束 0结束 1没有结束
							if (mApi.response.paged.more == 0) {
								isFinish = true;
							} else {
								isFinish = false;
							}
							// Callers can read the raw paging flag here as well as isFinish; for
							// example, more = 0 means no further page.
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
		subscriberCenter.saveSubscription(MineArticlesApi.apiURI, normalSubscriber);
	}

}
