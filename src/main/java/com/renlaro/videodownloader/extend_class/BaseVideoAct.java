/*
 * Activity base that turns touches into player gestures and counts taps. Where an unlocked touch
 * starts picks its gesture: the left quarter of the width changes window brightness, the right
 * quarter changes the music stream volume, and the middle adds to a seek offset read through
 * getSeekDistance. Each move event's path length goes to the chosen handler, which ignores
 * movement until one event covers more than 10 pixels. setControl must run first, since it sets
 * the lock and fetches the AudioManager that gestures and volume keys use. While locked, no
 * gesture runs and a short touch calls clicked().
 */
package com.renlaro.videodownloader.extend_class;

import android.content.Context;
import android.graphics.Point;
import android.media.AudioManager;
import android.os.Bundle;
import android.provider.Settings;
import android.view.Display;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.view.WindowManager;

import androidx.core.view.MotionEventCompat;

import com.google.android.exoplayer2.ExoPlayer;
import com.renlaro.videodownloader.comonutils.LogUtil;

public class BaseVideoAct extends Extendact {
    /**
     * Fraction of a volume step gathered by commonVolume(float) until it passes 0.1 in either
     * direction.
     */
    float dist = 0;
    AudioManager audio;

    private int screenWidth, screenHeight;
    private Point size;
    private Display display;
    private float brightness;
    private int currentVolume;
    private float distanceCovered = 0;
    private long lastTapTimeMs = 0;
    private boolean lock = false;
    private int mActivePointerId = MotionEvent.INVALID_POINTER_ID;
    private int numberOfTaps = 0;
    /**
     * Offset added up by seekCommon for the current touch; DOWN, UP and CANCEL each reset it to 0,
     * so it has to be read during the gesture.
     */
    private float seekDistance = 0;
    /**
     * True until the current gesture has had one move event longer than 10 pixels; while it is
     * true, the change handlers only check that distance.
     */
    private boolean start = true;
    private long touchDownMs = 0L;
    ExoPlayer player;
    /**
     * True until the first move of an unlocked touch picks its gesture; UP and CANCEL set it back.
     * While locked it stays true.
     */
    boolean action_down = true;

    long startClickTime = 0;


    private boolean checkBrightness;
    private boolean checkSeek;
    private boolean checkVolume;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        display = getWindowManager().getDefaultDisplay();

        size = new Point();
        display.getSize(size);

        screenWidth = size.x;
        screenHeight = size.y;
    }

    public void setControl(Context mContext, ExoPlayer player, boolean isLock) {
        lock = isLock;
        this.player = player;

        // The system setting runs from 0 to 255 and the window value from 0 to 1, so a setting of
        // 255 gives 1.0 and 51 gives 0.2. If the setting cannot be read, the -1 default gives a
        // small negative value, which the window treats as no override.
        brightness = Settings.System.getFloat(getContentResolver(), Settings.System.SCREEN_BRIGHTNESS, -1);
        WindowManager.LayoutParams layoutpars = getWindow().getAttributes();
        layoutpars.screenBrightness = brightness / 255;
        getWindow().setAttributes(layoutpars);


        // Must be set before any volume gesture or volume key press, since both read and write the
        // stream through it.
        audio = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
        currentVolume = audio.getStreamVolume(AudioManager.STREAM_MUSIC);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Both volume keys are consumed here, and each key-down event moves the music stream by
        // exactly one step.
        switch (keyCode) {
            case KeyEvent.KEYCODE_VOLUME_DOWN:
                commonVolume(false);
                return true;
            case KeyEvent.KEYCODE_VOLUME_UP:
                commonVolume(true);
                return true;
            default:
                return super.onKeyDown(keyCode, event);
        }
    }


    @Override
    public boolean onTouchEvent(MotionEvent event) {

        int action = MotionEventCompat.getActionMasked(event);

        switch (action) {
            case MotionEvent.ACTION_DOWN: {
                LogUtil.log("ACTION_DOWN : " + screenWidth);

                seekDistance = 0;
                distanceCovered = 0;
                touchDownMs = System.currentTimeMillis();
                start = true;
                checkBrightness = false;
                checkVolume = false;
                checkSeek = false;

                // When locked, only the time is noted, for the short-touch check on UP. When
                // unlocked, a 1080-pixel width gives a quarter of 270 (integer division): x < 270
                // picks brightness, x > 810 picks volume, and x from 270 to 810 inclusive picks
                // seek.
                if (lock) {
                    startClickTime = System.currentTimeMillis();
                }else{
                    if (event.getX() < screenWidth / 4) {
                        checkBrightness = true;
                    }else if (event.getX() > (screenWidth / 4) * 3) {
                        checkVolume = true;
                    }else {
                        checkSeek = true;
                    }
                }
                break;
            }
            case MotionEvent.ACTION_UP: {

                if (lock) {
                    // A locked touch whose UP comes less than 200 ms after its DOWN, or after its
                    // latest move, counts as a click.
                    if (System.currentTimeMillis() - startClickTime < 200) {
                        clicked();
                    }
                }

                start = false;
                action_down = true;

                seekDistance = 0;
                distanceCovered = 0;
                checkBrightness = false;
                checkVolume = false;
                checkSeek = false;

                LogUtil.log("ACTION_UP : " + screenWidth);

                // A touch held longer than the tap timeout clears the count. A quick touch adds to
                // the count if the previous tap ended within the double-tap timeout; otherwise it
                // starts a new count of 1.
                if (System.currentTimeMillis() - touchDownMs > ViewConfiguration.getTapTimeout()) {
                    numberOfTaps = 0;
                    lastTapTimeMs = 0;
                } else {
                    if (numberOfTaps > 0 && (System.currentTimeMillis() - lastTapTimeMs) < ViewConfiguration.getDoubleTapTimeout()) {
                        numberOfTaps += 1;
                    } else {
                        numberOfTaps = 1;
                    }
                    lastTapTimeMs = System.currentTimeMillis();
                    mActivePointerId = MotionEvent.INVALID_POINTER_ID;
                }
                touchDownMs = System.currentTimeMillis();

                break;
            }
            case MotionEvent.ACTION_MOVE: {

                // Re-picks the zone from where the first move lands, overriding the choice made on
                // DOWN; later moves keep it because action_down is now false.
                if (action_down) {
                    if (!lock) {
                        start = true;
                        action_down = false;

                        checkBrightness = false;
                        checkVolume = false;
                        checkSeek = false;

                        if (event.getX() < screenWidth / 4) {
                            checkBrightness = true;
                        } else if (event.getX() > (screenWidth / 4) * 3) {
                            checkVolume = true;
                        } else {
                            checkSeek = true;
                        }
                    }
                }

                // In locked mode action_down never goes false, so each move refreshes
                // startClickTime and a release within 200 ms of the last move counts as a click.
                if (action_down) {
                    if (lock) {
                        startClickTime = System.currentTimeMillis();
                    }
                }

                float touchX = event.getX();
                float touchY = event.getY();

                distanceCovered = getDistance(touchX, touchY, event);

                try {
                    // Direction comes from the oldest historical sample of this event compared
                    // with the current point. An exception from these calls is logged and the
                    // event is skipped.
                    if (checkBrightness) {
                        changeBrightness(event.getHistoricalX(0, 0), event.getHistoricalY(0, 0), touchX, touchY, distanceCovered);
                    } else if (checkVolume) {
                        changeVolume(event.getHistoricalX(0, 0), event.getHistoricalY(0, 0), touchX, touchY, distanceCovered);
                    } else if (checkSeek) {
                        changeSeek(event.getHistoricalX(0, 0), event.getHistoricalY(0, 0), touchX, touchY, distanceCovered);
                    }
                } catch (Exception e) {
                    LogUtil.log(e.getMessage());
                }

                break;
            }
            case MotionEvent.ACTION_CANCEL: {


                start = false;
                action_down = true;

                seekDistance = 0;
                distanceCovered = 0;
                touchDownMs = System.currentTimeMillis();
                checkBrightness = false;
                checkVolume = false;
                checkSeek = false;

                LogUtil.log("ACTION_CANCEL : " + screenWidth);
                mActivePointerId = MotionEvent.INVALID_POINTER_ID;
                break;
            }
            case MotionEvent.ACTION_POINTER_UP: {
                LogUtil.log("ACTION_POINTER_UP : " + screenWidth);
                int pointerIndex = MotionEventCompat.getActionIndex(event);
                int pointerId = MotionEventCompat.getPointerId(event, pointerIndex);

                // If the lifted pointer was the tracked one, tracking moves to the other of the
                // first two pointers.
                if (pointerId == mActivePointerId) {
                    // This was our active pointer going up. Choose a new
                    // active pointer.
                    final int newPointerIndex = pointerIndex == 0 ? 1 : 0;
                    mActivePointerId = MotionEventCompat.getPointerId(event, newPointerIndex);
                }


                break;
            }
        }
        return false;
    }

    public void changeVolume(float x, float y, float x1, float y1, float distance) {
        if (start) {
            if (distance > 10) {
                start = false;
            }
            return;
        }

        // Path length maps to a volume fraction of distance/300, with upward movement (smaller y)
        // positive: 60 pixels up gives +0.2.
        float volumeLevel = distance / 300;
        if (y1 < y) {
            commonVolume(volumeLevel);
        } else {
            commonVolume(-volumeLevel);
        }
    }

    /**
     * The step direction follows this call's sign, not the sum's, and only one step is taken
     * however far past 0.1 the sum goes. For example, +0.06 then +0.06 gives 0.12 and one step up,
     * and a single +0.2 also gives one step. The volume is re-read after setting so currentVolume
     * holds what the stream reports.
     */
    public void commonVolume(float volumePercent) {
        currentVolume = audio.getStreamVolume(AudioManager.STREAM_MUSIC);
        dist += volumePercent;

        if (Math.abs(dist) > 0.1) {
            dist = 0;
            if (volumePercent > 0) {
                currentVolume++;
            } else if (volumePercent < 0) {
                currentVolume--;
            }

            audio.setStreamVolume(AudioManager.STREAM_MUSIC, currentVolume, 0);
            currentVolume = audio.getStreamVolume(AudioManager.STREAM_MUSIC);
        }
    }

    public void commonVolume(boolean isUp) {
        currentVolume = audio.getStreamVolume(AudioManager.STREAM_MUSIC);

        if (isUp) {
            currentVolume++;
        } else {
            currentVolume--;
        }

        audio.setStreamVolume(AudioManager.STREAM_MUSIC, currentVolume, 0);
        currentVolume = audio.getStreamVolume(AudioManager.STREAM_MUSIC);
    }

    public int getCurrentVolume() {
        return currentVolume;
    }

    public void changeBrightness(float x, float y, float x1, float y1, float distance) {
        if (start) {
            if (distance > 10) {
                start = false;
            }
            return;
        }

        // Brightness changes by distance/400 per event, with upward movement positive: 40 pixels
        // up adds 0.1.
        float brightLevel = distance / 400;
        if (y1 < y) {
            commonBrightness(brightLevel);
        } else {
            commonBrightness(-brightLevel);
        }
    }

    public void commonBrightness(float brightness) {
        android.view.WindowManager.LayoutParams lp = getWindow().getAttributes();
        // A change that would leave the 0 to 1 range is dropped, not clamped: at 0.95, +0.1 is
        // ignored and the brightness stays at 0.95.
        if (getWindow().getAttributes().screenBrightness + brightness > 1f ||
                getWindow().getAttributes().screenBrightness + brightness < 0) {
            return;
        } else {
            lp.screenBrightness = getWindow().getAttributes().screenBrightness
                    + brightness;
            getWindow().setAttributes(lp);
        }
    }

    public void changeSeek(float x, float y, float x1, float y1, float distance) {
        if (start) {
            if (distance > 10) {
                start = false;
            }
            return;
        }

        float seekLevel = distance / 200;
        if (x1 > x) {
            seekCommon(seekLevel);
        } else {
            seekCommon(-seekLevel);
        }

    }

    public float getSeekDistance() {
        return seekDistance;
    }

    public void seekCommon(float distance) {
        // Each pixel of path adds 300 to the offset (distance/200 times 60000): a 20-pixel move
        // right adds 6000, and a 20-pixel move left subtracts 6000.
        seekDistance += (distance * 60000);
    }

    /**
     * Empty hook for subclasses, run on a short touch while locked.
     */
    public void clicked() {
    }

    /**
     * Sums straight-line steps from the given start through each historical position of pointer 0
     * to its current position. With no history, the result is just the distance from the start to
     * the current point.
     */
    public float getDistance(float previousTouchPosX, float previousTouchPosY, MotionEvent moveEvent) {
        float movedEstimate = 0;
        for (int i = 0; i < moveEvent.getHistorySize(); i++) {
            float touchX = moveEvent.getHistoricalX(0, i);
            float touchY = moveEvent.getHistoricalY(0, i);
            movedEstimate += Math.sqrt((touchX - previousTouchPosX) * (touchX - previousTouchPosX) + (touchY - previousTouchPosY) * (touchY - previousTouchPosY));
            previousTouchPosX = touchX;
            previousTouchPosY = touchY;
        }
        float touchX = moveEvent.getX(0);
        float touchY = moveEvent.getY(0);
        movedEstimate += Math.sqrt((touchX - previousTouchPosX) * (touchX - previousTouchPosX) + (touchY - previousTouchPosY) * (touchY - previousTouchPosY));
        return movedEstimate;
    }
}
