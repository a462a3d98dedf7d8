/*
 * On each message, updates the video progress bar and remaining-time text from the media player.
 * While playback continues, it posts itself again after one second.
 */
package com.tv.tvbestapps.ui;

import android.os.Message;
import android.view.View;

class ProgressUpdateHandler extends android.os.Handler {
    final VideoActivity activity;

    ProgressUpdateHandler(VideoActivity activity) {
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        if (activity.mediaPlayer != null) {
            long currentPosition = activity.mediaPlayer.getCurrentPosition();
            long duration = activity.mediaPlayer.getDuration();

            // Positions are used only once the duration is positive, which also keeps the division
            // below from dividing by zero.
            if (duration > 0) {
                // calculate the progress
                long pos = activity.progressBar.getMax() * currentPosition / duration;
                // The position is scaled to the bar's maximum. For example, max 100 at 30000 of
                // 120000 ms gives 25. The loading bar hides once this is above zero.
                if (pos > 0) {
                    activity.loadingBar.setVisibility(View.INVISIBLE);
                    activity.progressBar.setProgress((int) pos);
                    // A partial second left adds one second before formatting, so 2500 ms
                    // remaining is formatted as 3500.
                    if ((duration - currentPosition) % 1000 > 0) {
                        activity.timeText
                                .setText(activity.timeFormat
                                        .format(duration - currentPosition + 1000));
                    } else {
                        activity.timeText.setText(activity.timeFormat
                                .format(duration - currentPosition));
                    }
                }
            }
            // The next tick is queued only while playing, so a pause or stop ends the loop until
            // another message arrives.
            if (activity.mediaPlayer != null && activity.mediaPlayer.isPlaying()) {
                activity.handler.sendEmptyMessageDelayed(0, 1000);
            }
        }
    }
}
