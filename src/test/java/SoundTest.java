/*
 * Flips sound and vibration through the settings array and taps. A left-arrow tap must set sound 4
 * only while sound is on, and vibration must be logged only when its switch turns on.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/** Job 14: sounds play only while sound is on, vibration only while vibration is on. */
public class SoundTest {
  @Test
  public void soundAndVibrationFollowTheirSwitches() throws Exception {
    Game.menu();
    int[] switches = Game.get("settings");
    switches[0] = 0;
    Game.tap(10, 230);
    assertNull(Game.get("musicPlayer"));
    assertEquals(-1, Game.integer("currentSound"));
    switches[0] = 1;
    Game.tap(10, 230);
    assertEquals(4, Game.integer("currentSound"));

    Game.choose(1);
    Game.waitFor("settings", () -> Game.integer("gameState") == 3);
    // The first tap only selects the vibration row, so the output mark is taken after it.
    Game.tap(175, 166);
    int mark = Game.output.length();
    Game.tap(175, 166);
    assertEquals(0, switches[1]);
    assertTrue(!Game.output.substring(mark).contains("vib success"));
    Game.tap(175, 166);
    assertEquals(1, switches[1]);
    assertTrue(Game.output.substring(mark).contains("vib success"));
  }
}
