package tokyo.suru_pass;

import android.webkit.WebViewClient;

/**
 * URLs that a subclass does not take keep WebViewClient's default: the web view loads them.
 */
class BaseWebViewClient extends WebViewClient {
    BaseWebViewClient(BaseWebView owner) {
    }
}
