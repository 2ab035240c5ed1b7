// Stand-in for the QS video player's PlayListener (org.song.videoplayer): onStatus reports the
// player state (0 normal, 1 preparing, 2 playing, 4 paused, 5 completed).
package org.song.videoplayer;

public interface PlayListener {

    void onStatus(int status);

    void onMode(int mode);

    void onEvent(int what, Integer... extra);
}
