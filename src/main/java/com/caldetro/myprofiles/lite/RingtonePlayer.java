/*
 * Plays a default system tone through one shared static MediaPlayer and stops it on request.
 * Because the state is static, only one tone plays at a time, and currentToneType lets a repeat
 * request for the tone already playing be ignored.
 */
package com.caldetro.myprofiles.lite;

import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.RingtoneManager;
import android.net.Uri;

public final class RingtonePlayer
{
	private static MediaPlayer	player		= null;
	private static AudioManager	audioManager= null;
	private static int			currentToneType = -1;

	static void playDefault()
	{
		// Loops the default ringtone on the alarm stream.
		play(RingtoneManager.TYPE_RINGTONE, AudioManager.STREAM_ALARM, true);
	}
	
	/**
	 * toneType selects the default tone type. streamType is the audio stream it plays on.
	 */
	static void play(int toneType, int streamType, boolean loop)
	{
		try
		{
			if (player != null)
			{
				if (player.isPlaying())
				{
					if (currentToneType == toneType)
						return;
					
					player.stop();
				}
			}

			if (audioManager == null)
				audioManager = (AudioManager) MyProfiles.appContext.getSystemService(Context.AUDIO_SERVICE);

			// The old player is released before it is replaced.
			if (player != null)
				player.release();
			player = new MediaPlayer();
			currentToneType = toneType;

			final Uri defTone = RingtoneManager.getDefaultUri(toneType);
			player.setDataSource(MyProfiles.appContext, defTone);

			// When the target stream is at volume 0, the player is created but never started, so
			// nothing sounds.
			if (audioManager.getStreamVolume(streamType) != 0)
			{
				player.setAudioStreamType(streamType);
				player.setLooping(loop); // if true, its plays in infinitive loop
				player.prepare();
				player.start();
			}
		}
		catch (Exception ex)
		{
		}
	}

	/**
	 * Stops playback but keeps the player; it is released on the next play call. Errors are
	 * swallowed here and in play, so callers get no signal.
	 */
	static void stop()
	{
		try
		{
			if (audioManager == null)
				audioManager = (AudioManager) MyProfiles.appContext.getSystemService(Context.AUDIO_SERVICE);

			if (player != null)
			{
				if (player.isPlaying())
					player.stop();
			}
		}
		catch (Exception ex)
		{
		}
	}
}
