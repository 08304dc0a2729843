/*
 * Callback for a host, run when a NotifyWebView becomes ready after a size message.
 */
package tokyo.suru_pass;

interface ReadyListener {
    void onReady(NotifyWebView view);
}
