/*
 * Routes media-button presses and the player's custom action broadcasts to the Controls play,
 * pause, next and previous methods, or stops SongService for the delete action. For media buttons
 * only key-down events act. The headset-hook and play/pause keys toggle based on the shared
 * PlayerConstants.SONG_PAUSED flag.
 */
package com.belrotor.videotomp3.servise;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.view.KeyEvent;

public class NotificationBroadcast extends BroadcastReceiver {
    public NotificationBroadcast() {
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        KeyEvent event;
        if (intent.getAction().equals(Intent.ACTION_MEDIA_BUTTON)) {
            event = (KeyEvent) intent.getExtras().get(Intent.EXTRA_KEY_EVENT);
            // A single press delivers both a down and an up event, so acting only on down runs
            // each command once.
            if (event.getAction() != KeyEvent.ACTION_DOWN) {
                return;
            }

            switch (event.getKeyCode()) {
                case KeyEvent.KEYCODE_HEADSETHOOK:
                case KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE:
                    // SONG_PAUSED true means playback is paused, so a paused track resumes and a
                    // playing one pauses.
                    if (!PlayerConstants.SONG_PAUSED) {
                        Controls.pauseControl(context);
                    } else {
                        Controls.playControl(context);
                    }

                    break;
                // Stop and close keys are recognised but trigger no control action.
                case KeyEvent.KEYCODE_MEDIA_STOP:
                    break;

                case KeyEvent.KEYCODE_MEDIA_NEXT:

                    Log.d("TAG", "TAG: KEYCODE_MEDIA_NEXT");
                    Controls.nextControl(context);
                    break;
                case KeyEvent.KEYCODE_MEDIA_PREVIOUS:

                    Log.d("TAG", "TAG: KEYCODE_MEDIA_PREVIOUS");
                    Controls.previousControl(context);
                    break;
                case KeyEvent.KEYCODE_MEDIA_CLOSE:

                    Log.d("TAG", "TAG: KEYCODE_MEDIA_CLOSE");
                    break;
            }

        } else if (intent.getAction().equals("com.tutorialsface.audioplayer.play")) {

            Controls.playControl(context);

        } else if (intent.getAction().equals("com.tutorialsface.audioplayer.pause")) {

            Controls.pauseControl(context);

        } else if (intent.getAction().equals("com.tutorialsface.audioplayer.next")) {

            Controls.nextControl(context);

        } else if (intent.getAction().equals("com.tutorialsface.audioplayer.delete")) {

            // Delete ends playback by stopping the whole SongService rather than going through
            // Controls.
            Intent serviceIntent = new Intent(context, SongService.class);
            context.stopService(serviceIntent);

        } else if (intent.getAction().equals("com.tutorialsface.audioplayer.previous")) {

            Controls.previousControl(context);

        }
    }

    /**
     * Returns this receiver's fully qualified class name.
     */
    public String ComponentName() {
        return this.getClass().getName();
    }
}
