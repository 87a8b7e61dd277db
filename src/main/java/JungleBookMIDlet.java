/*
 * Makes the game screen on the first start and shows it. Later starts resume it, pauses hide it,
 * and destroy shuts it down with code 3.
 */
import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;

public class JungleBookMIDlet extends MIDlet {
	private GameCanvasBase canvas;

	public void startApp() {
		if (canvas == null) {
			canvas = new GameScreen(this);
			Display.getDisplay(this).setCurrent(canvas);
		} else {
			canvas.showNotify();
		}
	}

	public void pauseApp() {
		canvas.hideNotify();
	}

	public void destroyApp(boolean unconditional) {
		canvas.shutdown(3);
	}
}
