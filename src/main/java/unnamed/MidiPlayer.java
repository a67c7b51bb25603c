package unnamed;

import java.io.IOException;

import javax.microedition.media.Manager;
import javax.microedition.media.MediaException;
import javax.microedition.media.Player;
import javax.microedition.media.control.VolumeControl;

/**
 * MIDI player.
 *
 */
public final class MidiPlayer {
	private static final MidiPlayer instance = new MidiPlayer();
	
	private String resourcePath;
	
	private Player player;
	
	/**
	 * Starts disabled, and play does nothing until enable is called.
	 */
	private boolean enabled = false;
	private int volume = 100;

	/**
	 * Hide constructor as per singleton pattern.
	 */
	private MidiPlayer() {
	}

	public static MidiPlayer getInstance() {
		return instance;
	}
	
	/**
	 * Sets the MIDI file resource path.
	 * 
	 * @param resourcePath MIDI file resource path
	 */
	public final void setResourcePath(final String resourcePath) {
		this.resourcePath = resourcePath;
	}

	/**
	 * Enables the MIDI player (will start to play MIDI
	 * when a resourcePath is set and play() is called).
	 */
	public final void enable() {
		enabled = true;
	}

	/**
	 * Disables the MIDI player (will stop playback if
	 * playing).
	 */
	public final void disable() {
		// Must run before enabled is cleared, because stop does nothing while disabled.
		stop();

		enabled = false;
	}

	/**
	 * Sets up and starts the player.
	 */
	public final void play() {
		if (enabled) {
			try {
				player = Manager.createPlayer(getClass().getResourceAsStream(resourcePath), "audio/midi");
				player.prefetch();

				(((VolumeControl)player.getControl("VolumeControl"))).setLevel(volume);

				// A loop count of -1 repeats the MIDI until stop is called.
				player.setLoopCount(-1);
				player.start();
			} catch (IOException ioe) {
				ioe.printStackTrace();
			} catch (MediaException me) {
				me.printStackTrace();
			}
		}
	}

	/**
	 * Stops the player.
	 */
	public final void stop() {
		if (enabled && player != null) {
			// The reference is cleared afterwards, so isPlaying reports false and a later stop
			// does nothing.
			player.deallocate();
			player.close();
			player = null;
		}
	}

	/**
	 * Returns whether a MIDI file is played.
	 */
	public final boolean isPlaying() {
		if (enabled && player != null) {
			int playerState = player.getState();
			if (playerState == Player.STARTED) {
				return true;
			} else {
				return false;
			}
		} else {
			return false;
		}
	}
}
