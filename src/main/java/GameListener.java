/**
 * Receives enable state, bounds, position and mode changes.
 */
public interface GameListener {
	void setEnabled(boolean enabled);
	void setBounds(int x, int y, int width, int height);
	void setPosition(int x, int y);
	void setMode(int mode);
}
