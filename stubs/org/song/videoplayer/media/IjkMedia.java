// Stand-in for the QS video player's ijkplayer decoder (org.song.videoplayer.media.IjkMedia).
package org.song.videoplayer.media;

public class IjkMedia extends BaseMedia {
}
