package com.meltezo.util;

import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.meltezo.activity.ClockActivity2;

/**
 * Plays a ring from its URL for the audition on the ring list. While it plays, the handler gets
 * a ClockActivity2.Audition message about every half second with the MediaPlayer as obj, so the
 * screen can show the position against the duration; a last one is sent when the ring ends,
 * after which the player is released.
 */
public class Player implements MediaPlayer.OnCompletionListener {

	private static final long PROGRESS_INTERVAL = 500;

	private Handler handler;
	private volatile MediaPlayer mediaPlayer;

	private Runnable progressTask = new Runnable() {
		@Override
		public void run() {
			if (mediaPlayer != null && mediaPlayer.isPlaying()) {
				sendProgress();
				handler.postDelayed(this, PROGRESS_INTERVAL);
			}
		}
	};

	public Player(Handler handler) {
		this.handler = handler;
	}

	/**
	 * Prepares and starts the ring; blocks while preparing, so call it off the main thread.
	 */
	public void playUrl(String url) {
		MediaPlayer player = new MediaPlayer();
		try {
			player.setOnCompletionListener(this);
			player.setDataSource(url);
			player.prepare();
			mediaPlayer = player;
			player.start();
			handler.post(progressTask);
		} catch (Exception e) {
			Log.e("Player", "cannot play " + url, e);
			mediaPlayer = null;
			player.release();
		}
	}

	@Override
	public void onCompletion(MediaPlayer mp) {
		handler.removeCallbacks(progressTask);
		sendProgress();
		// Queued after the last progress message, so the handler reads the player before release.
		handler.post(new Runnable() {
			@Override
			public void run() {
				if (mediaPlayer != null) {
					mediaPlayer.release();
					mediaPlayer = null;
				}
			}
		});
	}

	private void sendProgress() {
		Message msg = handler.obtainMessage(ClockActivity2.Audition, mediaPlayer);
		handler.sendMessage(msg);
	}
}
