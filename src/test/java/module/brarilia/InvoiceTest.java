/*
 * Robolectric tests of the invoice chooser: picking a type, content and header, getting them back
 * as result extras, reopening with those choices, and the checks made before saving. open waits
 * until the type and content sections are visible, since the choices load after the screen starts.
 * save clicks save and asserts that the screen finished with RESULT_OK before returning the result
 * Intent.
 */
package module.brarilia;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.RadioGroup;

import com.modernretail.childrenhome.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import brarilia.protocol.INVOICE_CONTENT;
import brarilia.protocol.INVOICE_TYPE;
import module.brarilia.activity.InvoiceActivity;
import testsupport.ServerTestBase;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class InvoiceTest extends ServerTestBase {

    /**
     * Waiting for both sections to show means the radio groups are filled before any pick.
     */
    private Activity open(Intent intent) {
        Activity a = Robolectric.buildActivity(InvoiceActivity.class, intent).setup().get();
        waitFor(() -> shown(a, R.id.invoice_type_view) && shown(a, R.id.invoice_content_view));
        return a;
    }

    private static boolean shown(Activity a, int id) {
        View v = a.findViewById(id);
        return v != null && v.getVisibility() == View.VISIBLE;
    }

    private static void pick(Activity a, int group, int row) {
        ((RadioGroup) a.findViewById(group)).getChildAt(row).performClick();
    }

    private static Intent save(Activity a) {
        a.findViewById(R.id.tv_save).performClick();
        assertTrue(a.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(a).getResultCode());
        return shadowOf(a).getResultIntent();
    }

    @Test
    public void chooseAnInvoiceAndReopenWithIt() {
        signIn("mama", "123456", 1);
        Activity a = open(new Intent());
        pick(a, R.id.invoice_type_group, 1);
        pick(a, R.id.invoice_content_group, 2);
        ((EditText) a.findViewById(R.id.invoice_header_edit)).setText("小雨妈妈");
        Intent result = save(a);
        assertTrue(result.getBooleanExtra("invoice_need", false));
        assertEquals("电子发票", ((INVOICE_TYPE) result.getSerializableExtra("invoice_type")).name);
        assertEquals("家具", ((INVOICE_CONTENT) result.getSerializableExtra("invoice_content")).name);
        assertEquals("小雨妈妈", result.getStringExtra("invoice_header"));

        // Reopens with the result's objects under the keys type, content and header. Saving
        // unchanged returns type id 2 and content id 3, the second type and third content picked
        // above.
        Activity again = open(new Intent().putExtra("type", result.getSerializableExtra("invoice_type"))
                .putExtra("content", result.getSerializableExtra("invoice_content")).putExtra("header", "小雨妈妈"));
        assertEquals("小雨妈妈", ((EditText) again.findViewById(R.id.invoice_header_edit)).getText().toString());
        Intent same = save(again);
        assertEquals(2, ((INVOICE_TYPE) same.getSerializableExtra("invoice_type")).id);
        assertEquals(3, ((INVOICE_CONTENT) same.getSerializableExtra("invoice_content")).id);
    }

    @Test
    public void saveNeedsHeaderContentAndTypeUnlessNoInvoice() {
        // Without a sign-in the screen shows two toasts, and the last one asks the user to sign
        // in.
        Robolectric.buildActivity(InvoiceActivity.class, new Intent()).setup();
        waitFor(() -> ShadowToast.shownToastCount() == 2);
        assertEquals("请先登录", ShadowToast.getTextOfLatestToast());

        signIn("mama", "123456", 1);
        Activity a = open(new Intent());
        EditText header = (EditText) a.findViewById(R.id.invoice_header_edit);
        // Three saves, each missing something. The first has a header but no content, the second
        // has content but an empty header, and the third has both but no type. Each refused save
        // adds one toast, taking the count from 2 to 5.
        header.setText("小雨妈妈");
        a.findViewById(R.id.tv_save).performClick();
        pick(a, R.id.invoice_content_group, 0);
        header.setText("");
        a.findViewById(R.id.tv_save).performClick();
        header.setText("小雨妈妈");
        a.findViewById(R.id.tv_save).performClick();
        assertEquals(5, ShadowToast.shownToastCount());
        assertEquals(a.getString(R.string.fill_in_the_complete_invoice_information), ShadowToast.getTextOfLatestToast());
        assertFalse(a.isFinishing());

        // Turning invoicing off clears the header. Save then succeeds with invoice_need false even
        // though nothing was chosen.
        a.findViewById(R.id.invoice_need_layout).performClick();
        assertEquals("", header.getText().toString());
        assertFalse(save(a).getBooleanExtra("invoice_need", true));
    }
}
