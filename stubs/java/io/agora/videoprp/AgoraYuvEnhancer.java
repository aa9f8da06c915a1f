// Stand-in for Agora's video pre-processing (a renderer: not rebuilt); it processes nothing.
package io.agora.videoprp;

import android.content.Context;

public class AgoraYuvEnhancer {
    public AgoraYuvEnhancer(Context context) {
    }

    public int StartPreProcess() {
        return 0;
    }
}
