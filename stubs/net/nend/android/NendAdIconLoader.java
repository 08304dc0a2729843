/*
 * Stand-in for nend's icon ad loader (the nend SDK is not served here): it loads no ads, but a tap on
 * an icon view added to it reaches its click listener with that view.
 */
package net.nend.android;

import android.content.Context;
import android.view.View;

public class NendAdIconLoader {
    public interface OnClickListener {
        void onClick(NendAdIconView view);
    }

    private OnClickListener listener;

    public NendAdIconLoader(Context context, int spotId, String apiKey) {
    }

    public void addIconView(final NendAdIconView view) {
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (NendAdIconLoader.this.listener != null) {
                    NendAdIconLoader.this.listener.onClick(view);
                }
            }
        });
    }

    public void loadAd() {
    }

    public void setOnClickListener(OnClickListener listener) {
        this.listener = listener;
    }

    public void pause() {
    }
}
