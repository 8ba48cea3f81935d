/*
 * Hides the canvas behind a Form and expects the frame counter to hold still, then shows the
 * canvas again and expects the counter to climb.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Form;

import org.junit.Test;

/** Job 15: the loop stops while the canvas is hidden and goes on when it shows again. */
public class HiddenTest {
  @Test
  public void theLoopStopsWhileHiddenAndGoesOnWhenShown() throws Exception {
    Game.menu();
    TrafficJam.display.setCurrent(new Form("other"));
    Game.waitFor("the canvas to hide", () -> (Boolean) Game.get("hidden"));
    // Waiting first lets a tick already under way finish before the counter is sampled.
    Game.pause(300);
    int ticks = Game.integer("frameCounter");
    Game.pause(1000);
    assertEquals(ticks, Game.integer("frameCounter"));
    TrafficJam.display.setCurrent(Game.canvas);
    Game.waitFor("the canvas to show", () -> !(Boolean) Game.get("hidden"));
    Game.waitFor("the loop to go on", () -> Game.integer("frameCounter") > ticks + 2);
    assertTrue(!(Boolean) Game.get("hidden"));
  }
}
