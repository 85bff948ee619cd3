/*
 * Checks the pad screen's touch handling, sounds, label colours and optional repeating click with
 * Robolectric. openPad reaches the pad through MainActivity's Start button, so the intent carries
 * whatever the home screen sets from its check box. touch builds multi-pointer MotionEvents from
 * (y, size) pairs and feeds them to onTouchEvent. Playback is read from the shadow of the
 * activity's private mSoundPool, and label state from text colours. The main looper is advanced by
 * set durations to time the delayed click.
 */
package obteria.dumbeksplitfingertrainer;

import android.content.Intent;
import android.media.SoundPool;
import android.view.MotionEvent;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowSoundPool;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SecondMainActivityTest {

    /**
     * Text colour expected on a label while its finger is down.
     */
    private static final int RED = 0xFFFF0000;
    /**
     * Text colour expected on a label while no finger is on it.
     */
    private static final int PALE = 0xFFFAFAD2;

    /** Opens the pad from the home screen's Start button, with the click box as given. */
    private static ActivityController<SecondMainActivity> openPad(boolean bpmChecked) {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        if (bpmChecked) {
            // Clicking once checks the box before Start is pressed.
            main.findViewById(R.id.bpm_checkbox).performClick();
        }
        MainActivityTest.clickButton(main, R.string.start);
        Intent intent = shadowOf(main).getNextStartedActivity();
        return Robolectric.buildActivity(SecondMainActivity.class, intent).setup();
    }

    private static ShadowSoundPool sounds(SecondMainActivity pad) {
        // Reads the private field by reflection; the name must match the field in
        // SecondMainActivity.
        return shadowOf((SoundPool) ReflectionHelpers.getField(pad, "mSoundPool"));
    }

    private static int colour(SecondMainActivity pad, int id) {
        return ((TextView) pad.findViewById(id)).getCurrentTextColor();
    }

    private static float height(SecondMainActivity pad) {
        return pad.getResources().getDisplayMetrics().heightPixels;
    }

    /** An event with one pointer per (y, size) pair. */
    private static MotionEvent touch(int action, float... ySizes) {
        // An odd trailing value is dropped by the integer division. For example (200, 0.05f, 600,
        // 0.5f) gives two pointers.
        int count = ySizes.length / 2;
        MotionEvent.PointerProperties[] properties = new MotionEvent.PointerProperties[count];
        MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[count];
        for (int i = 0; i < count; i++) {
            properties[i] = new MotionEvent.PointerProperties();
            // Pointer ids equal their indices, so the index bits of a POINTER_DOWN or POINTER_UP
            // action pick the same pointer.
            properties[i].id = i;
            coords[i] = new MotionEvent.PointerCoords();
            // x is fixed because only y and contact size are checked by these tests.
            coords[i].x = 100;
            coords[i].y = ySizes[2 * i];
            coords[i].size = ySizes[2 * i + 1];
        }
        // Zero times, meta state, buttons, device, edge flags, source and flags, with precision 1
        // in both axes.
        return MotionEvent.obtain(0, 0, action, count, properties, coords, 0, 0, 1, 1, 0, 0, 0, 0);
    }

    @Test
    public void touchAboveMiddlePlaysFinger3AndLiftClears() {
        SecondMainActivity pad = openPad(false).get();
        // A quarter of the screen height is above the middle, so finger3 is expected; contact size
        // 0.05 is expected to give volume 0.5, ten times the size.
        assertTrue(pad.onTouchEvent(touch(MotionEvent.ACTION_DOWN, height(pad) / 4, 0.05f)));
        List<ShadowSoundPool.Playback> played = sounds(pad).getResourcePlaybacks(R.raw.finger3);
        assertEquals(1, played.size());
        assertEquals(0.5f, played.get(0).leftVolume, 1e-6);
        assertEquals(RED, colour(pad, R.id.finger3_textview));
        assertEquals(PALE, colour(pad, R.id.finger1_textview));

        assertTrue(pad.onTouchEvent(touch(MotionEvent.ACTION_UP, height(pad) / 4, 0.05f)));
        assertEquals(PALE, colour(pad, R.id.finger3_textview));
    }

    @Test
    public void touchBranchesAndNoClickWithoutBox() {
        SecondMainActivity pad = openPad(false).get();
        float top = height(pad) / 4;
        float bottom = height(pad) * 3 / 4;

        // Below the middle is finger 1, and a large contact is capped at full volume.
        pad.onTouchEvent(touch(MotionEvent.ACTION_DOWN, bottom, 0.5f));
        // Size 0.5 would give 5 by the same tenfold rule, so 1 shows the volume is capped.
        assertEquals(1f, sounds(pad).getResourcePlaybacks(R.raw.finger1).get(0).leftVolume, 0);
        assertEquals(RED, colour(pad, R.id.finger1_textview));
        assertEquals(PALE, colour(pad, R.id.finger3_textview));

        // A second finger plays by its own position, and lifting it clears both labels.
        sounds(pad).clearPlayed();
        // Puts pointer index 1 into the action's index bits, so the event names the second
        // pointer.
        int second = 1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT;
        assertTrue(pad.onTouchEvent(
                touch(MotionEvent.ACTION_POINTER_DOWN | second, bottom, 0.5f, top, 0.02f)));
        List<ShadowSoundPool.Playback> played = sounds(pad).getResourcePlaybacks(R.raw.finger3);
        // Size 0.02 gives 0.2 by the tenfold rule, and only the new pointer plays.
        assertEquals(0.2f, played.get(0).leftVolume, 1e-6);
        assertFalse(sounds(pad).wasResourcePlayed(R.raw.finger1));
        assertEquals(RED, colour(pad, R.id.finger3_textview));
        assertTrue(pad.onTouchEvent(
                touch(MotionEvent.ACTION_POINTER_UP | second, bottom, 0.5f, top, 0.02f)));
        assertEquals(PALE, colour(pad, R.id.finger1_textview));
        assertEquals(PALE, colour(pad, R.id.finger3_textview));

        // Moves are not consumed.
        assertFalse(pad.onTouchEvent(touch(MotionEvent.ACTION_MOVE, bottom, 0.5f)));

        // Five seconds is well past the 1.1 to 1.2 second delay at which the click starts when the
        // box is checked.
        shadowOf(pad.getMainLooper()).idleFor(Duration.ofSeconds(5));
        assertFalse(sounds(pad).wasResourcePlayed(R.raw.bpm_50));
    }

    @Test
    public void checkedBoxPlaysLoopingClickAfterDelay() {
        ActivityController<SecondMainActivity> controller = openPad(true);
        SecondMainActivity pad = controller.get();
        // At 1.1 seconds the click has not started yet.
        shadowOf(pad.getMainLooper()).idleFor(Duration.ofMillis(1100));
        assertFalse(sounds(pad).wasResourcePlayed(R.raw.bpm_50));

        // By 1.2 seconds in total it has, at full volume and with a loop count of -1, which
        // SoundPool repeats until stopped.
        shadowOf(pad.getMainLooper()).idleFor(Duration.ofMillis(100));
        List<ShadowSoundPool.Playback> played = sounds(pad).getResourcePlaybacks(R.raw.bpm_50);
        assertEquals(1f, played.get(0).leftVolume, 0);
        assertEquals(-1, played.get(0).loop);
        // Tears the first pad down before the second run, which checks the shadow of the second
        // pad's own pool.
        controller.pause().stop().destroy();

        // Leaving before the delay ends plays no click.
        controller = openPad(true);
        pad = controller.get();
        controller.pause().stop().destroy();
        // Idling past the delay after destroy shows the pending click was cancelled, not just
        // postponed.
        shadowOf(pad.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertFalse(sounds(pad).wasResourcePlayed(R.raw.bpm_50));
    }
}
