/*
 * A WebView that loads the URL carried by a PageLoadInfo when beginLoad is called.
 */
package tokyo.suru_pass;

import android.content.Context;
import android.webkit.WebView;

class BaseWebView extends WebView {
    BaseWebView(Context context) {
        super(context);
    }

    void beginLoad(PageLoadInfo pageLoadInfo) {
        this.loadUrl(pageLoadInfo.getUrl());
    }
}
