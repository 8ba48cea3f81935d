/*
 * Plays live rounds to check traffic. A spawned car sits on its lane's coordinate, leaving cars
 * add to the score and fast ones to the distance, and cars queue behind a stopped one. Swipes and
 * a repeated key launch a car. Cars are placed inside Game.frozen, so the loop never moves traffic
 * that is only half set up.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/** Jobs 3 and 4: traffic in a round, and launching cars by swipe and by key. */
public class PlayTest {
  @Test
  public void trafficEntersItsLanesAndScoresWhenItLeaves() throws Exception {
    Game.play();
    Game.waitFor("a car", () -> Game.cars().size() > 0);
    ImageState first = (ImageState) Game.cars().elementAt(0);
    // The cross-axis coordinate of each lane, by direction and then lane; directions 0 and 1 are
    // checked on y, 2 and 3 on x.
    int[][] lanes = {{188, 169}, {131, 150}, {91, 110}, {148, 129}};
    int across = first.direction < 2 ? first.y : first.x;
    assertEquals(lanes[first.direction][first.lane], across);

    Game.quietRound();
    Game.set("roundScore", 50);
    // A score of 50 must bring spawnInterval down to 29 before the counters are reset for the
    // checks below.
    Game.waitFor("the spawn interval to shrink", () -> Game.integer("spawnInterval") == 29);
    Game.set("roundScore", 0);
    Game.set("roundDistance", 0);
    Game.frozen(() -> Game.car(0, 230, 188, 2, 0));
    Game.waitFor("the car to leave", () -> Game.cars().isEmpty());
    assertEquals(1, Game.integer("roundScore"));
    // A car leaving at 2 per tick adds a point but no distance.
    assertEquals(0, Game.integer("roundDistance"));
    // a fast car also lanePositions towards the distance
    Game.frozen(() -> Game.car(3, 148, 10, 0, -6));
    Game.waitFor("the fast car to leave", () -> Game.cars().isEmpty());
    assertEquals(2, Game.integer("roundScore"));
    assertEquals(1, Game.integer("roundDistance"));
    // the score is drawn at the top right in the digit strip's colour
    assertEquals(0x283c78, Game.pixel(Game.screen(), 225, 15));
  }

  @Test
  public void carsQueueBehindAStoppedCarAndItsHeadPullsAway() throws Exception {
    Game.quietRound();
    ImageState[] cars = new ImageState[2];
    Game.frozen(() -> {
      cars[0] = Game.car(0, 150, 188, 0, 0);
      cars[1] = Game.car(0, 60, 188, 2, 0);
    });
    Game.waitFor("the second car to queue", () -> cars[1].speedX == 0 && cars[0].waiting);
    // A car's centre is 13 px from each end, so this is the space between the head's rear and the
    // next car's front.
    assertEquals(5, (cars[0].x - 13) - (cars[1].x + 13));
    assertFalse(cars[1].waiting);
    // in its last seconds the head honks and blinks
    Game.frozen(() -> cars[0].waitStart = System.currentTimeMillis() - (cars[0].waitSeconds - 1) * 1000L);
    Game.waitFor("the head to honk", () -> cars[0].waitTicks > 1);
    Game.frozen(() -> cars[0].waitStart -= cars[0].waitSeconds * 1000L);
    Game.waitFor("the head to pull away", () -> cars[0].speedX == 2);
    Game.waitFor("the queue to follow", () -> cars[1].speedX == 2);
  }

  @Test
  public void aSwipeInTheCarsDirectionLaunchesItAndTheQueueFollows() throws Exception {
    Game.quietRound();
    ImageState[] cars = new ImageState[3];
    Game.frozen(() -> {
      cars[0] = Game.car(0, 120, 188, 0, 0);
      cars[1] = Game.car(0, 89, 188, 0, 0);
      cars[2] = Game.car(2, 91, 60, 0, 0);
    });
    // The swipe starts on the head car and runs 60 px right, in its direction; pressStartTime is
    // backdated between press and release to give the swipe a 0.2 s duration.
    Game.serially(() -> {
      Game.canvas.pointerPressed(118, 190);
      Game.set("pressStartTime", System.currentTimeMillis() - 200);
      Game.canvas.pointerReleased(178, 190);
    });
    // 60 px in 0.2 s is power 30, capped at 20, with speed lines
    assertEquals(20, cars[0].speedX);
    assertTrue(cars[0].speedLines);
    Game.waitFor("the stopped car behind to follow", () -> cars[1].speedX == 20);

    // a swipe against the car's direction launches nothing
    Game.serially(() -> {
      Game.canvas.pointerPressed(91, 60);
      Game.canvas.pointerReleased(91, 20);
    });
    assertEquals(0, cars[2].speedY);
    assertFalse(cars[2].speedLines);
  }

  @Test
  public void theSecondPressOfAnArrowLaunchesTheCarNearestThatEntrance() throws Exception {
    Game.quietRound();
    ImageState[] cars = new ImageState[2];
    Game.frozen(() -> {
      cars[0] = Game.car(1, 230, 131, 0, 0);
      cars[1] = Game.car(1, 190, 131, 0, 0);
    });
    cars[0].speedX = -2;
    cars[1].speedX = -2;
    // Of the two leftward cars, only the one at x 190 is launched, and only on the second press.
    Game.key(-4);
    assertEquals(-2, cars[1].speedX);
    Game.key(-4);
    assertEquals(-50, cars[1].speedX);
    assertTrue(cars[1].speedLines);
    assertEquals(-2, cars[0].speedX);
  }
}
