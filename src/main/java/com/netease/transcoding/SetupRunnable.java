package com.netease.transcoding;

import com.netease.vcloud.video.effect.VideoEffectFactory;

/**
 * Runs on the ImageFilter handler thread: creates the effect, then wakes the constructor.
 */
public class SetupRunnable implements Runnable {
    public final ImageFilter effect;

    public SetupRunnable(ImageFilter effect) {
        this.effect = effect;
    }

    @Override
    public void run() {
        effect.videoEffect = VideoEffectFactory.getVCloudEffect();
        effect.videoEffect.init(effect.context, true, false);
        synchronized (effect.lock) {
            effect.lock.notify();
        }
    }
}
