/*
 * Checks that settings and records written by saveSettings and updateRecords come back in a newly
 * built GameCanvas, which reads the record store as it is constructed.
 */
import static org.junit.Assert.assertArrayEquals;

import javax.microedition.midlet.MIDlet;

import org.junit.Test;

/** Job 13: settings and records are kept in the record store and read at the next start. */
public class RecordsTest {
  /** What a new start of the game reads from the record store. */
  private static GameCanvas nextStart() throws Exception {
    MIDlet midlet = (MIDlet) Game.get("midlet");
    GameCanvas[] next = new GameCanvas[1];
    // Built on the event thread with the running MIDlet but never shown; only its fields are read.
    Game.serially(() -> next[0] = new GameCanvas((TrafficJam) midlet));
    return next[0];
  }

  @Test
  public void settingsAndRecordsAreReadAtTheNextStart() throws Exception {
    Game.menu();
    Game.set("settings", new int[] {0, 1});
    Game.set("records", new int[] {0, 12, 3, 75, 4});
    Game.serially(() -> Game.canvas.saveSettings());
    GameCanvas next = nextStart();
    // Two saved settings come back as three, with 0 as the third.
    assertArrayEquals(new int[] {0, 1, 0}, (int[]) Game.get(next, "settings"));
    assertArrayEquals(new int[] {0, 12, 3, 75, 4}, (int[]) Game.get(next, "records"));
  }

  @Test
  public void aNewBestReplacesOnlyALowerOneAndCrashesAlwaysCount() throws Exception {
    Game.menu();
    Game.set("records", new int[] {0, 12, 3, 75, 4});
    Game.set("roundScore", 10);
    Game.set("roundDistance", 9);
    Game.set("roundTime", 99);
    Game.set("crashes", 5);
    Game.serially(() -> Game.call("updateRecords"));
    // A score of 10 below the best of 12 leaves score, distance and time as they were, while the
    // crash count of 5 is still copied in.
    assertArrayEquals(new int[] {0, 12, 3, 75, 5}, (int[]) Game.get(nextStart(), "records"));
    Game.set("roundScore", 13);
    Game.serially(() -> Game.call("updateRecords"));
    assertArrayEquals(new int[] {0, 13, 9, 99, 5}, (int[]) Game.get(nextStart(), "records"));
  }
}
