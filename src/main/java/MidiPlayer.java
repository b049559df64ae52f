/*
 * Plays one MIDI track at a time through a single MMAPI Player, loaded from the resource
 * /sound/<n>.mid. loadTrack closes any previous player, reopens the stream and realizes a new
 * player, and then play starts it. The object registers itself as the player's listener, so it
 * rewinds at end of media and starts again when looping is set. Every call on the player catches
 * and ignores its exceptions.
 */
import java.io.InputStream;

import javax.microedition.media.Controllable;
import javax.microedition.media.Manager;
import javax.microedition.media.Player;
import javax.microedition.media.PlayerListener;
import javax.microedition.media.control.VolumeControl;

public final class MidiPlayer implements PlayerListener {

	public MidiPlayer() {
		// There is one slot, so only track 0 can be loaded. Any larger index throws from
		// loadTrack.
		streams = new InputStream[1];
		for (int i = 0; i < 1; i++) {
			streams[i] = getClass().getResourceAsStream(new StringBuffer()
					.append("/sound/").append(i).append(".mid").toString());
		}
		currentTrack = -1;
	}

	public void releaseStreams() {
		streams = null;
	}

	public void playerUpdate(Player player, String event, Object eventData) {
		if (event == PlayerListener.END_OF_MEDIA) {
			// rewind clears playing first, so the play call below passes its guard and restarts
			// the track.
			rewind();
			if (looping) play(looping);
		}
		if (event == PlayerListener.ERROR) {
			rewind();
		}
	}

	public void loadTrack(int track) {
		closePlayer();
		currentTrack = track;
		try {
			streams[currentTrack].close();
		} catch (Exception e) {
		}
		streams[currentTrack] = null;
		// The stream is reopened on each load so that the new player reads it from the start.
		streams[currentTrack] = getClass().getResourceAsStream(
				new StringBuffer().append("/sound/").append(currentTrack)
						.append(".mid").toString());
		try {
			player = Manager.createPlayer(streams[currentTrack], "audio/midi");
			player.realize();
			player.addPlayerListener(this);
			volumeControl = (VolumeControl) ((Controllable) player)
					.getControl("VolumeControl");
		} catch (Exception e) {
		}
	}

	public void play(boolean looping) {
		// A second start while already playing is ignored. The playing flag is set only if start
		// does not throw.
		if (playing) return;
		try {
			player.start();
			playing = true;
			this.looping = looping;
		} catch (Exception e) {
		}
	}

	public void stop() {
		try {
			player.stop();
			player.deallocate();
		} catch (Exception e) {
		}
		playing = false;
	}

	public void closePlayer() {
		try {
			player.close();
		} catch (Exception e) {
		}
		playing = false;
	}

	public void rewind() {
		playing = false;
		try {
			player.setMediaTime(0L);
		} catch (Exception e) {
		}
	}

	public void setVolume(int level) {
		try {
			// The level is scaled by 10 onto VolumeControl's 0 to 100 range, so 7 becomes 70.
			if (volumeControl != null) volumeControl.setLevel(level * 10);
		} catch (Exception e) {
		}
	}

	private Player player;
	private InputStream[] streams;
	private boolean looping;
	private boolean playing = false;
	private VolumeControl volumeControl;
	private int currentTrack;

}
