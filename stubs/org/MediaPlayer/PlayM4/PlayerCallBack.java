// Stand-in for the PlayM4 decoder library (native, not served): the callbacks of the player.
package org.MediaPlayer.PlayM4;

public class PlayerCallBack {
    /** Told when a file played to its end. */
    public interface PlayerPlayEndCB {
        void onPlayEnd(int port);
    }

    /** Told when a file opened has been indexed. */
    public interface PlayerFileRefCB {
        void onFileRefDone(int port);
    }
}
