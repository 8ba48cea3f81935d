/*
 * Plays whole rounds through the Game helper to check what a crash does. The crash count and
 * records[4] go up, the round time is kept, the spotlight and crash animation finish, and
 * vibration is logged. A tap or any key then opens the results screen, state 7.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/** Jobs 5 and 6: a crash ends the round, and the results show. */
public class CrashTest {
  @Test
  public void crossingCarsThatMeetEndTheRoundAndTheResultsShow() throws Exception {
    Game.quietRound();
    int crashes = Game.integer("crashes");
    int mark = Game.output.length();
    ImageState[] cars = new ImageState[1];
    Game.frozen(() -> {
      // Backdating the round start by 75 s makes roundTime read 75 once the crash ends the round.
      Game.set("startTime", System.currentTimeMillis() - 75000);
      cars[0] = Game.car(0, 236, 169, 12, 0);
      // This car starts at x 236 moving 12 per tick and is gone once it leaves; a lifetime of just
      // over 4 s is what averageSpeed is computed from on the results screen.
      cars[0].spawnTime = System.currentTimeMillis() - 4000;
    });
    Game.waitFor("the fast car to leave", () -> Game.cars().isEmpty());
    Game.frozen(() -> {
      // One car runs right along y 188 and the other down along x 91, so both head into the same
      // square near x 91, y 188.
      Game.car(0, 85, 188, 2, 0);
      Game.car(2, 91, 176, 0, 2);
    });
    Game.waitFor("the crash", () -> !(Boolean) Game.get("inGame"));
    assertEquals(crashes + 1, Game.integer("crashes"));
    int[] records = Game.get("records");
    assertEquals(crashes + 1, records[4]);
    assertEquals(75, Game.integer("roundTime"));
    // the spotlight narrows to its floor, the crash animation ends on its last frame
    Game.waitFor("the spotlight", () -> !(Boolean) Game.get("darkenPending"));
    assertEquals(60, Game.integer("spotlightRadius"));
    Game.waitFor("the crash animation", () -> Game.integer("crashFrame") == 8);
    assertTrue(Game.output.substring(mark).contains("vib success"));

    Game.tap(120, 305);
    assertEquals(7, Game.integer("gameState"));
    // 240 px in a little over 4 s
    int speed = Game.integer("averageSpeed");
    assertTrue(speed >= 10 && speed <= 12);
    assertEquals(0x78dcdc, Game.pixel(Game.screen(), 20, 70));
    Game.tap(190, 306);
    Game.menu();
    Game.noExceptionSince(mark);
  }

  @Test
  public void anyKeyAfterTheCrashOpensTheResults() throws Exception {
    Game.quietRound();
    Game.frozen(() -> {
      Game.car(1, 150, 131, -2, 0);
      Game.car(3, 148, 140, 0, -2);
    });
    Game.waitFor("the crash", () -> !(Boolean) Game.get("inGame"));
    Game.key(-1);
    assertEquals(7, Game.integer("gameState"));
    Game.key(-5);
    Game.menu();
  }
}
