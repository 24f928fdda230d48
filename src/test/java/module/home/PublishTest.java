/*
 * Drives the publish screen under Robolectric against the test server: it picks gallery images,
 * chooses a label and a region in their own screens, and submits. The Gallery provider and pick
 * work as a pair: pick writes cache/photoN.png and answers the screen's pick request with a Uri
 * ending in N, and the provider maps that Uri back to the file's path. The first test reads the
 * stored article and its uploaded photo bytes back from the server, then opens the author's page.
 * The other two tests check the order of the submit checks, and what happens to a refused submit
 * and to a reply that arrives after the screen is destroyed.
 */
package module.home;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.modernretail.childrenhome.R;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import javax.imageio.ImageIO;

import bootstrap.router.deepLinking.DeepLinkingUtils;
import module.home.activity_tszj.ChoiceLableActivity;
import module.home.activity_tszj.MinePageActivity;
import module.home.activity_tszj.PublishActivity;
import module.home.adapter_tszj.MineCollectAdapter;
import module.tradecore.activity.RegionActivity;
import testsupport.ServerTestBase;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class PublishTest extends ServerTestBase {

    /** The gallery: a picked image's Uri answers with the path of cache/photoN.png, N being its last segment. */
    public static class Gallery extends ContentProvider {
        /**
         * Returning true reports the provider as created, so resolver queries reach query below.
         */
        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            // The cursor is built on the caller's projection, so the single path lands in whatever
            // column the caller asked for; a projection with more than one column would make
            // addRow reject the one-element row.
            MatrixCursor cursor = new MatrixCursor(projection);
            // Selection and arguments are ignored, so every Uri yields exactly one row; for
            // example a Uri ending in /3 yields <cacheDir>/photo3.png, the file pick(publish, 3,
            // …) wrote.
            cursor.addRow(new Object[]{new File(getContext().getCacheDir(), "photo" + uri.getLastPathSegment() + ".png").getPath()});
            return cursor;
        }

        @Override
        public String getType(Uri uri) {
            // Every Uri is reported as PNG, whatever it names.
            return "image/png";
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            // The provider only answers reads: insert gives back null, and delete and update below
            // report zero affected rows.
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    /**
     * Idling the main looper first lets pending adapter changes be laid out; without it
     * findViewHolderForAdapterPosition can return null for a cell just added, and the itemView
     * access throws.
     */
    private static View cell(RecyclerView grid, int position) {
        shadowOf(Looper.getMainLooper()).idle();
        return grid.findViewHolderForAdapterPosition(position).itemView;
    }

    /** Taps the add cell and answers the gallery with a real image of the given size, written to the cache dir. */
    private static byte[] pick(Activity publish, int n, int size) throws Exception {
        // The name must match what Gallery.query builds from the picked Uri's last segment, or the
        // screen would be pointed at a file that does not exist.
        File file = new File(publish.getCacheDir(), "photo" + n + ".png");
        // A black size-by-size RGB image; the first test uses sizes 8, 9 and 10 so the three files
        // differ and each stored photo can be matched back by its bytes.
        ImageIO.write(new BufferedImage(size, size, BufferedImage.TYPE_INT_RGB), "png", file);
        RecyclerView grid = publish.findViewById(R.id.publish_grid_list);
        // The add cell is always the last adapter position; with two images already picked the
        // grid holds three items and the add cell is position 2.
        cell(grid, grid.getAdapter().getItemCount() - 1).findViewById(R.id.sdv_add_photo_add).performClick();
        IntentForResult gallery = shadowOf(publish).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_PICK, gallery.intent.getAction());
        assertEquals(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, gallery.intent.getData());
        Uri picked = Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, String.valueOf(n));
        // receiveResult hands the gallery answer to the screen's onActivityResult, as if the user
        // had picked image n.
        shadowOf(publish).receiveResult(gallery.intent, Activity.RESULT_OK, new Intent().setData(picked));
        // The written bytes are returned so the caller can compare them with what the server later
        // serves.
        return Files.readAllBytes(file.toPath());
    }

    private static byte[] fetch(String url) throws Exception {
        // try-with-resources closes the connection even when reading fails; the whole body is read
        // into memory.
        try (InputStream in = new URL(url).openStream()) {
            return in.readAllBytes();
        }
    }

    /**
     * Registering Gallery under MediaStore.AUTHORITY makes the screen's resolver queries for
     * picked images reach it; topic_id 2 is later expected on the stored article.
     */
    @Test
    public void publishWithPhotosLabelAndLocationStoresTheArticleAndShowsItOnTheAuthorsPage() throws Exception {
        signIn("mama", "123456", 1);
        Robolectric.buildContentProvider(Gallery.class).create(MediaStore.AUTHORITY);
        Activity publish = Robolectric.buildActivity(PublishActivity.class, new Intent().putExtra("topic_id", 2)).setup().get();
        RecyclerView grid = publish.findViewById(R.id.publish_grid_list);
        byte[] first = pick(publish, 1, 8);
        pick(publish, 2, 9);
        byte[] third = pick(publish, 3, 10);
        // Three picked images plus the add cell make four items.
        assertEquals(4, grid.getAdapter().getItemCount());
        // Closing the cell at position 1 removes the second image (size 9), leaving the first and
        // third and the add cell.
        cell(grid, 1).findViewById(R.id.iv_add_photo_close).performClick();
        assertEquals(3, grid.getAdapter().getItemCount());

        publish.findViewById(R.id.publish_lable_area).performClick();
        IntentForResult labels = shadowOf(publish).getNextStartedActivityForResult();
        assertEquals(ChoiceLableActivity.class.getName(), labels.intent.getComponent().getClassName());
        Activity choice = Robolectric.buildActivity(ChoiceLableActivity.class, labels.intent).setup().get();
        assertEquals("选择标签", text(choice, R.id.comment_title));
        ListView list = choice.findViewById(R.id.lv_choice_label);
        // The label list comes from the server, so the test waits until all seven rows are there
        // before clicking.
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == 7);
        list.performItemClick(list.getAdapter().getView(1, null, list), 1, 1);
        assertTrue(choice.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(choice).getResultCode());
        // The label screen runs under its own controller, so its result intent has to be handed
        // back to publish by hand.
        shadowOf(publish).receiveResult(labels.intent, Activity.RESULT_OK, shadowOf(choice).getResultIntent());
        assertEquals("阅读", text(publish, R.id.tv_label_text));

        publish.findViewById(R.id.publish_location_area).performClick();
        // Unlike the label screen, the region screen is started without a result and nothing is
        // handed back here; the assertion below relies on its confirm reaching publish on its own.
        Intent regionIntent = shadowOf(publish).getNextStartedActivity();
        assertEquals(RegionActivity.class.getName(), regionIntent.getComponent().getClassName());
        Activity region = Robolectric.buildActivity(RegionActivity.class, regionIntent).setup().get();
        // The region picker is shown only once its data has loaded, so confirming earlier would
        // not give the expected region.
        waitFor(() -> region.findViewById(R.id.region_parent).getVisibility() == View.VISIBLE);
        region.findViewById(R.id.region_sure).performClick();
        assertEquals("中国 北京市 北京市 朝阳区", text(publish, R.id.tv_location_text));

        ((EditText) publish.findViewById(R.id.publish_hint_title)).setText("我家的小书房");
        ((EditText) publish.findViewById(R.id.publish_hint_content)).setText("靠窗放一张小书桌和两层书架。");
        publish.findViewById(R.id.publish_this_pager).performClick();
        // The screen finishes only after the submit succeeds, so waiting on isFinishing waits for
        // the upload and the save.
        waitFor(publish::isFinishing);

        JSONObject article = server.find("articles", "title", "我家的小书房");
        assertEquals(1, article.getInt("user_id"));
        assertEquals("靠窗放一张小书桌和两层书架。", article.getString("content"));
        assertEquals("阅读", article.getString("label"));
        assertEquals("中国 北京市 北京市 朝阳区", article.getString("location"));
        assertEquals(2, article.getInt("topic_id"));
        JSONArray photos = article.getJSONArray("photos");
        // Two photos, in pick order, because the size-9 image was removed before submitting.
        assertEquals(2, photos.length());
        // Stored photo paths are relative to the server root; the bytes must match the written PNG
        // exactly, so the upload does not re-encode the image.
        assertArrayEquals(first, fetch(server.url() + photos.getString(0)));
        assertArrayEquals(third, fetch(server.url() + photos.getString(1)));

        // Ids of every article by user 1, in table order; their count is how many rows the
        // author's page should show.
        List<Integer> mine = new ArrayList<>();
        for (JSONObject a : server.table("articles")) {
            if (a.getInt("user_id") == 1) {
                mine.add(a.getInt("id"));
            }
        }
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        DeepLinkingUtils.gotoMinePage(host, 1, false, true);
        // gotoMinePage only starts an intent from the host, so that intent is used to build the
        // page activity.
        Activity page = Robolectric.buildActivity(MinePageActivity.class, shadowOf(host).getNextStartedActivity()).setup().get();
        RecyclerView articles = list(page, R.id.mine_article_recycler, mine.size());
        // The new article is expected as the last entry of the adapter's list.
        assertEquals("我家的小书房", ((MineCollectAdapter) articles.getAdapter()).articles.get(mine.size() - 1).title);
    }

    /**
     * No gallery provider is registered here because no image is picked; each click adds one
     * field, so each toast names the next missing field in order: title, content, photos.
     */
    @Test
    public void submitAsksForTitleThenContentThenPhotosAndSendsNothing() {
        signIn("mama", "123456", 1);
        int before = server.table("articles").size();
        Activity publish = Robolectric.buildActivity(PublishActivity.class).setup().get();
        View submit = publish.findViewById(R.id.publish_this_pager);
        submit.performClick();
        assertEquals("请输入标题", ShadowToast.getTextOfLatestToast());
        ((EditText) publish.findViewById(R.id.publish_hint_title)).setText("我家的小书房");
        submit.performClick();
        assertEquals("请输入内容", ShadowToast.getTextOfLatestToast());
        ((EditText) publish.findViewById(R.id.publish_hint_content)).setText("靠窗放一张小书桌和两层书架。");
        submit.performClick();
        assertEquals("请选择图片", ShadowToast.getTextOfLatestToast());
        assertFalse(publish.isFinishing());
        // An unchanged article count shows that none of the three refused submits stored anything.
        assertEquals(before, server.table("articles").size());
    }

    /**
     * The first submit happens before signIn; the refusal is expected to close the progress dialog
     * and leave the screen open.
     */
    @Test
    public void aRefusedPublishClosesTheDialogAndAnAnswerAfterLeavingIsDropped() throws Exception {
        Robolectric.buildContentProvider(Gallery.class).create(MediaStore.AUTHORITY);
        ActivityController<PublishActivity> controller = Robolectric.buildActivity(PublishActivity.class).setup();
        Activity publish = controller.get();
        pick(publish, 1, 8);
        ((EditText) publish.findViewById(R.id.publish_hint_title)).setText("床边的小书架");
        ((EditText) publish.findViewById(R.id.publish_hint_content)).setText("睡前故事伸手就拿。");
        publish.findViewById(R.id.publish_this_pager).performClick();
        waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
        assertFalse(publish.isFinishing());

        signIn("mama", "123456", 1);
        // The click and the teardown run while holding the server object's monitor, so if the
        // server answers under that same monitor the screen is destroyed before the reply is
        // produced.
        synchronized (server) {
            publish.findViewById(R.id.publish_this_pager).performClick();
            controller.pause().stop().destroy();
        }
        // The stored article proves the second submit reached the server even though the screen is
        // gone.
        waitFor(() -> server.find("articles", "title", "床边的小书架") != null);
        // Half a second is allowed for the reply to arrive at the destroyed screen before checking
        // for its effects.
        long answered = System.currentTimeMillis() + 500;
        waitFor(() -> System.currentTimeMillis() > answered);
        // No network error toast shows that the late reply was dropped rather than treated as a
        // failure.
        assertFalse(ShadowToast.showedToast(publish.getString(R.string.network_error)));
    }
}
