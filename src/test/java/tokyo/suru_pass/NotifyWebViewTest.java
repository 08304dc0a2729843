package tokyo.suru_pass;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.webkit.WebViewClient;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class NotifyWebViewTest implements ReadyListener, CloseListener {
    private NotifyWebView view;
    private WebViewClient client;
    private int ready;
    private String urlAtReady;
    private int closed;

    @Override
    public void onReady(NotifyWebView view) {
        this.ready++;
        // Reading the last loaded URL inside onReady shows whether the page load began before the
        // listener ran.
        this.urlAtReady = shadowOf(view).getLastLoadedUrl();
    }

    @Override
    public void onClose(NotifyWebView view) {
        this.closed++;
    }

    @Before
    public void setUp() {
        this.view = new NotifyWebView(Robolectric.buildActivity(Activity.class).setup().get());
        this.view.setReadyListener(this);
        this.view.setCloseListener(this);
        this.client = this.view.getWebViewClient();
    }

    @Test
    public void knownSizeLoadsPageAndFiresReady() {
        assertTrue(this.client.shouldOverrideUrlLoading(this.view, "notify://size/early=0&known=1&url=https%3A%2F%2Fexample.com%2Fad%3Fa%3D1"));
        assertEquals("https://example.com/ad?a=1", shadowOf(this.view).getLastLoadedUrl());
        assertEquals(1, this.ready);
        assertTrue(this.view.isSizeKnown());
    }

    @Test
    public void sizeKnownEarlyFiresReadyOnceAfterLoadBegins() {
        // Even when the size is known early, ready fires only once, and only after loadUrl, since
        // urlAtReady already holds the page.
        assertTrue(this.client.shouldOverrideUrlLoading(this.view, "notify://size/early=1&known=1&url=https%3A%2F%2Fexample.com%2F"));
        assertEquals(1, this.ready);
        assertEquals("https://example.com/", this.urlAtReady);
    }

    @Test
    public void closeUrlFiresCloseListener() {
        assertTrue(this.client.shouldOverrideUrlLoading(this.view, "notify://close/"));
        assertEquals(1, this.closed);
        assertEquals(0, this.ready);
    }

    @Test
    public void otherUrlIsNotOverridden() {
        // Returning false leaves a plain link for the web view to load itself, with neither
        // listener called.
        assertFalse(this.client.shouldOverrideUrlLoading(this.view, "https://example.com/link"));
        assertEquals(0, this.ready + this.closed);
    }
}
