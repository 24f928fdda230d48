/*
 * Header for the subcategory list that shows a category's cover image and its desc as title text.
 * The child views are resolved in onFinishInflate, so setData must be called only after inflation
 * from a layout.
 */
package module.brarilia.view;

import android.content.Context;
import android.net.Uri;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.modernretail.childrenhome.R;

import brarilia.protocol.CATEGORY;

public class GoodsCategoryHeaderView extends FrameLayout {

    private TextView mTitle;
    private SimpleDraweeView mCover;

    public GoodsCategoryHeaderView(@NonNull Context context) {
        super(context);
    }

    public GoodsCategoryHeaderView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public GoodsCategoryHeaderView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // Both lookups depend on the inflated layout containing these ids; otherwise setData fails
        // on a null field.
        mTitle = (TextView) findViewById(R.id.tv_category_good);
        mCover = (SimpleDraweeView) findViewById(R.id.sdv_category_good_cover);
    }

    public void setData(CATEGORY category){
        // When there is no cover URL, the previous category's cover is cleared.
        if(category.category_cover!=null){
            mCover.setImageURI(Uri.parse(category.category_cover));
        }else{
            mCover.setImageURI((Uri) null);
        }
        mTitle.setText(category.desc);
    }
}
