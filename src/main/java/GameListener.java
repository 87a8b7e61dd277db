/**
 * Sound events: enable state, each event's sound, position and mode changes, and play and stop on a channel.
 */
public interface GameListener {
	void setEnabled(boolean enabled);
	void setSound(int event, int resourceId, int loopCount, int unused);
	void setPosition(int x, int y);
	void setMode(int mode);
	void play(int channel, int id);
	void stop(int channel);
}
