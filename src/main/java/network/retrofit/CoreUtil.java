/*
 * Builds the Retrofit instance used for server calls and runs those calls through a
 * NormalSubscriber. Every Retrofit from getRetrofit shares one OkHttp client, which adds the
 * session token header whenever a token exists, and response types declared as JSONObject are
 * parsed from the body text. subscribe runs the call on the io scheduler and lets the subscriber
 * read the code and desc envelope there. It then delivers the value to the subscriber on the
 * Android main thread.
 */
package network.retrofit;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.modernretail.childrenhome.R;

import org.json.JSONObject;

import java.lang.annotation.Annotation;
import java.lang.reflect.Type;

import brarilia.SESSION;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.ResponseBody;
import retrofit2.Converter;
import retrofit2.Retrofit;
import retrofit2.adapter.rxjava.RxJavaCallAdapterFactory;
import rx.Observable;
import rx.Scheduler;
import rx.schedulers.Schedulers;

public class CoreUtil {

    /** System property that points the app at another server (tests, the start example). */
    public static final String SERVER_PROPERTY = "childrenhome.server";

    private static final Handler MAIN = new Handler(Looper.getMainLooper());
    /**
     * This scheduler runs work by posting it to a handler on the main looper, so subscriber
     * callbacks run on the UI thread.
     */
    private static final Scheduler MAIN_THREAD = Schedulers.from(MAIN::post);

    private static final OkHttpClient CLIENT = new OkHttpClient.Builder().addInterceptor(chain -> {
        Request request = chain.request();
        String token = SESSION.getInstance().getToken();
        // The token is read again for each request, so signing in or out takes effect on the next
        // call without rebuilding the client; a null or empty token sends no header.
        if (!TextUtils.isEmpty(token)) {
            request = request.newBuilder().header("token", token).build();
        }
        return chain.proceed(request);
    }).build();

    private static final Converter.Factory JSON_CONVERTER = new Converter.Factory() {
        @Override
        public Converter<ResponseBody, ?> responseBodyConverter(Type type, Annotation[] annotations, Retrofit retrofit) {
            // Returning null for other types lets Retrofit look at later converter factories, and
            // getRetrofit adds no others.
            return type == JSONObject.class ? (Converter<ResponseBody, JSONObject>) body -> {
                try {
                    return new JSONObject(body.string());
                } catch (org.json.JSONException e) {
                    // A malformed body becomes an IOException, so it reaches the subscriber's
                    // onError the same way a network failure does.
                    throw new java.io.IOException(e);
                }
            } : null;
        }
    };

    public static String getServerUrl(Context context) {
        // When the system property is set, its value wins over the server_url string resource.
        return System.getProperty(SERVER_PROPERTY, context.getString(R.string.server_url));
    }

    public static Retrofit getRetrofit(Context context) {
        // A new Retrofit is built on every call, but all of them share the one client and its
        // token interceptor.
        return new Retrofit.Builder().baseUrl(getServerUrl(context)).client(CLIENT)
                .addConverterFactory(JSON_CONVERTER)
                .addCallAdapterFactory(RxJavaCallAdapterFactory.create()).build();
    }

    public static <T> void subscribe(Observable<T> observable, NormalSubscriber<T> subscriber) {
        // doOnNext comes before observeOn, so readEnvelope runs on the io thread before the value
        // moves to the main thread. The volatile fields in NormalSubscriber make those writes
        // visible to onNext.
        observable.doOnNext(subscriber::readEnvelope).subscribeOn(Schedulers.io())
                .observeOn(MAIN_THREAD).subscribe(subscriber);
    }
}
