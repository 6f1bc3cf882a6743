/*
 * Wraps one Android AcousticEchoCanceler tied to an audio session. enable creates the effect and
 * switches it on, setEchoCancelEnabled toggles it, and release frees it so enable can run again;
 * the static checks report platform support.
 */
package com.evbedor.network;

import android.annotation.SuppressLint;
import android.media.audiofx.AcousticEchoCanceler;
import android.os.Build;

/**
 * <b>功能描述:</b> 回声消除Utils.
 */
public class AcousticEchoCancelerUtils {
    /**
     * Null until enable succeeds and again after release; every instance method uses it as the
     * created-or-not flag.
     */
    private AcousticEchoCanceler echoCanceler;

    /**
     * 判断是否支持回声消除
     *
     * @return boolean
     */
    @SuppressLint("NewApi")
    public static boolean isSupported() {
        // The lint suppression only hides the API-level warning, so on devices below API 16
        // callers should check isJellyBeanOrLater first.
        return AcousticEchoCanceler.isAvailable();
    }

    /**
     * 开启回音消除
     *
     * @param audioSesion 音频会话ID
     */
    @SuppressLint("NewApi")
    public boolean enable(int audioSesion) {
        // A second enable without release returns false and keeps the existing instance.
        if (echoCanceler != null)
            return false;
        System.out.println("===audioSession=====" + audioSesion + "===isDeviceSupport==" + isSupported());
        echoCanceler = AcousticEchoCanceler.create(audioSesion);
        // create returns null when no effect can be attached to the session, and enable then
        // reports false.
        if (echoCanceler == null)
            return false;
        echoCanceler.setEnabled(true);
        // Returns the state read back from the effect, which may differ from the requested one.
        return echoCanceler.getEnabled();
    }

    /**
     * 设置回音消除
     *
     * @param enable boolean
     */
    @SuppressLint("NewApi")
    public boolean setEchoCancelEnabled(boolean enable) {
        if (echoCanceler == null)
            return false;
        echoCanceler.setEnabled(enable);
        return echoCanceler.getEnabled();
    }

    @SuppressLint("NewApi")
    public boolean release() {
        // The effect is disabled before being released, and clearing the field lets a later enable
        // create a new instance.
        if (echoCanceler != null) {
            echoCanceler.setEnabled(false);
            echoCanceler.release();
            echoCanceler = null;
            return true;
        }
        return false;
    }

    // 是否支持 AcousticEchoCanceler， 要用API 16
    public static boolean isJellyBeanOrLater() {
        return Build.VERSION.SDK_INT >= 16;
    }
}
