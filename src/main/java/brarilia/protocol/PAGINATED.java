package brarilia.protocol;

import org.json.JSONObject;

/** The paging block of a list answer: more is 1 while another page follows, 0 on the last page. */
public class PAGINATED {
    public int total;
    public int more;

    public void fromJson(JSONObject json) {
        if (json == null) {
            return;
        }
        total = json.optInt("total");
        more = json.optInt("more");
    }
}
