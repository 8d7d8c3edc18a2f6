/*
 * Plays one raw audio resource at a time through a single MediaPlayer and passes its completion to
 * the caller's AudioPlayerEvent; stop releases the player and clears the field.
 */
package peltatix.ghostcommunicator.ghostdetector.spirit.box.ghost.communicator.detector.hyperstamina;

import android.content.Context;
import android.media.MediaPlayer;

public class AudioPlayer2 {

    private MediaPlayer mMediaPlayer;

    /**
     * Nulling the field makes a second stop a no-op and lets getAudioSessionId report -1.
     */
    public void stop() {
        if (mMediaPlayer != null) {
            mMediaPlayer.release();
            mMediaPlayer = null;
        }
    }

    /**
     * Releases the previous player before creating a new one. The track plays once, and its end
     * is handed on to audioPlayerEvent.
     */
    public void play2(final Context c, final int file, final AudioPlayerEvent audioPlayerEvent) {
        stop();

        mMediaPlayer = MediaPlayer.create(c, file);
        mMediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                // audioPlayerEvent must be non-null, or this throws when the track ends.
                audioPlayerEvent.onCompleted();
            }
        });

        mMediaPlayer.setLooping(false);

        mMediaPlayer.start();
    }

    public int getAudioSessionId() {
        return (mMediaPlayer == null ? -1 : mMediaPlayer.getAudioSessionId());
    }

    /**
     * A separate type from AudioPlayer.AudioPlayerEvent, so a listener written for one cannot be
     * passed to the other.
     */
    public interface AudioPlayerEvent {
        void onCompleted();
    }
}
