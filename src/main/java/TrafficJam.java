/*
 * Runs the game as a MIDlet: one GameCanvas, shown on the shared Display and driven by its own
 * thread until destroyApp.
 */
import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;

public final class TrafficJam extends MIDlet {
  public static Display display;
  private GameCanvas canvas;

  protected void startApp() {
    // startApp can run again after pauseApp, so this check keeps a single canvas and a single loop
    // thread.
    if (canvas == null) {
      display = Display.getDisplay(this);
      canvas = new GameCanvas(this);
      display.setCurrent(canvas);
      new Thread(canvas).start();
    }
  }

  protected void pauseApp() {
  }

  public void destroyApp(boolean unconditional) {
    // run() loops while running is set
    GameCanvas.running = false;
    canvas.saveSettings();
    notifyDestroyed();
  }
}
