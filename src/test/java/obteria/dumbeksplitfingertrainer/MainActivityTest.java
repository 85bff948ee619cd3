/*
 * Checks the home screen through Robolectric as a user would meet it: launched from the launcher,
 * its volume bar, click-sound check box, Start and Help buttons, and its ads. Most tests build
 * MainActivity through setup(), which runs create, start and resume, then read views or shadows.
 * clickButton is shared with SecondMainActivityTest to press Start by its label. The static
 * MainActivity.bpmFlag and the activity's mInterstitialAd field are read directly as shared state.
 * The interstitial test drives the lifecycle by hand so it can swap the ad in between create and
 * start.
 */
package obteria.dumbeksplitfingertrainer;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.drawable.ColorDrawable;
import android.media.AudioManager;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.text.style.URLSpan;
import android.view.View;
import android.widget.CheckBox;
import android.widget.SeekBar;
import android.widget.TextView;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.ArrayList;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    /** Clicks the button that shows the given word, as a person would. */
    static void clickButton(MainActivity activity, int word) {
        // Views whose text matches the string for the given resource land here.
        ArrayList<View> found = new ArrayList<View>();
        activity.getWindow().getDecorView().findViewsWithText(found, activity.getString(word),
                View.FIND_VIEWS_WITH_TEXT);
        // Fails unless exactly one view matches, so a click never lands on the wrong one of
        // several same-labelled views.
        assertEquals(1, found.size());
        found.get(0).performClick();
    }

    private static int musicVolume(Context context) {
        AudioManager audioMgr = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        return audioMgr.getStreamVolume(AudioManager.STREAM_MUSIC);
    }

    @Test
    public void launcherIntentOpensHomeScreen() {
        Context context = RuntimeEnvironment.getApplication();
        // An implicit launcher intent limited to this package, so resolving it shows which
        // activity the installed manifest makes the entry point.
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(context.getPackageName());
        ResolveInfo info = context.getPackageManager().resolveActivity(launcher, 0);
        assertEquals(MainActivity.class.getName(), info.activityInfo.name);
        // Makes the intent explicit so buildActivity launches exactly the resolved class with the
        // launcher's action and category.
        launcher.setClassName(context, info.activityInfo.name);
        MainActivity activity =
                Robolectric.buildActivity(MainActivity.class, launcher).setup().get();

        // The bar's starting progress of 80 is expected to put the music stream at 12.
        assertEquals(80, ((SeekBar) activity.findViewById(R.id.volume_seekbar)).getProgress());
        assertEquals(12, musicVolume(activity));
        assertFalse(((CheckBox) activity.findViewById(R.id.bpm_checkbox)).isChecked());
        assertFalse(MainActivity.bpmFlag);
        // AdView.loadAd in the shown ads package sets a plain background colour, so a
        // ColorDrawable proves the banner requested an ad during setup.
        assertTrue(activity.findViewById(R.id.adView).getBackground() instanceof ColorDrawable);
        // InterstitialAd.loadAd only flips its loaded flag, so this proves the activity requested
        // an interstitial by the end of setup.
        assertTrue(activity.mInterstitialAd.isLoaded());
    }

    @Test
    public void volumeBarSetsMusicStream() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        ((SeekBar) activity.findViewById(R.id.volume_seekbar)).setProgress(40);
        // Halving the progress from 80 to 40 halves the expected volume from 12 to 6, so the bar
        // maps proportionally onto the stream.
        assertEquals(6, musicVolume(activity));
    }

    @Test
    public void bpmCheckBoxSetsAndClearsFlag() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        View checkBox = activity.findViewById(R.id.bpm_checkbox);
        // The first click checks the box and the second clears it, so the flag must follow each
        // change and not just the first.
        checkBox.performClick();
        assertTrue(MainActivity.bpmFlag);
        checkBox.performClick();
        assertFalse(MainActivity.bpmFlag);
    }

    @Test
    public void startButtonOpensPad() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        clickButton(activity, R.string.start);
        // Only records the started intent; nothing is launched, so only its target class is
        // compared.
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(SecondMainActivity.class.getName(), started.getComponent().getClassName());
    }

    @Test
    public void helpButtonShowsHelpWithLink() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        clickButton(activity, R.string.help);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());
        assertEquals("Help", shadowOf(dialog).getTitle().toString());
        TextView text = (TextView) shadowOf(dialog).getView();
        assertTrue(text.getText().toString().contains("split finger technique"));
        // Scans the whole message for URL spans; links[0] is the first one found.
        URLSpan[] links = ((Spanned) text.getText()).getSpans(0, text.length(), URLSpan.class);
        assertEquals("http://app.example/privacy-policy", links[0].getURL());
        // Without LinkMovementMethod the span would render but not respond to taps.
        assertTrue(text.getMovementMethod() instanceof LinkMovementMethod);

        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Runs pending main-thread work so the dismissal started by the button click is finished
        // before checking.
        shadowOf(activity.getMainLooper()).idle();
        assertFalse(dialog.isShowing());
    }

    @Test
    public void interstitialShowsOnLaterResumeOnlyAndIsRequestedAgain() {
        ActivityController<MainActivity> controller =
                Robolectric.buildActivity(MainActivity.class).create();
        final MainActivity activity = controller.get();
        final InterstitialAd ad = activity.mInterstitialAd;
        // Index 0 counts show calls and index 1 counts loadAd calls made after the swap.
        final int[] shownAndLoaded = new int[2];
        // Counts the calls that the activity makes, and hands them on to its ad.
        activity.mInterstitialAd = new InterstitialAd(activity) {
            @Override
            public boolean isLoaded() {
                return ad.isLoaded();
            }

            @Override
            public void show() {
                shownAndLoaded[0]++;
                ad.show();
            }

            @Override
            public void loadAd(AdRequest adRequest) {
                shownAndLoaded[1]++;
                ad.loadAd(adRequest);
            }
        };

        controller.start().resume();
        // The first resume after launch must not show the interstitial.
        assertEquals(0, shownAndLoaded[0]);

        controller.pause().resume();
        // A later resume shows it once; show clears the loaded flag, so one loadAd is expected
        // afterwards.
        assertEquals(1, shownAndLoaded[0]);
        assertEquals(1, shownAndLoaded[1]);
        // True only because that loadAd reached the original ad after show had cleared it.
        assertTrue(ad.isLoaded());
    }
}
