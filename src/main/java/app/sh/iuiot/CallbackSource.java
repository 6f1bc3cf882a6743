/*
 * Contract for a component that reports readiness and accepts a LaunchItem callback.
 */
package app.sh.iuiot;

import app.sh.iuiot.callback.LaunchItem;

public interface CallbackSource {
    /**
     * 是否准备就绪
     */
    boolean isReady();

    void setCallback(LaunchItem callback);
}
