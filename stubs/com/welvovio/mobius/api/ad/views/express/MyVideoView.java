// Stand-in for the Mobius ad SDK's MyVideoView (com.welvovio.mobius.api.ad.views.express): the VideoView of
// its interstitial layout.
package com.welvovio.mobius.api.ad.views.express;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.VideoView;

public class MyVideoView extends VideoView {
    private boolean oneVideo;

    public MyVideoView(Context context) {
        super(context);
    }

    public MyVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOneVideo(boolean oneVideo) {
        this.oneVideo = oneVideo;
    }
}
