/*
 * Shows unread counts for system and logistics messages. onResume requests them again on every
 * return to the screen, and asks for the logistics count only when signed in. Both replies arrive
 * as EcMessageCountApi. OnHttpResponse tells them apart by the request's type string and writes
 * the matching count from MessageModel into its label.
 */
package module.message.activity;

import android.os.Bundle;
import android.widget.TextView;

import com.modernretail.childrenhome.R;

import foundation.network.wrapper.HttpApi;
import foundation.network.wrapper.HttpApiResponse;

import brarilia.SESSION;
import brarilia.model.MessageModel;
import brarilia.protocol.EcMessageCountApi;

import uikit.component.BaseActivity;

/** The user's system and logistics messages with their unread counts. */
public class MessageCenterActivity extends BaseActivity implements HttpApiResponse {

    private MessageModel mMessageModel;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_message_center);
        ((TextView) findViewById(R.id.user_top_view_title)).setText(R.string.news_center);
        findViewById(R.id.user_top_view_back).setOnClickListener(v -> finish());
        mMessageModel = new MessageModel(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // System messages are fetched even for guests.
        mMessageModel.systemMessageUnread(this);
        if (SESSION.getInstance().getIsLogin()) {
            mMessageModel.logisticsMessagesUnread(this);
        }
    }

    @Override
    public void OnHttpResponse(HttpApi api) {
        if (api.getClass() == EcMessageCountApi.class) {
            // Any type other than "system" is treated as logistics.
            boolean system = ((EcMessageCountApi) api).request.type.equals("system");
            ((TextView) findViewById(system ? R.id.message_system_count : R.id.message_logistics_count))
                    .setText(String.valueOf(system ? mMessageModel.systemCount : mMessageModel.logisticsCount));
        }
    }
}
