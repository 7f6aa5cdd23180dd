/*
 * Wraps a SoundPool of at most four streams, maps caller-chosen indexes to loaded sound ids, and
 * plays them at the current media volume when effects are enabled.
 */
package app.media;

import android.content.Context;
import android.media.AudioAttributes;
import android.media.AudioManager;
import android.media.SoundPool;
import android.os.Build;
import android.util.SparseIntArray;

import com.velbemex.ptap.commonUtil.PtapApplication;

/**
 * Plays short sound effects through a SoundPool.
 */
public class SoundPlayer {
	public SoundPool soundPool;
	public final SparseIntArray soundIds;
	public final AudioManager audioManager;
   public final Context context;

   public SoundPlayer(Context context) {
      this.context = context;
      // API 21 and later use the builder with game and sonification attributes; older devices fall
      // back to the legacy constructor on the music stream.
      if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
         AudioAttributes attr = new AudioAttributes.Builder()
                  .setUsage(AudioAttributes.USAGE_GAME)
                  .setContentType(AudioAttributes.CONTENT_TYPE_SONIFICATION)
                  .build();
         this.soundPool = new SoundPool.Builder()
                  .setAudioAttributes(attr)
                  .setMaxStreams(4)
                  .build();
      } else {
         this.soundPool = new SoundPool(4, AudioManager.STREAM_MUSIC, 0);
      }
      this.soundIds = new SparseIntArray();
      this.audioManager = (AudioManager) context
               .getSystemService(Context.AUDIO_SERVICE);
	}

	public void loadSound(final int index, int source) {
		// Loading the same index again overwrites its mapping with the new pool id.
		soundIds.put(index, soundPool.load(context, source, 1));
	}

	public SoundPool getSoundPool() {
		return soundPool;
	}
	
	public void playSound(final int index) {
		if (PtapApplication.isEffectEnabled()) {
			float volume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);

			float maxVolume = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
			// play at the current media volume: priority 1, no loop, normal rate
			volume = volume / maxVolume;
			soundPool.play(soundIds.get(index), volume, volume, 1, 0, 1.0f);

		}
	}
	
	public void release(SoundPool soundPool) {
		// Only the field is cleared, so loadSound and playSound need a new SoundPlayer after this.
		this.soundPool = null;
	}
}
