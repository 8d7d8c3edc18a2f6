/*
 * Plays one raw audio resource on a single MediaPlayer and, when it ends, branches on the "unlock"
 * preference in "spirit_prefs". With "no" it resets the Box screen: the button text goes back to
 * start, animations, both audio players and the meters stop, the animated view is hidden and the
 * video dialog is shown. With any other value it shows a snackbar and starts the track again, so
 * playback repeats until stopped.
 */
package peltatix.ghostcommunicator.ghostdetector.spirit.box.ghost.communicator.detector.hyperstamina;

import android.app.Activity;
import android.content.Context;
import android.media.MediaPlayer;
import android.support.design.widget.Snackbar;
import android.view.View;
import android.widget.Button;

public class AudioPlayer  {

    private MediaPlayer mMediaPlayer;
    PrefsUtil prefsUtil;

    public void stop() {
        if (mMediaPlayer != null) {
            mMediaPlayer.release();
            mMediaPlayer = null;
        }
    }

    /**
     * c must be the Box activity, since the completion listener casts it to reach its state and
     * views.
     */
    public void play(final Context c, final int file, final AudioPlayerEvent audioPlayerEvent) {
        // Releasing first means repeated calls never leave two players running from this object.
        stop();
        prefsUtil = PrefsUtil.getInstance(c, "spirit_prefs");
        mMediaPlayer = MediaPlayer.create(c, file);
        mMediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {

            @Override
            public void onCompletion(MediaPlayer mp) {
                if(prefsUtil.getStringData("unlock").equals("no")) {
                    Button button = ((Activity) c).findViewById(R.id.button);
                    View ghosted = ((Activity) c).findViewById(R.id.animated_view);
                    button.setText(c.getResources().getString(R.string.start));
                    ((Box)c).stopAnimations();
                    ((Box)c).stopPlayingAudio();
                    ((Box)c).stopPlayingAudio2();
                    ((Box)c).anima.animastop();
                    ((Box)c).activo = false;
                    ghosted.setVisibility(View.INVISIBLE);
                    ((Box)c).showVideoDialog();
                }else{
                    Snackbar.make(((Activity) c).findViewById(android.R.id.content), c.getResources().getString(R.string.clean), Snackbar.LENGTH_LONG).show();
                    // start() after completion replays the track from the beginning.
                    mMediaPlayer.start();
                }
            }
        });
        mMediaPlayer.setLooping(false);

        mMediaPlayer.start();
    }

    public int getAudioSessionId() {
        // -1 means no player exists, either before play or after stop.
        return (mMediaPlayer == null ? -1 : mMediaPlayer.getAudioSessionId());
    }

    public interface AudioPlayerEvent {
        void onCompleted();
    }
}
