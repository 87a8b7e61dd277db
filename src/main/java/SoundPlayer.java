import javax.microedition.media.Manager;
import javax.microedition.media.Player;

/**
 * Sound player: each event slot names a pak resource (MIDI) and a loop count; one player per
 * channel. A player that cannot be made or started is skipped.
 */
public class SoundPlayer implements GameListener {

	int[] resourceIds;
	int[] loopCounts;
	boolean enabled;
	/**
	 * One channel: channel must be 0.
	 */
	Player[] players = new Player[1];
	/**
	 * -1 means nothing plays on the channel.
	 */
	int[] playing = {-1};

	public SoundPlayer(GameCanvasBase owner, int slots) {
		this.resourceIds = new int[slots];
		this.loopCounts = new int[slots];
		// Registering with the owner lets shutdown stop channel 0.
		owner.sounds = this;
	}

	public void setEnabled(boolean enabled) {
		this.enabled = enabled;
	}

	/** Gives event its sound: resource resourceId, played loopCount times (-1 loops). */
	public void setSound(int event, int resourceId, int loopCount, int unused) {
		this.resourceIds[event] = resourceId;
		this.loopCounts[event] = loopCount;
	}

	/** Not used by the game. */
	public void setPosition(int x, int y) {
	}

	/** Not used by the game. */
	public void setMode(int mode) {
	}

	/** Starts event id on the channel, stopping what plays there; the current event is not restarted. */
	public void play(int channel, int id) {
		Player p = this.players[channel];
		// Disabled sound starts nothing but leaves a playing player alone.
		if (!this.enabled || this.playing[channel] == id && p != null && p.getState() == Player.STARTED) {
			return;
		}
		this.stop(channel);
		// Cleared so the catch closes only the new player.
		p = null;
		try {
			p = Manager.createPlayer(Resources.openStream(this.resourceIds[id]), "audio/midi");
			p.setLoopCount(this.loopCounts[id]);
			p.start();
			// Kept only once started, so a failing player never becomes current.
			this.players[channel] = p;
			this.playing[channel] = id;
		} catch (Throwable e) {
			if (p != null) {
				p.close();
			}
		}
	}

	public void stop(int channel) {
		Player p = this.players[channel];
		// Cleared first, so the channel is empty even when stop throws.
		this.players[channel] = null;
		this.playing[channel] = -1;
		if (p != null) {
			try {
				p.stop();
			} catch (Throwable e) {
			}
			p.close();
		}
	}
}
