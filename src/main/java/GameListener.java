/**
 * Receives enable state, bounds, position and mode changes, and plays and stops events on a channel.
 */
public interface GameListener {
	void setEnabled(boolean enabled);
	void setBounds(int x, int y, int width, int height);
	void setPosition(int x, int y);
	void setMode(int mode);
	void play(int channel, int id);
	void stop(int channel);
}
