/*
 * Runs the practice screen: each touch plays a drum sample chosen by which half of the screen was
 * hit, and the finger 1 and finger 3 labels are highlighted to match. Volume follows the reported
 * touch size, so a broader contact sounds louder. If MainActivity.bpmFlag is set at creation, a
 * metronome sample is loaded and looped after a delay through the handler. All sounds share one
 * SoundPool, built for the running API level and released in onDestroy.
 */
package obteria.dumbeksplitfingertrainer;

import android.annotation.TargetApi;
import android.app.Activity;
import android.graphics.Color;
import android.media.AudioAttributes;
import android.media.AudioManager;
import android.media.SoundPool;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.widget.TextView;

public class SecondMainActivity extends Activity {

    /**
     * Created on the main thread, so the metronome runnable runs on the UI thread.
     */
    private Handler handler = new Handler();
    private TextView finger1TextView;
    private TextView finger3TextView;
    private SoundPool mSoundPool;
    private int finger1SoundID;
    private int finger3SoundID;
    private float screenHeight;
    private float touchY;
    /**
     * Per-touch playback volume, clamped to 0..1 for SoundPool.play.
     */
    private float touchSize = 0.00f;
    private int bpmSoundID;


    /**
     * Called when the activity is first created.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.second_activity_main);

        finger1TextView = findViewById(R.id.finger1_textview);
        finger3TextView = findViewById(R.id.finger3_textview);

        createSoundPool();

        // SoundPool loads in the background; these IDs are usable at once, but play stays silent
        // until loading finishes.
        finger1SoundID = mSoundPool.load(this, R.raw.finger1, 1);
        finger3SoundID = mSoundPool.load(this, R.raw.finger3, 1);

        // The screenHeight is used to detect where the user has touched.
        DisplayMetrics displaymetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
        // Only half of this height is used, as the split between the finger 3 (upper) and finger 1
        // (lower) zones.
        screenHeight =  displaymetrics.heightPixels;

        if (MainActivity.bpmFlag){
            bpmSoundID = mSoundPool.load(this, R.raw.bpm_50, 1);
            // Starting the loop 1200 ms later gives the asynchronous load time to finish, since a
            // play before then would be silent.
            handler.postDelayed(bpmRunnable, 1200);
        }

    }

    protected void createSoundPool() {
        // SoundPool.Builder and AudioAttributes exist only from Lollipop on; older devices use the
        // deprecated constructor.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            createNewSoundPool();
        } else {
            createOldSoundPool();
        }
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    protected void createNewSoundPool(){
        AudioAttributes attributes = new AudioAttributes.Builder()
                .setUsage(AudioAttributes.USAGE_GAME)
                .setContentType(AudioAttributes.CONTENT_TYPE_SONIFICATION)
                .build();
        mSoundPool = new SoundPool.Builder()
                .setAudioAttributes(attributes)
                .setMaxStreams(15)
                .build();
    }

    protected void createOldSoundPool(){
        // The zero is the sample-rate quality argument, which the platform ignores.
        mSoundPool = new SoundPool(15, AudioManager.STREAM_MUSIC, 0);
    }

    @Override
    public boolean onTouchEvent(MotionEvent motionEvent) {
        // Get the index of the pointer associated with the action.
        int index = motionEvent.getActionIndex();
        // The masked action separates extra-finger events (POINTER_DOWN/UP) from the first finger,
        // and the action index picks out the finger that changed.
        int action = motionEvent.getActionMasked();

        switch (action) {
            case (MotionEvent.ACTION_DOWN):
                // Primary pointer down
                touchY = motionEvent.getY(index);
                // The size is normalized and usually small, so it is scaled by 10 and capped at 1;
                // e.g. 0.05 plays at 0.5, while 0.2 would give 2 and is capped to 1.
                touchSize = motionEvent.getSize(index);
                touchSize = touchSize * 10;

                if (touchSize > 1) {
                    touchSize = 1;
                }

                // Y grows downward, so a smaller value is the upper half.
                if (touchY < screenHeight / 2) {
                    //if the touch is above the midline of the screen; which corresponds to finger 3.
                    finger1TextView.setTextColor(0xFFFAFAD2);
                    finger3TextView.setTextColor(Color.RED);
                    mSoundPool.play(finger3SoundID, touchSize, touchSize, 1, 0, 1);

                } else {
                    // if the touch is below the midline of the screen; which corresponds to finger 1.
                    finger1TextView.setTextColor(Color.RED);
                    finger3TextView.setTextColor(0xFFFAFAD2);
                    mSoundPool.play(finger1SoundID, touchSize, touchSize, 1, 0, 1);
                }
                return true;

            // Clears both highlights when the last finger lifts.
            case (MotionEvent.ACTION_UP):
                // Primary pointer up.
                finger1TextView.setTextColor(0xFFFAFAD2);
                finger3TextView.setTextColor(0xFFFAFAD2);
                return true;

            // A second finger landing while another is still down gets the same handling as the
            // first, so quick split-finger hits each sound.
            case (MotionEvent.ACTION_POINTER_DOWN):
                // New pointer down
                touchY = motionEvent.getY(index);
                touchSize = motionEvent.getSize(index);
                touchSize = touchSize * 10;

                if (touchSize > 1) {
                    touchSize = 1;
                }

                if (touchY < screenHeight / 2) {
                    //if the touch is above the midline of the screen; which corresponds to finger 3.
                    finger1TextView.setTextColor(0xFFFAFAD2);
                    finger3TextView.setTextColor(Color.RED);
                    mSoundPool.play(finger3SoundID, touchSize, touchSize, 1, 0, 1);

                } else {
                    // if the touch is below the midline of the screen; which corresponds to finger 1.
                    finger1TextView.setTextColor(Color.RED);
                    finger3TextView.setTextColor(0xFFFAFAD2);
                    mSoundPool.play(finger1SoundID, touchSize, touchSize, 1, 0, 1);
                }
                return true;

            // Clears both highlights even while another finger stays down.
            case (MotionEvent.ACTION_POINTER_UP):
                // New pointer up
                finger1TextView.setTextColor(0xFFFAFAD2);
                finger3TextView.setTextColor(0xFFFAFAD2);
                return true;

            // Returning false for moves and other actions leaves them to default handling.
            default:
                return false;
        }
    }

    private Runnable bpmRunnable = new Runnable() {
        @Override
        public void run(){
            // A loop count of -1 repeats the metronome until it is stopped or the pool is
            // released.
            mSoundPool.play(bpmSoundID, 1, 1, 1, -1, 1);
        }
    };

    @Override
    public void onDestroy(){
        // Removes the pending metronome start so it cannot run after the pool is released below.
        handler.removeCallbacks(bpmRunnable);
        if (mSoundPool != null){
            mSoundPool.stop(bpmSoundID);
            mSoundPool.release();
        }
        super.onDestroy();
    }
}
