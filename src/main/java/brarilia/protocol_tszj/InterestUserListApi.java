/*
 * Posts user_id, page and per_page to user/fans. Response.fromJson turns the interest_me_users
 * array into INTEREST_USER_INFO objects and refills paged.
 */
package brarilia.protocol_tszj;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Map;

import brarilia.protocol.PAGINATED;
import foundation.network.wrapper.HttpApi;
import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;
import rx.Observable;

/** The users who follow a user (the fans), paged. */
public class InterestUserListApi extends HttpApi {
    public static final String apiURI = "user/fans";

    public Request request = new Request();
    public Response response = new Response();

    public static class Request {
        public int user_id;
        public int page;
        public int per_page;

        public JSONObject toJson() throws JSONException {
            JSONObject json = new JSONObject();
            json.put("user_id", user_id);
            json.put("page", page);
            json.put("per_page", per_page);
            return json;
        }
    }

    public static class Response {
        /**
         * Replaced by a new list on each fromJson, so it holds only the last page parsed; a
         * missing array gives an empty list.
         */
        public ArrayList<INTEREST_USER_INFO> interest_me_users = new ArrayList<>();
        /**
         * Kept as one object across calls; fromJson refills it instead of replacing it.
         */
        public PAGINATED paged = new PAGINATED();

        public void fromJson(JSONObject json) throws JSONException {
            interest_me_users = INTEREST_USER_INFO.listFromJson(json.optJSONArray("interest_me_users"));
            paged.fromJson(json.optJSONObject("paged"));
        }
    }

    public interface InterestUserListService {
        @FormUrlEncoded
        @POST(apiURI)
        Observable<JSONObject> getInterestUserList(@FieldMap Map<String, Object> params);
    }
}
