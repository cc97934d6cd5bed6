package common;

import android.media.MediaPlayer;

import java.io.IOException;

/** The one player of the first app version's saved sounds. */
public class SoundPlayer {

	private static SoundPlayer instance;
	private final MediaPlayer player = new MediaPlayer();

	public static synchronized SoundPlayer getInstance() {
		if (instance == null) {
			instance = new SoundPlayer();
		}
		return instance;
	}

	public void play(String filePath) throws IOException {
		player.reset();
		player.setDataSource(filePath);
		player.prepare();
		player.start();
	}

	public void stop() {
		if (player.isPlaying()) {
			player.stop();
		}
	}
}
