/*
 * Uses a round with one placed car to check the pause menu. The corner tap and key -7 toggle
 * pauseMenuOpen and freeze the car, and settings opened from the pause menu return to the still
 * paused round. Exit asks first, keeps a better score in records[1], and the next round starts
 * without the old cars.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/** Jobs 7 and 12: the pause menu, settings from it, and leaving a round. */
public class PauseTest {
  @Test
  public void theCornerFreezesPlayUnderAMenuAndSettingsReturnToIt() throws Exception {
    Game.quietRound();
    ImageState[] cars = new ImageState[1];
    Game.frozen(() -> cars[0] = Game.car(2, 91, 20, 0, 1));
    Game.tap(225, 305);
    assertTrue(Game.get("pauseMenuOpen"));
    // The car moves 1 px per tick, so an unchanged y after 400 ms shows the traffic is held.
    int y = cars[0].y;
    Game.pause(400);
    assertEquals(y, cars[0].y);

    Game.tap(120, 165);
    Game.waitFor("settings", () -> Game.integer("gameState") == 3);
    Game.tap(190, 306);
    Game.waitFor("the paused game", () -> Game.integer("gameState") == 2);
    assertTrue(Game.get("pauseMenuOpen"));
    assertEquals(1, Game.cars().size());

    // This item resumes play, so the car's y must pass its frozen value.
    Game.tap(120, 135);
    Game.waitFor("play to go on", () -> cars[0].y > y);
    // the right soft key pauses and resumes too
    Game.key(-7);
    assertTrue(Game.get("pauseMenuOpen"));
    Game.key(-7);
    assertTrue(!(Boolean) Game.get("pauseMenuOpen"));
  }

  @Test
  public void exitAsksFirstAndYesKeepsTheRecordsAndOpensTheMenu() throws Exception {
    Game.quietRound();
    Game.tap(225, 305);
    Game.tap(120, 195);
    Game.waitFor("the question", () -> Game.integer("gameState") == 8);
    // The other button of the question returns to the paused round instead of leaving it.
    Game.tap(140, 185);
    Game.waitFor("the paused game", () -> Game.integer("gameState") == 2);
    assertTrue(Game.get("pauseMenuOpen"));

    Game.set("roundScore", 9);
    Game.tap(120, 195);
    Game.waitFor("the question", () -> Game.integer("gameState") == 8);
    Game.tap(70, 185);
    assertEquals(1, Game.integer("gameState"));
    assertEquals(9, ((int[]) Game.get("records"))[1]);
  }

  @Test
  public void keysLeaveARoundAsTapsDo() throws Exception {
    Game.quietRound();
    ImageState[] cars = new ImageState[1];
    Game.frozen(() -> cars[0] = Game.car(2, 91, 20, 0, 1));
    // One above the stored best, so leaving the round must write it into records[1].
    int best = ((int[]) Game.get("records"))[1] + 1;
    Game.set("roundScore", best);
    Game.key(-7);
    Game.key(-2);
    Game.key(-2);
    Game.key(-5);
    assertEquals(8, Game.integer("gameState"));
    Game.key(-5);
    assertEquals(1, Game.integer("gameState"));
    assertEquals(best, ((int[]) Game.get("records"))[1]);
    // the next round starts without the cars of the one left
    Game.play();
    assertTrue(!Game.cars().contains(cars[0]));
  }
}
