/*
 * Checks the storage rules the game's saved state depends on, with the MicroEmulator host started
 * before any test. Tests share record stores: one test creates and removes record "t", and the
 * last overwrites record "1002" before a GameContext loads it.
 */
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The rules the saved state rests on: Prefs' pieces and record fields, MjRecord, wrapLines and
 * GameContext's defaults for a broken record "1002".
 */
public class StorageTest
{
  @BeforeClass
  public static void start() throws Exception {
	// Launches the MIDlet only if no instance exists, then waits until its game data is ready so
	// Prefs and BaseScreen.font can be used.
	TestHost.start();
  }

  @Test
  public void splitKeepsEmptyPiecesAndLongSeparators() {
	// A doubled separator yields an empty middle piece, and a trailing one yields a trailing empty
	// piece, giving four pieces.
	assertArrayEquals(new String[] {"a", "", "b", ""}, Prefs.split("a||b|", "|"));
	// The separator is backslash followed by n, not a newline.
	assertArrayEquals(new String[] {"Thanks", "bye"}, Prefs.split("Thanks\\nbye", "\\n"));
	assertArrayEquals(new String[] {"x"}, Prefs.split("x", "\n"));
  }

  @Test
  public void recordFieldsAreWrittenAndReadOneByOne() throws Exception {
	Prefs.remove("t");
	Prefs.save("t", new String[] {"one", "", "three"});
	// Field numbers start at 1, so field 2 replaces the empty second piece.
	Prefs.saveFields("t", new String[] {"TWO"}, new int[] {2});
	assertArrayEquals(new String[] {"three", "TWO", "one"},
		Prefs.readFields("t", new int[] {3, 2, 1}));
	Prefs.saveFields("t", new String[] {""}, new int[] {1});
	// An empty field reads back as null.
	assertNull(Prefs.readFields("t", new int[] {1})[0]);
	Prefs.remove("t");
	assertTrue(!Prefs.exists("t"));
	try {
	  Prefs.readFields("t", new int[] {1});
	  fail();
	} catch (Exception expected) {
	}
  }

  @Test
  public void mjRecordRoundTripsAndWantsAll49Fields() throws Exception {
	MjRecord record = new MjRecord();
	record.values[0] = 7;
	record.values[48] = 123;
	MjRecord copy = new MjRecord();
	copy.importData(record.serialize());
	assertArrayEquals(record.values, copy.values);
	assertEquals("0|0", new MjRecord().serialize().substring(0, 3));
	try {
	  // Three fields are too few; the catch checks that the failed import left values[48] at 123.
	  copy.importData("1|2|3");
	  fail();
	} catch (Exception expected) {
	  assertEquals(123, copy.values[48]);
	}
  }

  @Test
  public void wrapLinesKeepsWordsWholeAndCutsTooLongOnes() {
	String text = "aaa bbb ccc xxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxx";
	String[] lines = Prefs.wrapLines(BaseScreen.font, text, 60);
	String joined = "";
	for (int i = 0; i < lines.length; i++) {
	  assertTrue(lines[i], BaseScreen.font.stringWidth(lines[i]) <= 60);
	  joined += lines[i];
	}
	assertEquals("aaa bbb", lines[0]);
	assertEquals("ccc", lines[1]);
	// Comparing without spaces shows no character is lost when the long word is cut.
	assertEquals(text.replace(" ", ""), joined.replace(" ", ""));
  }

  @Test
  public void aBrokenSavedStateIsReplacedByDefaults() throws Exception {
	// "1|2" is not a full record, so load resets to defaults and rewrites fields 1 to 3.
	Prefs.save("1002", new String[] {"2|0", "1|2", "Ann"});
	GameContext game = new GameContext();
	game.midlet = GameMidlet.instance;
	game.load();
	assertEquals(5, game.level);
	assertEquals(0, game.record.values[0]);
	assertArrayEquals(new String[] {"5|0", new MjRecord().serialize(), game.strings[104]},
		Prefs.readFields("1002", new int[] {1, 2, 3}));
  }
}
