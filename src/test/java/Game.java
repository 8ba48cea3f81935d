import static org.junit.Assert.assertTrue;

import java.io.OutputStream;
import java.io.PrintStream;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.Vector;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import javax.microedition.lcdui.Image;

/**
 * Starts the MIDlet in MicroEmulator's headless launcher, once per test JVM, and drives its
 * canvas on the emulator's event thread, where the launcher also paints it.
 */
final class Game {
  static final StringBuffer output = new StringBuffer();
  static GameCanvas canvas;

  static synchronized GameCanvas start() throws Exception {
    // One MIDlet per test JVM: later calls return the canvas already shown.
    if (canvas != null) return canvas;
    // The streams are teed before launch, so emulator and game output, stack traces and "vib
    // success" included, land in output.
    System.setOut(tee(System.out));
    System.setErr(tee(System.err));
    // One 240 x 320 device; every tap and pixel position in the tests assumes that size.
    org.microemu.app.Headless.main(new String[] {"--usesystemclassloader", "--resizableDevice", "240", "320", "TrafficJam"});
    waitFor("the game canvas shows", () -> TrafficJam.display != null && TrafficJam.display.getCurrent() instanceof GameCanvas);
    canvas = (GameCanvas) TrafficJam.display.getCurrent();
    return canvas;
  }

  /** Starts the game and waits for the main menu after the intro. */
  static GameCanvas menu() throws Exception {
    start();
    // State 1 alone also holds during the intro; introStep 4 marks the intro done.
    waitFor("the main menu", () -> integer("gameState") == 1 && integer("introStep") == 4);
    return canvas;
  }

  /** From the menu, taps the play card and waits for the round to start, unless one is going on. */
  static void play() throws Exception {
    start();
    // A round already going is kept, so repeated calls do not restart it.
    if (integer("gameState") == 2 && (Boolean) get("inGame")) return;
    menu();
    tap(53, 227);
    waitFor("the play screen", () -> integer("gameState") == 2 && (Boolean) get("inGame"));
  }

  /** Starts a round with no cars and no new ones coming, for a test to place its own. */
  static void quietRound() throws Exception {
    play();
    frozen(() -> {
      cars().clear();
      set("spawnTimer", -1000000);
    });
  }

  /** A round whose traffic stands still under the pause flag, with no cars, for calling its rules. */
  static void stillRound() throws Exception {
    quietRound();
    set("pauseMenuOpen", true);
    // Lets a tick already underway finish before the cars are cleared again.
    pause(250);
    cars().clear();
  }

  /** From the menu, scrolls the row so the entry shows and taps its card. */
  static void choose(int entry) {
    while (integer("firstEntry") < Math.min(entry, 3)) tap(230, 230);
    while (integer("firstEntry") > entry) tap(10, 230);
    // The row shows three cards from firstEntry, which stops at 3; card n is 66 px right of card
    // n-1, starting at x 53.
    tap(53 + 66 * (entry - integer("firstEntry")), 227);
  }

  private static PrintStream tee(PrintStream out) {
    return new PrintStream(new OutputStream() {
      public void write(int b) {
        out.write(b);
        // Each byte becomes one char, enough for the plain ASCII text the tests search.
        output.append((char) b);
      }
    }, true);
  }

  /** Runs the action on the emulator's event thread, where it paints and delivers input. */
  static void serially(Runnable action) {
    CountDownLatch done = new CountDownLatch(1);
    // Exceptions are caught on the event thread and rethrown here, so they fail the test and not
    // the emulator.
    RuntimeException[] failed = new RuntimeException[1];
    TrafficJam.display.callSerially(() -> {
      try {
        action.run();
      } catch (RuntimeException e) {
        failed[0] = e;
      } finally {
        done.countDown();
      }
    });
    try {
      // A stuck event thread fails the test after 20 s instead of hanging it.
      assertTrue("the event thread ran the action", done.await(20, TimeUnit.SECONDS));
    } catch (InterruptedException e) {
      throw new RuntimeException(e);
    }
    if (failed[0] != null) throw failed[0];
  }

  static void tap(int x, int y) {
    serially(() -> {
      // Press and release at one point, so the game sees a tap and not a swipe.
      canvas.pointerPressed(x, y);
      canvas.pointerReleased(x, y);
    });
  }

  static void key(int code) {
    serially(() -> canvas.keyPressed(code));
  }

  /** Paints the current screen into an image, as the display does. */
  static Image screen() {
    Image screen = Image.createImage(240, 320);
    serially(() -> canvas.paint(screen.getGraphics()));
    return screen;
  }

  /** The colour of one pixel of a painted screen. */
  static int pixel(Image screen, int x, int y) {
    int[] rgb = new int[1];
    screen.getRGB(rgb, 0, 1, x, y, 1, 1);
    // Alpha is dropped so colours compare as 0xRRGGBB.
    return rgb[0] & 0xffffff;
  }

  static void pause(long ms) {
    try {
      Thread.sleep(ms);
    } catch (InterruptedException e) {
      throw new RuntimeException(e);
    }
  }

  static void waitFor(String what, BooleanSupplier condition) {
    // Polls on the test thread every 20 ms for at most 20 s.
    long end = System.currentTimeMillis() + 20000;
    while (!condition.getAsBoolean()) {
      assertTrue("timed out waiting for " + what, System.currentTimeMillis() < end);
      pause(20);
    }
  }

  private static Field field(String name) throws NoSuchFieldException {
    Field f = GameCanvas.class.getDeclaredField(name);
    f.setAccessible(true);
    return f;
  }

  static <T> T get(String name) {
    return get(canvas, name);
  }

  /** A field of the given canvas, the running one or another. */
  @SuppressWarnings("unchecked")
  static <T> T get(GameCanvas on, String name) {
    try {
      return (T) field(name).get(on);
    } catch (ReflectiveOperationException e) {
      throw new RuntimeException(e);
    }
  }

  static int integer(String name) {
    return (Integer) get(name);
  }

  static void set(String name, Object value) {
    try {
      field(name).set(canvas, value);
    } catch (ReflectiveOperationException e) {
      throw new RuntimeException(e);
    }
  }

  static Object call(String name, Object... args) {
    for (Method m : GameCanvas.class.getDeclaredMethods()) {
      // Matched by name and argument count only; the first match wins, and int arguments arrive
      // boxed.
      if (m.getName().equals(name) && m.getParameterCount() == args.length) {
        m.setAccessible(true);
        try {
          return m.invoke(canvas, args);
        } catch (java.lang.reflect.InvocationTargetException e) {
          // Unwraps the game's own exception so the test reports it.
          throw new RuntimeException(e.getCause());
        } catch (IllegalAccessException e) {
          throw new RuntimeException(e);
        }
      }
    }
    throw new IllegalArgumentException(name);
  }

  static Vector<?> cars() {
    return get("sprites");
  }

  /**
   * Freezes the traffic as the pause menu does, runs the change, and lets the traffic go on.
   */
  static void frozen(Runnable change) {
    set("pauseMenuOpen", true);
    // Gives a tick underway time to finish, so the change does not race the loop.
    pause(250);
    serially(change);
    set("pauseMenuOpen", false);
  }

  /**
   * A car of type 0 as run() spawns it: direction 0 to 3, its centre, and its step per tick.
   */
  @SuppressWarnings("unchecked")
  static ImageState car(int direction, int x, int y, int dx, int dy) {
    Image[] frames = get("playImages");
    ImageState car = new ImageState();
    car.direction = direction;
    car.x = x;
    car.y = y;
    car.speedX = dx;
    car.speedY = dy;
    // Directions 0 and 1 move along x, so the frame's sides swap to give the car's width and
    // height.
    boolean across = direction < 2;
    car.width = across ? frames[1].getHeight() : frames[1].getWidth();
    car.height = across ? frames[1].getWidth() : frames[1].getHeight();
    car.image = frames[1];
    car.altImage = frames[2];
    // The average speed on the results screen is timed from here.
    car.spawnTime = System.currentTimeMillis();
    ((Vector<Object>) cars()).addElement(car);
    return car;
  }

  /** Fails if anything printed since the given length of the output is an exception. */
  static void noExceptionSince(int length) {
    String printed = output.substring(length);
    // Any printed "Exception" fails, with the printed text as the message.
    assertTrue(printed, !printed.contains("Exception"));
  }
}
