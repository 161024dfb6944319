// Stand-in for NetEase's effect factory (com.netease.vcloud.video.effect.VideoEffectFactory):
// hands out the stand-in VideoEffect.
package com.netease.vcloud.video.effect;

public class VideoEffectFactory {
    public static VideoEffect getVCloudEffect() {
        return new VideoEffect();
    }
}
