import static org.junit.Assert.assertEquals;

import org.junit.Test;

/** Jobs 8 to 11: settings, help, about and statistics, each with its way back. */
public class ScreensTest {
  private static void open(int entry, int screen) throws Exception {
    Game.menu();
    Game.choose(entry);
    Game.waitFor("screen " + screen, () -> Game.integer("gameState") == screen);
  }

  private static void back() throws Exception {
    // The back button at the bottom right.
    Game.tap(190, 306);
    Game.menu();
  }

  @Test
  public void settingsSwitchSoundAndVibrationByTapAndByKey() throws Exception {
    open(1, 3);
    int[] switches = Game.get("settings");
    // A tap on the sound row switches sound off.
    Game.tap(175, 116);
    assertEquals(0, switches[0]);
    // the first tap on the other row only picks it
    Game.tap(175, 166);
    assertEquals(1, switches[1]);
    Game.tap(175, 166);
    assertEquals(0, switches[1]);
    // -1 moves up to the sound row and -5 toggles it on.
    Game.key(-1);
    Game.key(-5);
    assertEquals(1, switches[0]);
    // -2 moves down to the vibration row.
    Game.key(-2);
    Game.key(-5);
    assertEquals(1, switches[1]);
    back();
  }

  @Test
  public void helpTurnsItsThreePages() throws Exception {
    open(2, 4);
    // Three right taps stop at page 2, the last of three.
    for (int i = 0; i < 3; i++) Game.tap(200, 200);
    assertEquals(2, Game.integer("helpPage"));
    Game.tap(30, 200);
    assertEquals(1, Game.integer("helpPage"));
    back();
  }

  @Test
  public void aboutGoesBack() throws Exception {
    open(4, 5);
    back();
  }

  @Test
  public void statisticsShowTheRecords() throws Exception {
    Game.menu();
    Game.set("records", new int[] {0, 7, 3, 75, 4});
    open(3, 6);
    // best score, distance and crashes are one digit each, right-aligned at x 217, rows 40 apart
    for (int row = 0; row < 3; row++) {
      // x 210 falls inside the digit; x 200, left of it, shows the background.
      assertEquals(0x141414, Game.pixel(Game.screen(), 210, 90 + 40 * row));
      assertEquals(0xf078a0, Game.pixel(Game.screen(), 200, 90 + 40 * row));
    }
    back();
  }
}
