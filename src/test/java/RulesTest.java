/*
 * Calls private rules of the running canvas by reflection, mostly in a round held by the pause
 * flag so the loop leaves the placed cars alone. It covers intro motions, number drawing, gap
 * keeping, pushing crossing cars apart, picking a car for a key, swipe power and spawning at a
 * taken entrance.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import java.util.Random;

import javax.microedition.lcdui.Image;

import org.junit.Test;

/** The rules the jobs rest on, called on the running game's canvas. */
public class RulesTest {
  @Test
  public void introMotionWaitsForItsDelayBouncesAndSnapsToItsTarget() throws Exception {
    Game.start();
    Game.waitFor("the end of the intro", () -> Game.integer("introStep") == 4);
    int[][] slots = new int[1][6];
    int[][] states = new int[1][7];
    Game.set("motions", slots);
    Game.set("motionRules", states);
    Game.set("motionTimers", new long[2][2]);
    assertEquals(2, Game.call("updateMotions"));
    Game.set("motionTimers", new long[1][2]);
    Game.call("initMotionState", 0, 0, -260, 0, 0, 0, 2);
    // The last argument is the delay; at 60 s the first update leaves slot 0 at its start of -260.
    Game.call("startMotion", 0, 0, 5, 2, 0, -30, 60000);
    assertEquals(0, Game.call("updateMotions"));
    assertEquals(-260, slots[0][1]);

    Game.call("startMotion", 0, 0, 5, 2, 0, -30, 0);
    int steps = 0;
    while ((Integer) Game.call("updateMotions") == 0) assertTrue(++steps < 1000);
    assertEquals(-30, slots[0][1]);
    assertEquals(2, states[0][3]);
    assertEquals(0, slots[0][3]);
  }

  @Test
  public void numbersAreDrawnRightAlignedDigitByDigit() throws Exception {
    Game.start();
    int[] strip = new int[100 * 5];
    // Column i gets red (i / 10) * 20, so each 10 px cell of the strip has its own colour, and the
    // cell for 0 has none.
    for (int i = 0; i < strip.length; i++) strip[i] = 0xff000000 | ((i % 100) / 10) * 20 << 16 | 0x80;
    Image digits = Image.createRGBImage(strip, 100, 5, false);
    Image target = Image.createImage(120, 5);
    // 305 ends at x 100 with 10 px digits: 5 covers 90 to 99, 0 covers 80 to 89, 3 covers 70 to
    // 79, and x 65 stays blank.
    Game.call("drawNumber", target.getGraphics(), digits, 305, 100, 0, 10, 5);
    assertEquals(3 * 20 << 16 | 0x80, Game.pixel(target, 75, 2));
    assertEquals(0x80, Game.pixel(target, 85, 2));
    assertEquals(5 * 20 << 16 | 0x80, Game.pixel(target, 95, 2));
    assertEquals(0xffffff, Game.pixel(target, 65, 2));
    target = Image.createImage(120, 5);
    Game.call("drawNumber", target.getGraphics(), digits, 0, 100, 0, 10, 5);
    assertEquals(0x80, Game.pixel(target, 95, 2));
    assertEquals(0xffffff, Game.pixel(target, 85, 2));
  }

  @Test
  public void aCarRunningIntoTheOneAheadStopsAGapBehindIt() throws Exception {
    Game.stillRound();
    // All face +x: ahead's rear is at 87, close's front touches it, into overlaps it, and
    // otherLane is at into's x but in lane 1.
    ImageState ahead = Game.car(0, 100, 188, 0, 0);
    ImageState close = Game.car(0, 74, 188, 2, 0);
    ImageState into = Game.car(0, 80, 188, 2, 0);
    ImageState otherLane = Game.car(0, 80, 169, 2, 0);
    otherLane.lane = 1;
    ahead.waiting = true;
    // ahead has used 3.5 s of a 10 s wait when the gap rule runs.
    ahead.waitSeconds = 10;
    ahead.waitStart = System.currentTimeMillis() - 3500;
    Game.call("keepGap", 0, 1);
    // the rear edge of the car ahead is at 87, so the front of the one behind stops at 82
    assertEquals(69, close.x);
    assertEquals(0, close.speedX);
    // a waiting car with a queue behind it has at most two seconds left
    assertEquals(5, ahead.waitSeconds);
    Game.call("keepGap", 0, 2);
    assertEquals(69, into.x);
    Game.call("keepGap", 0, 3);
    assertEquals(80, otherLane.x);
    assertEquals(2, otherLane.speedX);
  }

  @Test
  public void crossingCarsArePushedApartAlongTheShallowerOverlap() throws Exception {
    Game.stillRound();
    ImageState across = Game.car(0, 100, 50, 2, 0);
    ImageState down = Game.car(2, 112, 40, 0, 2);
    // Centres 12 px apart in x and 10 in y split along x by 4 px each, and only the down car
    // turns.
    Game.call("pushApart", 0, 1);
    assertEquals(96, across.x);
    assertEquals(116, down.x);
    assertTrue(down.turned);
    assertNotNull(down.turnedImage);
    assertFalse(across.turned);

    Game.cars().clear();
    across = Game.car(0, 100, 50, 2, 0);
    down = Game.car(2, 104, 45, 0, 2);
    // Centres 4 px apart in x and 5 in y split along y by 7 px each, and here the across car
    // turns.
    Game.call("pushApart", 0, 1);
    assertEquals(57, across.y);
    assertEquals(38, down.y);
    assertTrue(across.turned);
    assertFalse(down.turned);
  }

  @Test
  public void aKeyPicksTheNearestCarBeforeTheJunctionThatMayBeLaunched() throws Exception {
    Game.stillRound();
    Game.car(0, 30, 188, 2, 0);
    Game.car(0, 60, 188, 0, 0);
    Game.car(0, 70, 188, 60, 0);
    int[] positions = {30, 60, 70};
    // stopping a launch picks moving cars, launching picks cars not already launched
    assertEquals(2, Game.call("findCarIndex", positions, 82, true));
    assertEquals(1, Game.call("findCarInRange", positions, 82, true));
    assertEquals(-1, Game.call("findCarInRange", new int[] {0, 0, 0}, 82, true));
    Game.cars().clear();
    Game.car(1, 200, 131, -2, 0);
    Game.car(1, 170, 131, -60, 0);
    Game.car(3, 148, 300, 0, -2);
    positions = new int[] {200, 170, 0};
    // For leftward cars the launched one at 170 is nearest 158, and the car at 200 is the
    // launchable one.
    assertEquals(1, Game.call("findCarIndex", positions, 158, false));
    assertEquals(0, Game.call("findCarInRange", positions, 158, false));
  }

  @Test
  public void swipePowerIsItsSpeedOverTenWithSpeedLinesAboveEight() throws Exception {
    Game.quietRound();
    ImageState[] cars = new ImageState[2];
    Game.frozen(() -> {
      cars[0] = Game.car(3, 148, 200, 0, 0);
      cars[1] = Game.car(2, 91, 100, 0, 0);
    });
    ImageState car = cars[0];
    // 42 px upward in 0.5 s is 84 px/s, power 8, one short of speed lines.
    Game.serially(() -> {
      Game.canvas.pointerPressed(148, 200);
      Game.set("pressStartTime", System.currentTimeMillis() - 500);
      Game.canvas.pointerReleased(148, 158);
    });
    assertEquals(-8, car.speedY);
    assertFalse(car.speedLines);
    assertTrue(Game.integer("currentSound") < 2);
    Game.pause(500);

    ImageState slow = cars[1];
    // 10 px in 2 s is 5 px/s, which truncates to power 0.
    Game.serially(() -> {
      Game.canvas.pointerPressed(91, 100);
      Game.set("pressStartTime", System.currentTimeMillis() - 2000);
      Game.canvas.pointerReleased(91, 110);
    });
    // power 0 launches nothing and plays the sound of a failed swipe
    assertEquals(0, slow.speedY);
    assertTrue(Game.integer("currentSound") >= 6);
  }

  @Test
  public void noCarEntersALaneWhoseEntranceIsTaken() throws Exception {
    Game.stillRound();
    Game.car(0, 20, 188, 0, 0);
    Game.set("roundScore", 0);
    // A Random that always returns 0 fixes each spawn choice, so whether the taken entrance is
    // skipped does not depend on chance.
    Game.set("random", new Random() {
      public int nextInt() {
        return 0;
      }
    });
    // A large spawnTimer and a lifted pause let the loop run one spawn before traffic is held
    // again.
    Game.set("spawnTimer", 1000);
    Game.set("pauseMenuOpen", false);
    Game.waitFor("a round of spawning", () -> Game.integer("spawnTimer") < 5);
    Game.set("pauseMenuOpen", true);
    Game.set("random", new Random());
    Game.pause(250);
    assertEquals(2, Game.cars().size());
    assertEquals(2, ((ImageState) Game.cars().elementAt(1)).direction);
  }
}
