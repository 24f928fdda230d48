/*
 * Pages through the users one user follows. Request.toJson packs user_id, page and per_page, and
 * the service posts them form-encoded to apiURI. Response.fromJson replaces me_interest_users and
 * updates paged in place.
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

/** The users a user follows, paged. */
public class UserInterestUserListApi extends HttpApi {
    public static final String apiURI = "user/interest/users";

    public Request request = new Request();
    public Response response = new Response();

    public static class Request {
        public int user_id;
        public int page;
        public int per_page;

        public JSONObject toJson() throws JSONException {
            JSONObject json = new JSONObject();
            // user_id chooses whose followed list comes back; all three values are sent even when
            // left at 0.
            json.put("user_id", user_id);
            json.put("page", page);
            json.put("per_page", per_page);
            return json;
        }
    }

    public static class Response {
        public ArrayList<INTEREST_USER_INFO> me_interest_users = new ArrayList<>();
        public PAGINATED paged = new PAGINATED();

        public void fromJson(JSONObject json) throws JSONException {
            // optJSONArray passes null to INTEREST_USER_INFO.listFromJson when "me_interest_users"
            // is missing or is not an array.
            me_interest_users = INTEREST_USER_INFO.listFromJson(json.optJSONArray("me_interest_users"));
            paged.fromJson(json.optJSONObject("paged"));
        }
    }

    public interface UserInterestUserListService {
        @FormUrlEncoded
        @POST(apiURI)
        Observable<JSONObject> getUserInterestList(@FieldMap Map<String, Object> params);
    }
}
