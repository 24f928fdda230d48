package brarilia.protocol_tszj;

import org.json.JSONObject;

/** An offline event: txt_url is the address of its web page. */
public class OFFLINE_EXPERIENCE_DETAIL {
    public String title;
    public String content;
    public String img;
    public String txt_url;

    public void fromJson(JSONObject json) {
        title = json.optString("title");
        content = json.optString("content");
        img = json.optString("img");
        txt_url = json.optString("txt_url");
    }
}
