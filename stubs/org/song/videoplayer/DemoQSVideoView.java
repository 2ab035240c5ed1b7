// Stand-in for the QS video player view (org.song.videoplayer.DemoQSVideoView): decodes no video;
// it shows the cover, the title and the playing state, counts the playing time as the position,
// and reports state changes to the PlayListener (preparing, then playing on the main looper;
// paused; normal after release). It never enters full screen or a float window.
package org.song.videoplayer;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import org.song.videoplayer.media.BaseMedia;

public class DemoQSVideoView extends FrameLayout {

    private static final int STATE_NORMAL = 0;
    private static final int STATE_PREPARING = 1;
    private static final int STATE_PLAYING = 2;
    private static final int STATE_PAUSE = 4;

    /**
     * enterFullMode and isWindowGesture are read nowhere in this stub, so setting them changes
     * nothing, unlike the library view, where they choose how full screen is entered and whether
     * the float window takes gestures.
     */
    public int enterFullMode;
    public boolean isWindowGesture;

    private final ImageView coverImageView;
    private final TextView titleView;
    private final TextView stateView;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private PlayListener playListener;
    private QSVideo[] videos = new QSVideo[0];
    private int state = STATE_NORMAL;
    private float speed = 1f;
    private long position;
    private long playStart;

    public DemoQSVideoView(Context context) {
        this(context, null);
    }

    public DemoQSVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setBackgroundColor(Color.BLACK);
        coverImageView = new ImageView(context);
        coverImageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        addView(coverImageView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        titleView = addText(context, Gravity.TOP | Gravity.START);
        stateView = addText(context, Gravity.CENTER);
    }

    private TextView addText(Context context, int gravity) {
        TextView tv = new TextView(context);
        tv.setTextColor(Color.WHITE);
        tv.setShadowLayer(2, 1, 1, Color.BLACK);
        tv.setPadding(16, 8, 16, 8);
        addView(tv, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, gravity));
        return tv;
    }

    public ImageView getCoverImageView() {
        return coverImageView;
    }

    public void setPlayListener(PlayListener playListener) {
        this.playListener = playListener;
    }

    /**
     * Nothing is decoded, so every decoder is the same to the stand-in.
     */
    public void setDecodeMedia(Class<? extends BaseMedia> decodeMedia) {
    }

    public void setUp(QSVideo... videos) {
        release();
        this.videos = videos;
        titleView.setText(videos.length > 0 ? videos[0].title + "  " + videos[0].resolution : "");
    }

    public void play() {
        if (videos.length == 0 || state == STATE_PLAYING || state == STATE_PREPARING) {
            return;
        }
        if (state == STATE_PAUSE) {
            startClock();
            return;
        }
        setState(STATE_PREPARING);
        handler.post(new Runnable() {
            @Override
            public void run() {
                startClock();
            }
        });
    }

    private void startClock() {
        playStart = SystemClock.uptimeMillis();
        setState(STATE_PLAYING);
    }

    public void pause() {
        if (state == STATE_PLAYING) {
            position = getPosition();
            setState(STATE_PAUSE);
        }
    }

    public void release() {
        handler.removeCallbacksAndMessages(null);
        position = 0;
        if (state != STATE_NORMAL) {
            setState(STATE_NORMAL);
        }
    }

    public void seekTo(int msec) {
        position = msec;
        playStart = SystemClock.uptimeMillis();
    }

    public boolean isPlaying() {
        return state == STATE_PLAYING;
    }

    public int getCurrentState() {
        return state;
    }

    /**
     * Playing time in ms (scaled by the speed) since the start or the last seek.
     */
    public int getPosition() {
        if (state != STATE_PLAYING) {
            return (int) position;
        }
        return (int) (position + (SystemClock.uptimeMillis() - playStart) * speed);
    }

    public boolean setSpeed(float speed) {
        position = getPosition();
        playStart = SystemClock.uptimeMillis();
        this.speed = speed;
        return true;
    }

    public boolean onBackPressed() {
        return false;
    }

    public boolean isSystemFloatMode() {
        return false;
    }

    public void quitWindowFloat() {
    }

    public void quitWindowFullscreen() {
    }

    private void setState(int newState) {
        state = newState;
        stateView.setText(newState == STATE_PLAYING ? "播放中" : newState == STATE_PAUSE ? "已暂停"
                : newState == STATE_PREPARING ? "加载中" : "");
        if (playListener != null) {
            playListener.onStatus(newState);
        }
    }
}
