package tokyo.suru_pass;

import android.webkit.WebView;

class NotifyWebViewClient extends BaseWebViewClient {
    final NotifyWebView owner;

    NotifyWebViewClient(NotifyWebView owner) {
        super(owner);
        this.owner = owner;
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        if (url.startsWith("notify://size/")) {
            SizeMessage message = new SizeMessage(url.substring("notify://size/".length()));
            this.owner.applySize(message);
        } else {
            if (!url.startsWith("notify://close/")) {
                return super.shouldOverrideUrlLoading(view, url);
            }

            this.owner.notifyClose();
        }

        // Returning true stops the web view from navigating to a notify URL.
        return true;
    }
}
