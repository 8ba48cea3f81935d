/*
 * Walks the main menu through the Game helper. Each of the five entries must open its screen and
 * return without printing an exception. The arrows must stop at the row's ends, and keys must move
 * the selection and open an entry.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/** Job 2: the main menu's cards, arrows and keys. */
public class MainMenuTest {
  /**
   * The gameState each menu entry opens, indexed by entry.
   */
  private static final int[] SCREEN = {2, 3, 4, 6, 5};

  @Test
  public void everyCardTappedOpensItsScreenWithoutAnException() throws Exception {
    Game.menu();
    for (int entry = 0; entry < SCREEN.length; entry++) {
      int mark = Game.output.length();
      Game.choose(entry);
      assertEquals(entry, Game.integer("menuEntry"));
      int screen = SCREEN[entry];
      Game.waitFor("screen " + screen, () -> Game.integer("gameState") == screen);
      Game.pause(300);
      Game.noExceptionSince(mark);
      // Play has no back tap; it is left through the pause corner, the exit item and the yes
      // button of the confirm dialog.
      if (screen == 2) {
        Game.tap(220, 300);
        Game.tap(120, 195);
        Game.waitFor("the confirm dialog", () -> Game.integer("gameState") == 8);
        Game.tap(70, 185);
      } else {
        Game.tap(190, 306);
      }
      Game.menu();
    }
  }

  @Test
  public void arrowsScrollTheRowWithinItsEnds() throws Exception {
    Game.menu();
    while (Game.integer("firstEntry") > 0) Game.tap(10, 230);
    // One more left tap at the start must keep firstEntry at 0, and five right taps must stop it
    // at 3.
    Game.tap(10, 230);
    assertEquals(0, Game.integer("firstEntry"));
    for (int i = 0; i < 5; i++) Game.tap(230, 230);
    assertEquals(3, Game.integer("firstEntry"));
    assertEquals(1, Game.integer("moveDirection"));
  }

  @Test
  public void keysChooseAndOpenAnEntry() throws Exception {
    Game.menu();
    for (int i = 0; i < 6; i++) Game.key(-3);
    assertEquals(0, Game.integer("menuEntry"));
    Game.key(-4);
    Game.key(-4);
    assertEquals(2, Game.integer("menuEntry"));
    Game.key(-5);
    assertEquals(4, Game.integer("gameState"));
    Game.key(-5);
    assertEquals(1, Game.integer("gameState"));
  }
}
