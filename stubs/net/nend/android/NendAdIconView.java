/* Stand-in for nend's icon ad view (the nend SDK is not served here): an empty view. */
package net.nend.android;

import android.content.Context;
import android.view.View;

public class NendAdIconView extends View {
    public NendAdIconView(Context context) {
        super(context);
    }

    public void setIconSpaceEnabled(boolean iconSpaceEnabled) {
    }
}
