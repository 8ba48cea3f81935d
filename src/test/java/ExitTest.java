/*
 * Chooses menu entry 5 and expects the running flag to drop, no thread to still be running
 * GameCanvas code, and the settings set just before to be found in record 1 of the "Traffic"
 * store.
 */
import static org.junit.Assert.assertEquals;

import java.io.DataInputStream;

import javax.microedition.rms.RecordStore;

import org.junit.Test;

/** Jobs 2 and 13: exit in the menu ends the MIDlet and keeps the settings. */
public class ExitTest {
  @Test
  public void exitEndsTheGameLoopAndKeepsTheSettings() throws Exception {
    Game.menu();
    Game.set("settings", new int[] {0, 1});
    Game.choose(5);
    Game.waitFor("the MIDlet to end", () -> !GameCanvas.running);
    Game.waitFor("the game loop to end", () -> Thread.getAllStackTraces().keySet().stream()
        .noneMatch(t -> java.util.Arrays.stream(t.getStackTrace()).anyMatch(e -> e.getClassName().equals("GameCanvas"))));
    RecordStore store = RecordStore.openRecordStore("Traffic", false);
    DataInputStream record = new DataInputStream(new java.io.ByteArrayInputStream(store.getRecord(1)));
    // The record holds the settings as consecutive ints, read in their order.
    assertEquals(0, record.readInt());
    assertEquals(1, record.readInt());
  }
}
