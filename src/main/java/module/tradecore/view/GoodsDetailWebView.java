/*
 * Shows a product's description page by loading its desc_url; webViewDestory frees the view
 * through WebView.destroy.
 */
package module.tradecore.view;

import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebView;

import brarilia.protocol.PRODUCT;

public class GoodsDetailWebView extends WebView {

    public GoodsDetailWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void bindData(PRODUCT product) {
        loadUrl(product.desc_url);
    }

    public void webViewDestory() {
        destroy();
    }
}
