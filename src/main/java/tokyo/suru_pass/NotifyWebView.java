/*
 * A zero-sized web view that tracks whether its page size is known. It calls a ready listener when
 * the size becomes known and a close listener when asked to close. NotifyWebViewClient drives it
 * from intercepted URLs.
 */
package tokyo.suru_pass;

import android.content.Context;
import android.view.ViewGroup;

import java.lang.ref.WeakReference;

class NotifyWebView extends BaseWebView {
    private boolean sizeKnown;
    /**
     * Weak references, so this view does not keep its listeners alive; a listener that has been
     * collected is skipped.
     */
    private WeakReference<CloseListener> closeListener;
    private WeakReference<ReadyListener> readyListener;

    NotifyWebView(Context context) {
        super(context);
        this.setWebViewClient(new NotifyWebViewClient(this));
        this.setLayoutParams(new ViewGroup.LayoutParams(0, 0));
    }

    /**
     * beginLoad first resets sizeKnown to false, so onReady fires once, after the load begins, and
     * only if the message reports the size as known, early or after the load.
     */
    void applySize(SizeMessage message) {
        this.beginLoad(message.getPageLoadInfo());
        this.setSizeKnown(message.isSizeKnownEarly() || message.isSizeKnown());
    }

    void setSizeKnown(boolean sizeKnown) {
        this.sizeKnown = sizeKnown;
        // Fires on every call with true, not only on a change from false.
        if (sizeKnown && this.readyListener != null) {
            ReadyListener listener = this.readyListener.get();
            if (listener != null) {
                listener.onReady(this);
            }
        }

    }

    final void notifyClose() {
        if (this.closeListener != null) {
            CloseListener listener = this.closeListener.get();
            if (listener != null) {
                listener.onClose(this);
            }
        }

    }

    void setCloseListener(CloseListener closeListener) {
        this.closeListener = new WeakReference<CloseListener>(closeListener);
    }

    void setReadyListener(ReadyListener readyListener) {
        this.readyListener = new WeakReference<ReadyListener>(readyListener);
    }

    @Override
    void beginLoad(PageLoadInfo pageLoadInfo) {
        this.sizeKnown = false;
        super.beginLoad(pageLoadInfo);
    }

    boolean isSizeKnown() {
        return this.sizeKnown;
    }
}
