// Stand-in for the QS video player's decoder base class (org.song.videoplayer.media.BaseMedia):
// the stand-in player decodes nothing, so a decoder is only named by its class.
package org.song.videoplayer.media;

public abstract class BaseMedia {
}
