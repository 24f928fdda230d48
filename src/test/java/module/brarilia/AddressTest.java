/*
 * Robolectric tests of the address screens, run against the server fixture inherited from
 * ServerTestBase. They cover a signed-in user's consignee list, setting a default, deleting, and
 * the add/edit form. Each test signs in, builds the activity, taps views, and then checks both the
 * rendered rows and the rows held in server.db. The list and row helpers read what the adapter
 * builds, so the checks see the same views the screen would show. type fills all four form fields
 * at once, so each save starts from a known state.
 */
package module.brarilia;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Message;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.modernretail.childrenhome.R;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import brarilia.protocol.CONSIGNEE;
import foundation.eventbus.EventBus;
import module.brarilia.activity.AddAddressActivity;
import module.brarilia.activity.AddressActivity;
import testsupport.ServerTestBase;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class AddressTest extends ServerTestBase {

    /**
     * Hands back the address list only once its adapter is set, because the screen fills the list
     * after loading and an earlier read would find a null adapter.
     */
    private static ListView list(Activity activity) {
        ListView list = activity.findViewById(R.id.address_list);
        waitFor(() -> list.getAdapter() != null);
        return list;
    }

    /** Row i of the list (0 is the no-addresses header), as the adapter builds it. */
    private static View row(ListView list, int i) {
        // Passing null as the convertView makes the adapter inflate a fresh view on every call, so
        // no row built earlier is recycled into the one being checked.
        return list.getAdapter().getView(i, null, list);
    }

    @Test
    public void listShowsTheUsersAddressesOrTheNoAddressesHeaderAndReloadsAfterOffline() {
        // User 1 has two addresses, so the list has three adapter rows: the header at 0 and one
        // row per address.
        signIn("mama", "123456", 1);
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // Keeps the real network info so it can be restored later. Clearing it makes the screen
        // open offline, with the no-network panel shown and the list layout hidden.
        NetworkInfo online = cm.getActiveNetworkInfo();
        shadowOf(cm).setActiveNetworkInfo(null);
        Activity activity = Robolectric.buildActivity(AddressActivity.class).setup().get();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.no_network).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.address_work_layout).getVisibility());

        shadowOf(cm).setActiveNetworkInfo(online);
        // Tapping reload after the network comes back is what makes the screen load the list.
        activity.findViewById(R.id.not_network_reload).performClick();
        ListView list = list(activity);
        // The header row is counted but hidden while addresses exist. The first address is the
        // default, so only its default marker is selected.
        assertEquals(3, list.getAdapter().getCount());
        assertEquals(View.GONE, row(list, 0).getVisibility());
        View first = row(list, 1);
        assertEquals("王小雨", text(first, R.id.address_item_name));
        assertEquals("中国 北京市 北京市 朝阳区  建国路88号3单元502", text(first, R.id.address_item_address));
        assertEquals("13800000001", text(first, R.id.address_item_phone));
        assertTrue(first.findViewById(R.id.address_item_set_default).isSelected());
        assertFalse(row(list, 2).findViewById(R.id.address_item_set_default).isSelected());

        // The add button starts AddAddressActivity, checked through the Intent the shadow
        // recorded.
        activity.findViewById(R.id.user_add_btn).performClick();
        assertEquals(AddAddressActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());

        // User 2 has no addresses, so the header is the only row and it is now visible.
        signIn("designer", "654321", 2);
        list = list(Robolectric.buildActivity(AddressActivity.class).setup().get());
        assertEquals(1, list.getAdapter().getCount());
        assertEquals(View.VISIBLE, row(list, 0).getVisibility());
    }

    @Test
    public void rowSetsDefaultAndDeletesAfterConfirming() throws Exception {
        // Inserts a second, non-default address (id 50) for user 3 directly into the server table
        // before the screen opens. The list then has the header, the address with id 3 at row 1,
        // and id 50 at row 2.
        signIn("papa", "111111", 3);
        server.db.getJSONArray("consignees").put(new JSONObject().put("id", 50).put("user_id", 3).put("name", "李豆豆")
                .put("mobile", "13800000003").put("region_id", "330106").put("address", "文一路1号").put("is_default", false));
        Activity activity = Robolectric.buildActivity(AddressActivity.class).setup().get();
        ListView list = list(activity);
        assertEquals(3, list.getAdapter().getCount());

        // Tapping the default area on row 2 makes id 50 the default on the server and clears the
        // old default on id 3, so only one default remains.
        row(list, 2).findViewById(R.id.address_item_default_layout).performClick();
        waitFor(() -> server.find("consignees", "id", 50).optBoolean("is_default"));
        assertFalse(server.find("consignees", "id", 3).optBoolean("is_default"));

        // Delete first opens a confirmation dialog, and the test presses that dialog's positive
        // button.
        row(list, 1).findViewById(R.id.address_item_delete_icon).performClick();
        Dialog confirm = ShadowDialog.getLatestDialog();
        confirm.findViewById(R.id.my_dialog_positive).performClick();
        // Waits for two things: the server row for id 3 to be gone, and the list to shrink to the
        // header plus one row. After that, row 1 holds the inserted address.
        waitFor(() -> server.find("consignees", "id", 3) == null && list.getAdapter().getCount() == 2);
        assertEquals("删除成功", ShadowToast.getTextOfLatestToast());
        assertEquals("文一路1号", ((CONSIGNEE) list.getAdapter().getItem(1)).address);
    }

    @Test
    public void addThenEditAnAddress() {
        // User 4 starts with no address, and the address saved here ends up as the default on the
        // server.
        signIn("nainai", "222222", 4);
        Activity add = Robolectric.buildActivity(AddAddressActivity.class).setup().get();
        // The postal code is left empty and the save still goes through.
        type(add, "奶奶", "13900000004", "莲花街5号", "");
        // The region is not typed into the form. It arrives as an EventBus Message with what
        // 10013, the region text in obj and the id in arg1. That arg1 is what gets stored: 330106
        // becomes region_id "330106".
        Message region = new Message();
        region.what = 10013;
        region.obj = "中国 浙江省 杭州市 西湖区 ";
        region.arg1 = 330106;
        EventBus.getDefault().post(region);
        add.findViewById(R.id.user_save_btn).performClick();
        waitFor(add::isFinishing);
        JSONObject row = server.find("consignees", "user_id", 4);
        assertEquals("莲花街5号", row.optString("address"));
        assertEquals("330106", row.optString("region_id"));
        assertTrue(row.optBoolean("is_default"));
        assertEquals(Activity.RESULT_OK, shadowOf(add).getResultCode());
        // The result Intent carries the saved CONSIGNEE. Its regions list holds one entry per word
        // of the region text, so index 3 is the fourth word.
        CONSIGNEE saved = (CONSIGNEE) shadowOf(add).getResultIntent().getSerializableExtra("consignee");
        assertEquals("西湖区", saved.regions.get(3).name);

        // Opening the form with a consignee extra puts it in edit mode. The title changes, and the
        // region text is rebuilt from the saved regions, trailing space included.
        Intent intent = new Intent().putExtra("consignee", saved);
        Activity edit = Robolectric.buildActivity(AddAddressActivity.class, intent).setup().get();
        assertEquals("编辑收货地址", text(edit.getWindow().getDecorView(), R.id.user_top_view_title));
        assertEquals("中国 浙江省 杭州市 西湖区 ", text(edit.getWindow().getDecorView(), R.id.add_address_region));
        ((EditText) edit.findViewById(R.id.add_address_name)).setText("王奶奶");
        edit.findViewById(R.id.user_save_btn).performClick();
        waitFor(edit::isFinishing);
        // row is the JSONObject found before the edit. Its new name shows that the edit changed
        // that stored row in place, and region_id is kept.
        assertEquals("王奶奶", row.optString("name"));
        assertEquals("330106", row.optString("region_id"));
    }

    @Test
    public void saveChecksEachFieldInOrder() {
        signIn("nainai", "222222", 4);
        Activity add = Robolectric.buildActivity(AddAddressActivity.class).setup().get();
        // Each step gets one more field right, so the toast reports the first check that fails.
        // The order is: empty name, a one-character name, a name far over 15 characters (both
        // failing the 2-15 rule), empty phone, then no region. A one-digit phone already passes.
        String[][] steps = {
                {"", "1", "x", "请输入收货人姓名"},
                {"王", "1", "x", "收货人姓名应为2-15个字"},
                {"王奶奶王奶奶王奶奶王奶奶王奶奶王奶奶王奶奶王奶奶王奶", "1", "x", "收货人姓名应为2-15个字"},
                {"王奶奶", "", "x", "请输入手机号码"},
                {"王奶奶", "1", "x", "请选择所在地区"}};
        for (String[] step : steps) {
            type(add, step[0], step[1], step[2], "");
            add.findViewById(R.id.user_save_btn).performClick();
            assertEquals(step[3], ShadowToast.getTextOfLatestToast());
        }
        ((TextView) add.findViewById(R.id.add_address_region)).setText("中国 浙江省 ");
        // Text on the region view alone, here only two levels, gets past the region check. A
        // single-space address then counts as missing: the save is refused and focus moves to the
        // address field.
        type(add, "王奶奶", "1", " ", "");
        add.findViewById(R.id.user_save_btn).performClick();
        assertEquals("请输入详细地址", ShadowToast.getTextOfLatestToast());
        assertTrue(add.findViewById(R.id.add_address_address).isFocused());
        assertFalse(add.isFinishing());
    }

    /**
     * Sets every field on each call, so a step never carries over a value from the step before.
     */
    private static void type(Activity activity, String name, String phone, String address, String code) {
        ((EditText) activity.findViewById(R.id.add_address_name)).setText(name);
        ((EditText) activity.findViewById(R.id.add_address_phone)).setText(phone);
        ((EditText) activity.findViewById(R.id.add_address_address)).setText(address);
        ((EditText) activity.findViewById(R.id.add_address_code)).setText(code);
    }
}
