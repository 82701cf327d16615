// Stand-in for Unity's player (the engine is not rebuilt): it only holds the frame layout that
// the engine would render into.
package com.unity3d.player;

import android.content.Context;
import android.widget.FrameLayout;

public class UnityPlayer {
    private final FrameLayout frameLayout;

    public UnityPlayer(Context context) {
        frameLayout = new FrameLayout(context);
    }

    public FrameLayout getFrameLayout() {
        return frameLayout;
    }
}
