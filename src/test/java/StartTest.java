import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/** Job 1: the MIDlet starts, loads its records, images and sounds, plays the intro, opens the menu. */
public class StartTest {
  @Test
  public void introSlidesTheLogoHalvesAndOpensTheMenu() throws Exception {
    Game.start();
    int mark = Game.output.length();
    // The intro has begun once its motions are made.
    Game.waitFor("the intro", () -> Game.integer("gameState") == 0 && Game.get("motions") != null);
    Game.menu();
    // the intro went through its four steps and both halves ended on their targets
    assertEquals(4, Game.integer("introStep"));
    int[][] states = Game.get("motionRules");
    assertEquals(1, states[0][6]);
    assertEquals(1, states[1][6]);
    // Every sound is loaded with data.
    byte[][] sounds = Game.get("soundData");
    for (byte[] sound : sounds) assertTrue(sound.length > 0);
    // Menu image 12 is loaded.
    assertNotNull(((Object[]) Game.get("menuImages"))[12]);
    Game.noExceptionSince(mark);
  }
}
