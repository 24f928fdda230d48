/*
 * Publishes an article with its photos as one multipart request. publishArticle copies the text
 * fields and ids into a fresh PublishArticleApi. Each request field becomes a form-data part, and
 * each file becomes an "images" part. All the parts are handed to the service, and a
 * NormalSubscriber is saved under PublishArticleApi.apiURI. Unlike the other models, this one runs
 * the callback on a non-zero code as well, so mIsSuccess is how the caller tells success from
 * failure.
 */
package brarilia.model_tszj;

import android.content.Context;

import foundation.helper.Utils;
import foundation.network.wrapper.HttpApiResponse;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import network.retrofit.CoreUtil;
import network.retrofit.NormalSubscriber;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import org.json.JSONException;
import org.json.JSONObject;

import rx.Observable;

import brarilia.model.BaseModel;
import brarilia.protocol_tszj.PublishArticleApi;

/** Publishes an article of the signed-in user with its photos; labelId 0 = no label, topicId 0 = no topic. */
public class PublishArticleModel extends BaseModel {

    public PublishArticleModel(Context context) {
        super(context);
    }

    private PublishArticleApi mApi;
    /**
     * Set to true only when a reply has code 0 and a non-null body; no line here sets it back to
     * false.
     */
    public boolean mIsSuccess;

    public void publishArticle(final HttpApiResponse module, List<File> files, String title, String content,
                               String location, int labelId, int topicId, int type) {
        mApi = new PublishArticleApi();
        mApi.request.title = title;
        mApi.request.content = content;
        mApi.request.location = location;
        mApi.request.label_id = labelId;
        mApi.request.topic_id = topicId;
        mApi.request.type = type;
        mApi.httpApiResponse = module;
        // All the parts go into a single list, so the field parts and the file parts travel in the
        // same request.
        List<MultipartBody.Part> parts = new ArrayList<>();
        try {
            for (Map.Entry<String, Object> field : Utils.transformJsonToMap(mApi.request.toJson()).entrySet()) {
                // String.valueOf turns each value into text, so a labelId of 0 goes out as a
                // label_id part holding "0".
                parts.add(MultipartBody.Part.createFormData(field.getKey(), String.valueOf(field.getValue())));
            }
        } catch (JSONException e1) {
            // If toJson throws, no field parts are added; the image parts are still added below.
            e1.printStackTrace();
        }
        // Each file adds one "images" part named after the file, so three files make three parts
        // with the same name. An empty list adds none.
        for (File file : files) {
            RequestBody body = RequestBody.create(MediaType.parse("multipart/form-data"), file);
            parts.add(MultipartBody.Part.createFormData("images", file.getName(), body));
        }
        PublishArticleApi.PublishArticleService service = retrofit.create(PublishArticleApi.PublishArticleService.class);
        Observable<JSONObject> observable = service.publishArticle(parts);

        // Same key as saveSubscription at the end, and it runs before the new subscriber exists.
        subscriberCenter.unSubscribe(PublishArticleApi.apiURI);

        NormalSubscriber<JSONObject> normalSubscriber = new NormalSubscriber<JSONObject>(mContext) {

            @Override
            public void onNext(JSONObject o) {
                if (getErrorCode() == 0) {
                    if (o != null) {
                        // The flag is set before the callback so the callback can read it.
                        mIsSuccess = true;
                        mApi.httpApiResponse.OnHttpResponse(mApi);
                    }
                } else {
                    showToast(getErrorDesc());
                    // The caller hears of a failure too, with mIsSuccess false, to close its progress dialog.
                    mApi.httpApiResponse.OnHttpResponse(mApi);
                }
            }

        };

        CoreUtil.subscribe(observable, normalSubscriber);
        subscriberCenter.saveSubscription(PublishArticleApi.apiURI, normalSubscriber);
    }
}
