/*
 * Callback for a host, run when a NotifyWebView is asked to close.
 */
package tokyo.suru_pass;

interface CloseListener {
    void onClose(NotifyWebView view);
}
