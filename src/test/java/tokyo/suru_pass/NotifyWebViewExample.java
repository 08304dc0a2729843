/*
 * One short example of the host's part: a NotifyWebView in an activity, with a ready and a close
 * listener, whose client is handed the URLs that a page would navigate to.
 *   mvn -q test -Dtest=NotifyWebViewExample
 */
package tokyo.suru_pass;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class NotifyWebViewExample implements ReadyListener, CloseListener {
    @Override
    public void onReady(NotifyWebView view) {
        System.out.println("  ready listener fired; size known: " + view.isSizeKnown());
    }

    @Override
    public void onClose(NotifyWebView view) {
        System.out.println("  close listener fired");
    }

    @Test
    public void run() {
        NotifyWebView view = new NotifyWebView(Robolectric.buildActivity(Activity.class).setup().get());
        view.setReadyListener(this);
        view.setCloseListener(this);
        String[] urls = {"notify://size/early=0&known=1&url=https%3A%2F%2Fexample.com%2Fpage", "notify://close/", "https://example.com/link"};
        for (String url : urls) {
            System.out.println(url);
            if (view.getWebViewClient().shouldOverrideUrlLoading(view, url)) {
                System.out.println("  taken by the client; page loaded: " + shadowOf(view).getLastLoadedUrl());
            } else {
                System.out.println("  not taken: the web view loads " + url + " itself");
            }
        }
    }
}
