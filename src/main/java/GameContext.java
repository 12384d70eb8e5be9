/*
 * Holds the shared game state and loads it: load reads text resources into tables and menu
 * strings, then restoreState brings level, record and nick back from saved record "1002" or writes
 * defaults. midlet must be assigned before load, because load reads midlet.activator. The
 * constructor stores the object in instance, through which the static helpers and getLabel reach
 * it. updateAll, saveLevel and saveNick each rewrite one field of that record (2, 1 and 3) and
 * ignore failures.
 */
import java.util.Hashtable;
import java.util.Random;
import java.util.Vector;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.List;
import javax.microedition.lcdui.TextBox;
import javax.microedition.lcdui.TextField;

public final class GameContext
{
  public MainScreen     screen;
  public GameLoop       soundPlayer;
  public GameMidlet     midlet;
  public boolean        enabled;
  public static boolean loaded;
  public String         currentKey;
  public String[]       names;
  public Vector         items;
  public boolean        dirty;
  public int            count;
  public Hashtable      profiles;
  public Hashtable      players;
  public Slot           nick;
  public int            selectedIndex;
  public List           choiceList;
  public TextBox        inputBox;
  public Command        okCommand;
  public Command        cancelCommand;
  public Account        account;
  public int            state;
  public int            level;
  public boolean        paused;
  public boolean        finished;
  public boolean        sound;
  public boolean        vibrate;
  public int            score;
  public int            lives;
  public Board          listView;
  public MjRecord       record;
  public String[]       strings;
  public int            turn;
  public int            speed;
  public int            row;
  public int            col;
  public int            rotation;
  public int[]          scores;
  public int[]          deltas;
  public int[]          cardIcons;
  public short[]        tiles;
  public Entry[]        entries;
  public String[]       labels;
  public String[]       menuItems;
  public int[]          menuOrder;
  public int            width;
  public int            height;
  public int            offsetX;
  public int            offsetY;
  public boolean        ready;
  public boolean        painting;
  public int            returnState;
  public int            prevScreen;
  public int            phase;
  public int            bonusIndex;
  public int[]          handCards;
  public int            maxScore;
  public int            minScore;
  public int            scrollPos;
  public int            scrollMax;
  public String[]       menuLines;
  public int            currentPlayer;
  public boolean        firstRun;
  public int            timerTicks;
  public boolean        timerActive;
  public int            animTick;
  public int            countdown;
  public boolean        stopRequested;
  public boolean        debug;
  public int            idleTicks;
  public int            retries;
  public static boolean forceRefresh;
  public static final Font font;
  public static Random random;
  public static String[] cachedNames = new String[0];
  public static GameContext instance;
  
  public GameContext() {
	// Initial key into profiles; getLabel returns "" until a profile exists under it.
	currentKey = "-1";
	names = new String[0];
	items = new Vector();
	choiceList = new List("location", List.EXCLUSIVE);
	selectedIndex = 0;
	enabled = true;
	profiles = new Hashtable();
	players = new Hashtable();
	nick = new Slot();
	dirty = false;
	// The box takes 8 characters, the same limit that isShortName applies with wide characters
	// counted twice.
	inputBox = new TextBox("Nick Name", "", 8, TextField.ANY);
	okCommand = new Command("OK", Command.OK, 1);
	cancelCommand = new Command("Back", Command.ITEM, 2);
	instance = this;
  }

  /**
   * Any exception is printed and swallowed, so a failing step leaves every later field unassigned.
   */
  public final void load() {
	try {
	  int lineCount;
	  String source;
	  String[] lines;
	  Account.preload("/sound.dat");
	  scores = new int[4];
	  deltas = new int[4];
	  cardIcons = new int[4];
	  source = Prefs.toText(MainScreen.readBytes("/cs.dat"));
	  lines = Prefs.split(source, "\n");
	  lineCount = lines.length;
	  String[][] parts = new String[lineCount][];
	  entries = new Entry[lineCount];
	  // Each /cs.dat line is split as "label|description"; a line without a "|" throws and ends
	  // the load.
	  for (int i = 0; i < lineCount; i++) {
		parts[i] = Prefs.split(lines[i], "|");
		entries[i] = new Entry();
		entries[i].label = parts[i][0];
		entries[i].description = parts[i][1];
	  }
	  source = Prefs.toText(MainScreen.readBytes("/score.dat"));
	  lines = Prefs.split(source, "\n");
	  Board.scores = new int[lines.length];
	  // /score.dat holds one integer per line.
	  for (int i = 0; i < lines.length; i++) {
		Board.scores[i] = Integer.parseInt(lines[i]);
	  }
	  record = new MjRecord();
	  source = Prefs.toText(MainScreen.readBytes("/text.dat"));
	  strings = Prefs.split(source, "\n");
	  source = Prefs.toText(MainScreen.readBytes("/mj.dat"));
	  lines = Prefs.split(source, "\n");
	  Board.mjNames = new String[lines.length];
	  Board.mjValues = new int[lines.length];
	  String[] kv;
	  // /mj.dat lines are "name:value"; a line with any other number of parts leaves a null name
	  // and a value of 0.
	  for (int i = 0; i < lines.length; i++) {
		kv = Prefs.split(lines[i], ":");
		if (kv.length == 2) {
		  Board.mjNames[i] = kv[0];
		  Board.mjValues[i] = Integer.parseInt(kv[1]);
		}
	  }
	  // menuOrder holds indexes into strings. When not activated, text 174 is inserted before the
	  // last entry.
	  if (midlet.activator.isActivated()) {
		menuOrder = new int[] {0, 2, 1, 3, 4, 5};
	  } else {
		menuOrder = new int[] {0, 2, 1, 3, 4, 174, 5};
	  }
	  menuItems = new String[menuOrder.length];
	  for (int i = 0; i < menuOrder.length; i++) {
		menuItems[i] = strings[menuOrder[i]];
	  }
	  account = new Account();
	  // strings[104] is the default nick. restoreState replaces it when a saved one exists.
	  instance.nick.text = strings[104];
	  // Must come after record and strings are built, since restoring and writing defaults both use
	  // them.
	  restoreState();
	} catch (Exception ex) {
	  ex.printStackTrace();
	}
  }

  /**
   * Drops unsaved values by reading the saved state of record "1002" again.
   */
  public static void reset() {
	instance.restoreState();
  }

  // Reads level, record and nick from record "1002"; writes defaults if missing or broken.
  private void restoreState() {
	boolean valid;
	valid = false;
	// A read or parse failure removes the record, and valid stays false, so defaults are then
	// written over it.
	if (Prefs.exists("1002")) {
	  try {
		String[] parts;
		parts = Prefs.readFields("1002", new int[] {1, 2, 3});
		parseLevel(parts[0]);
		record.importData(parts[1]);
		if (parts[2] != null) {
		  instance.nick.text = parts[2];
		}
		valid = true;
	  } catch (Exception ex) {
		ex.printStackTrace();
		Prefs.remove("1002");
	  }
	}
	if (!valid) {
	  // The default level is 5, and the record and nick written alongside it are the values
	  // currently in memory.
	  level = 5;
	  Prefs.remove("1002");
	  String[] parts;
	  parts = new String[3];
	  parts[0] = encodeLevel();
	  parts[1] = record.serialize();
	  parts[2] = instance.nick.text;
	  Prefs.save("1002", parts);
	}
  }

  public final void updateAll() {
	try {
	  // Only field 2 (the serialized record) is rewritten; failures are ignored.
	  Prefs.saveFields("1002", new String[] {record.serialize()}, new int[] {2});
	} catch (Exception ex) {
	}
  }

  public final void saveLevel() {
	try {
	  Prefs.saveFields("1002", new String[] {encodeLevel()}, new int[] {1});
	} catch (Exception ex) {
	}
  }

  public static void saveNick() {
	try {
	  Prefs.saveFields("1002", new String[] {instance.nick.text},
		  new int[] {3});
	} catch (Exception ex) {
	}
  }

  private void parseLevel(String data) {
	// Keeps the text before the first "|": "5|0" gives 5.
	level = Integer.parseInt(Prefs.split(data, "|")[0]);
  }

  /**
   * The level is stored as "level|0", for example "5|0". parseLevel reads back only the first
   * part.
   */
  private String encodeLevel() {
	return String.valueOf(level) + "|" + "0";
  }

  /**
   * Takes the absolute value of nextInt, reduces it modulo the width and shifts it by min:
   * -2500003 becomes 2500003, then 500003, then 1500003 for the range 1000000 to 2000000.
   */
  private static int randomInRange(int min, int max) {
	int val = 0;
	val = random.nextInt();
	if (val < 0) {
	  val = -val;
	}
	val %= (max - min);
	val += min;
	return val;
  }

  public static void sleep(int millis) {
	try {
	  Thread.sleep(millis);
	} catch (Exception ex) {
	}
  }

  public static void newRandomId() {
	// With the example above the seed becomes 11500003.
	Board.seed = 10000000 + randomInRange(1000000, 2000000);
  }

  // Counts characters above 0xFF as two; true if the result fits in 8.
  public static boolean isShortName(String name) {
	char[] chars;
	chars = name.toCharArray();
	int len;
	len = 0;
	for (int i = 0; i < chars.length; i++) {
	  len += (chars[i] > 255 ? 2 : 1);
	}
	if (len <= 8)
	  return true;
	return false;
  }

  /**
   * Returns "" when there is no profile for currentKey. index must lie within that profile's ids.
   * An empty name becomes strings[104], and an unknown id becomes strings[97].
   */
  public final String getLabel(int index) {
	OptionSet opt;
	opt = (OptionSet) instance.profiles.get(instance.currentKey);
	Slot slot;
	if (opt == null)
	  return "";
	slot = (Slot) instance.players.get(opt.options[index]);
	if (slot != null) {
	  if (slot.text.length() == 0) {
		return instance.strings[104];
	  }
	  return slot.text;
	}
	return instance.strings[97];
  }

  public static String wrapText(String str, Font font, int width) {
	// strings[138] is passed through to ListView.wrap along with the font and width.
	return ListView.wrap(str, font, width, instance.strings[138]);
  }

  static {
	loaded = false;
	font = BaseScreen.font;
	// Seeded from the clock, so ids from newRandomId differ between runs.
	random = new Random(System.currentTimeMillis());
	instance = null;
  }
}
