/*
 * Sets up the app's start screen: a banner ad, a reusable interstitial ad, a seek bar that sets
 * the device's music-stream volume, a metronome checkbox, and a help dialog. Volume is applied
 * once in onCreate and again on every seek-bar change, each time as a share of the stream's
 * maximum. The static bpmFlag carries the checkbox state to SecondMainActivity, which reads it
 * when it is created. The interstitial is reloaded after each close and shown on every resume
 * except the first one after creation.
 */
package obteria.dumbeksplitfingertrainer;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.media.AudioManager;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.SpannableString;
import android.text.method.LinkMovementMethod;
import android.text.util.Linkify;
import android.view.View;
import android.widget.CheckBox;
import android.widget.SeekBar;
import android.widget.TextView;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.MobileAds;

public class MainActivity extends AppCompatActivity implements SeekBar.OnSeekBarChangeListener {

    private SeekBar volumeSeekBar;
    private CheckBox bpmCheckBox;
    /**
     * Starting seek-bar position, also used as the starting volume share in onCreate.
     */
    private int soundVolume = 80; // the default sound volume
    /**
     * Static so SecondMainActivity can read it without an intent extra; it holds whatever was set
     * last, even across activities.
     */
    public static boolean bpmFlag;
    /**
     * True only between onCreate and the first onResume, so the interstitial is not shown on
     * launch.
     */
    private boolean isStart;

    InterstitialAd mInterstitialAd;

    /**
     * Called when the activity is first created.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        // initiate the ads
        MobileAds.initialize(this, "YOUR_ADMOB_APP_ID");
        AdView mAdView = findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder().build();
        mAdView.loadAd(adRequest);

        // Initiate the interstitial ads
        mInterstitialAd = new InterstitialAd(this);
        mInterstitialAd.setAdUnitId("YOUR_INTERSTITIAL_AD_UNIT_ID");

        // Loading a fresh ad once the current one closes keeps one ready for the next resume,
        // since an interstitial that has been shown cannot be shown again.
        mInterstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdClosed() {
                requestNewInterstitial();
            }
        });

        requestNewInterstitial();
        isStart = true;

        volumeSeekBar = findViewById(R.id.volume_seekbar);
        bpmCheckBox = findViewById(R.id.bpm_checkbox);
        // Reset on each creation to match the checkbox's starting state; the checkbox click
        // handler updates it later.
        bpmFlag = false;

        volumeSeekBar.setOnSeekBarChangeListener(this);

        // Setting progress here also calls onProgressChanged, because this activity is already the
        // listener.
        volumeSeekBar.setProgress(soundVolume);

        AudioManager audioMgr = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
        // Scales to the stream maximum with integer maths, multiplying before dividing so small
        // shares don't round to zero; e.g. a stream max of 15 and a bar max of 100 with 80 gives
        // 15*80/100 = 12.
        audioMgr.setStreamVolume(AudioManager.STREAM_MUSIC, audioMgr
                .getStreamMaxVolume(AudioManager.STREAM_MUSIC)
                *soundVolume/volumeSeekBar.getMax(), 0);

    }


    private void requestNewInterstitial() {
        AdRequest adRequest = new AdRequest.Builder().build();
        mInterstitialAd.loadAd(adRequest);
    }

    @Override
    protected void onResume(){
        super.onResume();
        // The first resume follows onCreate directly and only clears the flag; any later resume,
        // such as returning from the trainer screen, shows the ad if it has finished loading.
        if (isStart){
            isStart = false;
        }else{
            if (mInterstitialAd.isLoaded()){
                mInterstitialAd.show();
            }
        }

    }

    /**
     * Copies the checkbox state into the static flag that the trainer screen reads at creation.
     */
    public void onBpmCheckBoxClick(View view){
        if (bpmCheckBox.isChecked()){
            bpmFlag = true;
        }else{
            bpmFlag = false;
        }
    }

    /**
     * Uses the same scaling as onCreate, so progress 0 mutes the stream and full progress gives
     * its maximum; the 0 flag changes the volume without showing system UI.
     */
    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        AudioManager audioMgr = (AudioManager)getSystemService(Context.AUDIO_SERVICE);
        audioMgr.setStreamVolume(AudioManager.STREAM_MUSIC, audioMgr
                .getStreamMaxVolume(AudioManager.STREAM_MUSIC)
                *progress/seekBar.getMax(), 0);
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {

    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {

    }

    public void onStartClick(View view){
        // Opens the trainer screen, which reads bpmFlag as it is created.
        Intent intent = new Intent(this, SecondMainActivity.class);
        startActivity(intent);
    }

    public void onHelpButtonClick(View view){

        TextView textView = new TextView(this);
        final int PAD = 20;
        textView.setPadding(PAD, PAD, PAD, PAD);
        final String helpString = "Using this app you can practice the Dumbek split finger" +
                " technique on your device screen. Imagine your screen to be the upper part of the" +
                " drum head. Hit the rim of the drum with the index finger of your left hand" +
                " (finger 1) and then, bring your ring finger (finger 3) up with a slight twist" +
                " to hit the rim. Speed it up.\n\n" +
                "Read the app privacy policy here:\nhttp://app.example/privacy-policy";
        // Linkify turns the web address in the text into a clickable span, and LinkMovementMethod
        // lets taps on it open the link.
        final SpannableString s = new SpannableString(helpString);
        Linkify.addLinks(s, Linkify.WEB_URLS);
        textView.setText(s);
        textView.setMovementMethod(LinkMovementMethod.getInstance());

        AlertDialog.Builder aboutAlertDialog =
                new AlertDialog.Builder(this);
        aboutAlertDialog.setTitle("Help");

        aboutAlertDialog.setView(textView);

        // Lets back or a tap outside close the dialog as well as the OK button.
        aboutAlertDialog.setCancelable(true);

        // Positive button - What happens when you press OK
        aboutAlertDialog.setPositiveButton("OK", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int id) {
                //Command to end this screen
                dialog.cancel();
            }
        });

        //Create the actual Dialog object from the builder
        AlertDialog aboutAlert = aboutAlertDialog.create();

        //Show the dialog on the screen
        aboutAlert.show();


    }

}
