/*
 * Supplies the app's look from resources: colour ints, bitmap icons and fixed heading sizes,
 * through one lazily built instance that keeps the application's Resources. Colours and icons are
 * looked up on every call rather than cached, and every icon getter decodes a fresh Bitmap, so
 * callers that draw often should keep the result. The theme-update queries report no new or
 * preview theme and refreshing does nothing, so all values come from the packaged resources.
 */
package appcore.model;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.modernretail.childrenhome.ChildrenHomeApp;
import com.modernretail.childrenhome.R;

public class ThemeCenter {
    /**
     * Stays null until the first getInstance call builds it from ChildrenHomeApp's context.
     */
    private static ThemeCenter instance;
    /**
     * Captured once from the context given to the constructor and reused by every colour and icon
     * lookup.
     */
    private final Resources res;

    private ThemeCenter(Context context) {
        res = context.getResources();
    }

    /**
     * Synchronized so two threads racing on the first call cannot build two instances.
     */
    public static synchronized ThemeCenter getInstance() {
        if (instance == null) {
            instance = new ThemeCenter(ChildrenHomeApp.getContext());
        }
        return instance;
    }

    /**
     * Static and independent of its context argument: returns false for every input.
     */
    public static boolean hasNewTheme(Context context) {
        return false;
    }

    public void refreshNewTheme(Context context) {
    }

    public boolean getIsPreviewTheme() {
        return false;
    }

    /**
     * Resolves a colour resource to its packed ARGB int.
     */
    private int color(int id) { return res.getColor(id); }
    /**
     * BitmapFactory.decodeResource allocates a new Bitmap per call and returns null when the
     * resource cannot be decoded as a bitmap.
     */
    private Bitmap icon(int id) { return BitmapFactory.decodeResource(res, id); }

    public int getPrimaryColor() { return color(R.color.theme_primary); }
    public int getPrimaryLightColor() { return color(R.color.theme_primary_light); }
    public int getTextColor() { return color(R.color.theme_text); }
    public int getTextGrayColor() { return color(R.color.theme_text_gray); }
    public int getTextLightColor() { return color(R.color.theme_text_light); }
    public int getWhiteColor() { return color(R.color.theme_white); }
    public int getDisabledColor() { return color(R.color.theme_disabled); }
    public int getDisabledLightColor() { return color(R.color.theme_disabled_light); }
    public int getDisabledBtnTextColor() { return color(R.color.theme_disabled_btn_text); }
    public int getPrimaryBtnTextColor() { return color(R.color.theme_primary_btn_text); }
    public int getPrimaryLightBtnTextColor() { return color(R.color.theme_primary_light_btn_text); }
    public int getProminentColor() { return color(R.color.theme_prominent); }

    /**
     * Heading sizes are literal floats stepping down by 2, from 18 for H1 to 10 for H5; no unit
     * conversion happens here, so the caller decides the unit.
     */
    public float getH1Size() { return 18; }
    public float getH2Size() { return 16; }
    public float getH3Size() { return 14; }
    public float getH4Size() { return 12; }
    public float getH5Size() { return 10; }

    /**
     * Each icon getter maps one drawable through icon(), so adding an icon means adding a drawable
     * and a one-line getter.
     */
    public Bitmap getReturnIcon() { return icon(R.drawable.theme_return); }
    public Bitmap getMoreIcon() { return icon(R.drawable.theme_more); }
    public Bitmap getShareIcon() { return icon(R.drawable.theme_share); }
    public Bitmap getCartIcon() { return icon(R.drawable.theme_cart); }
    public Bitmap getChoiceIcon() { return icon(R.drawable.theme_choice); }
    public Bitmap getUnChoiceIcon() { return icon(R.drawable.theme_unchoice); }
    public Bitmap getUnFavoriteIcon() { return icon(R.drawable.theme_unfavorite); }
    public Bitmap getLevelStarIcon() { return icon(R.drawable.theme_level_star); }
    public Bitmap getDefaultPictureIcon() { return icon(R.drawable.theme_default_picture); }
    public Bitmap getHotIcon() { return icon(R.drawable.theme_hot); }
    public Bitmap getHistorySearchIcon() { return icon(R.drawable.theme_history_search); }
    public Bitmap getDeleteSearchIcon() { return icon(R.drawable.theme_delete_search); }
    public Bitmap getClassifyEmptyIcon() { return icon(R.drawable.theme_classify_empty); }
    public Bitmap getStoreSortIcon() { return icon(R.drawable.theme_store_sort); }
    public Bitmap getScoreIcon() { return icon(R.drawable.theme_score); }
    public Bitmap getScoreYellowIcon() { return icon(R.drawable.theme_score_yellow); }
    public Bitmap getWithdrawalsEmptyIcon() { return icon(R.drawable.theme_withdrawals_empty); }
    public Bitmap getMyFavoriteIcon() { return icon(R.drawable.theme_my_favorite); }
    public Bitmap getAddressManagerIcon() { return icon(R.drawable.theme_address_manager); }
    public Bitmap getMessageIcon() { return icon(R.drawable.theme_message); }
    public Bitmap getCashgiftIcon() { return icon(R.drawable.theme_cashgift); }
    public Bitmap getCouponIcon() { return icon(R.drawable.theme_coupon); }
    public Bitmap getMyRecommentIcon() { return icon(R.drawable.theme_my_recomment); }
    public Bitmap getMyCapitalIcon() { return icon(R.drawable.theme_my_capital); }
    public Bitmap getClauseIcon() { return icon(R.drawable.theme_clause); }
}
