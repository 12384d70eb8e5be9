import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Calendar;
import java.util.Date;
import java.util.Timer;
import java.util.TimerTask;
import java.util.Vector;

import javax.microedition.io.Connection;
import javax.microedition.io.ConnectionNotFoundException;
import javax.microedition.io.Connector;
import javax.microedition.io.HttpConnection;
import javax.microedition.io.InputConnection;
import javax.microedition.io.OutputConnection;
import javax.microedition.io.PushRegistry;
import javax.microedition.lcdui.ChoiceGroup;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.List;
import javax.microedition.lcdui.StringItem;
import javax.microedition.lcdui.TextField;
import javax.microedition.lcdui.Ticker;
import javax.microedition.midlet.MIDlet;
import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreException;
import javax.microedition.rms.RecordStoreFullException;
import javax.microedition.rms.RecordStoreNotFoundException;
import javax.microedition.rms.RecordStoreNotOpenException;
import javax.wireless.messaging.BinaryMessage;
import javax.wireless.messaging.Message;
import javax.wireless.messaging.MessageConnection;
import javax.wireless.messaging.MessageListener;
import javax.wireless.messaging.TextMessage;

/**
 * Implements MessageListener so registered SMS connections deliver replies to
 * notifyIncomingMessage, Runnable so productActivate can run on a worker thread, and
 * CommandListener because every form built here sets this object as its listener.
 */
public final class ProductActivator implements MessageListener, Runnable, CommandListener
{
  private Display display = null;
  private MIDlet midlet = null;
  /**
   * Lines of the /config resource split on newline, read by position: 0 product id, 1 price, 2
   * info, 3 send number, 4 push port, 5 fallback menu resource, 6 message prefix, 7 direct URL, 8
   * product name, 9 to 18 keys picked by the last device-id digit, 19 hotline, 20 limits, 21
   * version string, 22 device family, 23 refresh time, 24 first-run switch.
   */
  public String[] config;
  public String[][] menuItems;
  public boolean activated;
  public String imei;
  private String pid;
  private String price;
  private String info;
  private String smsAddress;
  /**
   * Price as an int parsed by init from config[1]; stays 0 when the text does not parse, which
   * makes the fee checks treat any payment as enough.
   */
  private int productPrice;
  private int resendCount;
  private int totalMessages;
  /**
   * Count of requests sent, persisted in slot 2 and reset by productActivate once refreshTime has
   * passed since the stored time stamp.
   */
  private int sentSmsCount;
  /**
   * Price minus paid fee as computed by productActivate; used only for logging in buildMessages.
   */
  private int outstandingFee;
  /**
   * Sum of fees reported by replies, persisted in slot 4; compared with productPrice to decide
   * whether activation is paid up.
   */
  private int paidFee;
  private String hotline;
  private boolean smsEnabled;
  /**
   * Set from config[24] in init; when true, init records whether this is the first run and clears
   * the first-run flag.
   */
  public static boolean configFlag = true;
  // Record ids of the "PARECORD" store, indexed by slot
  private static final int[] recordIds = { 1, 2, 3, 4, 5, 6, 7, 8, 9, 10, 11, 12, 13 };
  /**
   * Counts replies accepted by applyActivationResponse in this process; it is static, so it is
   * shared by every instance.
   */
  private static int activationCount = 0;
  /**
   * Shared by readTimeStamp and readFirstTimeSeal, which both overwrite it, so callers reread it
   * with readTimeStamp before comparing it with the clock.
   */
  private long timeStamp;
  public boolean push;
  /**
   * True while a request has been sent and no final reply or failure has reset it; showTnC uses it
   * to pick the in-progress form.
   */
  private boolean inProgress;
  private String[] registeredConnections;
  private Vector connections;
  private BinaryMessage binaryMessage;
  private TextMessage textMessage;
  /**
   * Decoded reply text of the form id;command;field;fee that applyActivationResponse splits on
   * semicolons; activateWithCode also fills it directly.
   */
  public String pendingMessage;
  /**
   * Cached copy of the status in slot 8; readPasStatus refreshes it from the store on each call.
   */
  private int pasStatus;
  private int receivedCount;
  /**
   * Transport selector: 100 sends the request as an HTTP query, 101 sends it by SMS; the public
   * constructor picks 101.
   */
  public int channel;
  /**
   * Set just before scheduleResend is called from productActivate and logged from commandAction.
   */
  private static boolean resendPending = false;
  /**
   * Result of isFirstTimeRunning taken in init; when true, showActivationMainMenu shows the
   * restart-app form instead of the activation menus.
   */
  private static boolean firstTime = false;
  /**
   * Text field of the form shown last by showActivationInputMenu or showPointCardInputMenu;
   * readInputField reads it.
   */
  private static TextField inputField = null;
  private static ChoiceGroup pointCardChoices = null;
  /**
   * Last text read from inputField, used to prefill the point-card field when that form is shown
   * again.
   */
  private static String savedInput = "";
  /**
   * Parsed rows of the activation list, each split on ':' into label and method key; commandAction
   * reads the key of the selected row.
   */
  private static String[][] listItems = null;
  public static boolean activatedState = false;
  /**
   * Point-card number and notify flag taken from the point-card form; buildMessages replaces them
   * with fifteen zeros and "X" when their lengths are not 15 and 1.
   */
  private static String ptcNo = "";
  private static String ptcFlag = "";
  /**
   * Plain text that setActivated encrypts into slot 0 and that isActivated compares after
   * decrypting.
   */
  private static String activatedMarker = "ACTIVATED";

  private String okLabel;
  private String cancelLabel;
  private String extraLabel2;
  private String optionLabel;
  private String extraLabel;
  private String backLabel;
  private String acceptLabel;
  private String retryLabel;
  private String restartLabel;

  private String[] tncMenu;
  private String[] activatedMenu;
  private String[] warrantyMenu;
  private String[] helpMenu;
  private String[] activateProblemMenu;
  private String[] notAbleToReceiveMenu;
  private String[] productMenu;
  private String[] sendSmsProblemMenu;
  private String[] productStatusMenu;
  private String[] mainMenu;
  private String[] inProgressMenu;
  private String[] activationFailMenu;
  private String[] onceTncMenu;
  private String[] retryMenu;
  private String[] restartAppMenu;
  private String[] doNotCloseMenu;
  private String[] retryProductMenu;
  private String[] holdHangUpKeyMenu;
  private String[] inputActivationMenu;
  private String[] activationListMenu;
  private String[] smsFailMenu;
  private String[] restartMenu;
  private String[] inputPointCardMenu;
  private String[] exitMenu;

  /**
   * Scratch buffer for readResource; it is reset on each call and toByteArray hands back a fresh
   * array, so callers keep their result after the next call.
   */
  public static ByteArrayOutputStream byteBuffer = new ByteArrayOutputStream();

  // Custom base64 alphabet ('.' and '/' as the last two symbols, '*' as padding)
  private static final byte[] base64Alphabet = { 65, 66, 67, 68, 69, 70, 71, 72, 73, 74, 75, 76, 77, 78, 79, 80, 81, 82, 83, 84,
    85, 86, 87, 88, 89, 90, 97, 98, 99, 100, 101, 102, 103, 104, 105, 106, 107, 108, 109, 110, 111, 112, 113,
    114, 115, 116, 117, 118, 119, 120, 121, 122, 48, 49, 50, 51, 52, 53, 54, 55, 56, 57, 46, 47 };

  /**
   * Reverse lookup for the alphabet, built on first use by base64Decode through initBase64Table.
   */
  private static byte[] base64Index = null;

  /**
   * Cipher shared by encrypt and decryptToString; encrypt replaces it each time, decryptToString
   * builds one only when none exists.
   */
  private BufferedBlockCipher cipher;

  /**
   * When true, exitApp asks the platform to destroy the MIDlet.
   */
  public boolean shouldDestroy;

  /**
   * Static connection opened by openHttpConnection and read and closed by readHttpResponse, so the
   * two must be called in that order.
   */
  private static HttpConnection httpConnection = null;

  /**
   * Delay in milliseconds used for the resend timer and for the window after which showTnC and
   * productActivate treat a stored time stamp as stale.
   */
  private int refreshTime;

  /**
   * Created anew by each scheduleResend call; productActivate, the timer task and
   * notifyIncomingMessage cancel it.
   */
  private Timer timer;

  private TimerTask resendTask;

  private Command cancelCommand;
  private Command okCommand;
  private Command closeCommand;

  private Command acceptCommand;

  private Command retryCommand;
  private Command restartCommand;

  private String currentMenu;

  /**
   * Monitor held while commandAction creates and starts a worker thread.
   */
  public Object lock = new Object();

  /**
   * Selection state of pointCardChoices read by getNotifyFlag.
   */
  private static boolean[] selectedFlags = null;

  /**
   * Screen given to start2 that forms return to; when it is null most show methods only log and
   * leave the display unchanged.
   */
  private Displayable parentMenu = null;

  // Digit substitution rows used when padding the device id
  private static final char[][] charMap = { { 'A', 'B', 'C', 'D', 'E', 'F', 'G', 'H', 'I', 'K' },
    { 'V', 's', 'e', 'Q', 'E', 'F', 'G', 'z', 'b', 'K' }, { 'g', 'B', 'P', 'D', 'p', 'F', 'G', 'H', 'l', 'K' },
    { 'A', 'Q', 'C', 'P', 'l', 'c', 'G', 'p', 'I', 'z' }, { 'A', 'l', 'C', 'D', 'F', 'E', 'G', 'h', 'q', 'z' },
    { 'A', 'a', 'C', 'G', 'E', 'F', 'D', 'g', 'q', 'K' }, { 'A', 'B', 'C', 'D', 'L', 'F', 'G', 'q', 'I', 'w' },
    { 'Q', 's', 'o', 'D', 'e', 'F', 'G', 'C', 'q', 'K' }, { 'B', 'A', 'G', 'D', 'E', 'f', 'C', 'P', 'n', 'm' },
    { 'k', 'K', 'C', 'D', 'Q', 'F', 'G', 'a', 'j', 'x' } };

  /**
   * Up to 20 integers parsed from config[20] by parseLimits.
   */
  private int[] paramValues;

  /**
   * Public entry constructor; it selects channel 101, so requests go out by SMS.
   */
  public ProductActivator()
  {
    this(101); }

  /**
   * Sets empty strings and zero counters so the read methods can run before config is loaded, and
   * records the transport channel.
   */
  private ProductActivator(int paramInt)
  {
    this.imei = "";

    this.pid = "";
    this.price = "";
    this.info = "";
    this.smsAddress = "";
    this.productPrice = 0;
    this.resendCount = 0;
    this.totalMessages = 0;
    this.sentSmsCount = 0;
    this.outstandingFee = 0;
    this.paidFee = 0;
    this.hotline = "";
    this.smsEnabled = false;

    this.timeStamp = 0L;
    this.push = false;

    this.inProgress = false;

    this.connections = new Vector();

    this.pendingMessage = "this is a test";

    new Vector();
    new Vector();
    this.cipher = null;
    this.shouldDestroy = true;
    String[][] httpHeader = { { "User-Agent", "Profile/MIDP-2.0 Configuration/CLDC-1.0" }, { "Content-Language", "en-US" },
      { "Accept", "text/xml" }, { "Connection", "close" }, { "Content-Type", "appllication/x-www-form-urlencoded" },
      { "Content-Length", "" }, { "Get Method", "GET" } };
    // Placeholder delay; validateConfig replaces it from config[23] or with 300000 ms.
    this.refreshTime = 10000;
    this.paramValues = new int[20];

    this.channel = paramInt;
  }

  /**
   * Reads status from slot 8; text that does not parse, including an empty record, yields 8001,
   * the same value initRecords writes on a fresh store.
   */
  private int readPasStatus() { byte[] arrayOfByte = loadRecord(8);
    String str = bytesToUtf8(arrayOfByte);
    try {
      this.pasStatus = Integer.parseInt(str);
    } catch (NumberFormatException localNumberFormatException) {
      log("pasClientStatus" + localNumberFormatException.getMessage());
      this.pasStatus = 8001;
    }
    log("pasStatus:" + this.pasStatus);
    return this.pasStatus; }

  /**
   * Logs the cached status before saving the new one, then returns the value reread from the store
   * so the cache matches it.
   */
  private int updatePasStatus(int paramInt) {
    log("pasStatus:" + this.pasStatus);
    saveRecordInt(paramInt, 8);
    return readPasStatus(); }

  /**
   * Reads slot 2 with no parse guard, so a non-numeric record throws NumberFormatException to the
   * caller.
   */
  private int readSentCount() {
    byte[] arrayOfByte = loadRecord(2);
    String str = bytesToUtf8(arrayOfByte);
    log("numberOfSentSMS:" + str);
    this.sentSmsCount = Integer.parseInt(str);
    return this.sentSmsCount; }

  /**
   * Saves then rereads, so the returned value is what the store now holds.
   */
  private int updateSentCount(int paramInt) {
    saveRecordInt(paramInt, 2);
    return readSentCount(); }

  /**
   * Slot 3; unparsable text gives 0.
   */
  private int readTotalMessages() {
    byte[] arrayOfByte = loadRecord(3);
    String str = bytesToUtf8(arrayOfByte);
    log("totalNoOfMessage:" + str);
    try {
      this.totalMessages = Integer.parseInt(str);
    } catch (NumberFormatException localNumberFormatException) {
      this.totalMessages = 0;
      log("totalNoOfMessage error:" + localNumberFormatException.getMessage());
    }
    return this.totalMessages; }

  /**
   * Saves the count as decimal text and returns the reread value.
   */
  private int updateTotalMessages(int paramInt) {
    saveRecordInt(paramInt, 3);
    return readTotalMessages(); }

  /**
   * Slot 4 holds the paid fee as decimal text; unparsable text gives 0.
   */
  private int readPaidFee() {
    byte[] arrayOfByte = loadRecord(4);
    String str = bytesToUtf8(arrayOfByte);
    log("paidFee:" + str);
    try {
      this.paidFee = Integer.parseInt(str);
    } catch (NumberFormatException localNumberFormatException) {
      this.paidFee = 0;
      log("paidFee error:" + localNumberFormatException.getMessage());
    }
    return this.paidFee; }

  /**
   * Writes the fee and refreshes the paidFee field from the store.
   */
  private int updatePaidFee(int paramInt) {
    saveRecordInt(paramInt, 4);
    return readPaidFee(); }

  /**
   * Slot 5 counts incoming messages; unparsable text gives 0.
   */
  private int readReceivedCount() {
    byte[] arrayOfByte = loadRecord(5);
    String str = bytesToUtf8(arrayOfByte);
    log("numberOfReceivedMessage:" + str);
    try {
      this.receivedCount = Integer.parseInt(str);
    } catch (NumberFormatException localNumberFormatException) {
      this.receivedCount = 0;
      log("numberOfReceivedMessage error:" + localNumberFormatException.getMessage());
    }
    return this.receivedCount; }

  /**
   * Saves the count and refreshes receivedCount.
   */
  private int updateReceivedCount(int paramInt) {
    saveRecordInt(paramInt, 5);
    return readReceivedCount(); }

  /**
   * Slot 6 holds the time stamp of the last reset in milliseconds; unparsable text gives 0, which
   * makes every later stale check true.
   */
  private long readTimeStamp() {
    byte[] arrayOfByte = loadRecord(6);
    String str = bytesToUtf8(arrayOfByte);
    log("paTimeStamp:" + str);
    try {
      this.timeStamp = Long.parseLong(str);
    } catch (NumberFormatException localNumberFormatException) {
      this.timeStamp = 0L;
      log("paTimeStamp error:" + localNumberFormatException.getMessage());
    }
    return this.timeStamp; }

  /**
   * Stores the value as decimal text and returns it reread.
   */
  private long saveTimeStamp(long paramLong) {
    saveRecordText(Long.toString(paramLong), 6);
    return readTimeStamp(); }

  /**
   * Slot 11 holds the first-time seal; the parsed value (0 when unparsable) is also written into
   * timeStamp before it is returned.
   */
  private int readFirstTimeSeal() {
    byte[] arrayOfByte = loadRecord(11);
    String str = bytesToUtf8(arrayOfByte);
    log("firstTimeSeal:" + str);
    int i = 0;
    try {
      i = Integer.parseInt(str);
    } catch (NumberFormatException localNumberFormatException) {
      log("paTimeStamp error:" + localNumberFormatException.getMessage());
    }
    this.timeStamp = i;
    return i; }

  /**
   * Writes the seal as text; showTnC shows the one-time terms form until this slot holds 8101.
   */
  private int saveFirstTimeSeal(int paramInt) {
    saveRecordText(Long.toString(paramInt), 11);
    return readFirstTimeSeal(); }

  /**
   * Writes 1001 for true or 1000 for false into slot 9 and returns the reread state.
   */
  private boolean setFirstTimeFlag(boolean paramBoolean) {
    if (paramBoolean)
      saveRecordText(Integer.toString(1001), 9);
    else {
      saveRecordText(Integer.toString(1000), 9);
    }
    return isFirstTimeRunning();
  }

  /**
   * Any value other than 1000 counts as first run, so the "0" that initRecords writes reads as
   * true until init stores false.
   */
  private boolean isFirstTimeRunning() {
    byte[] arrayOfByte = loadRecord(9);
    String str = bytesToUtf8(arrayOfByte);
    log("firstTimeSeal:" + str);
    int i = 0;
    try {
      i = Integer.parseInt(str);
    } catch (NumberFormatException localNumberFormatException) {
      log("paTimeStamp error:" + localNumberFormatException.getMessage());
    }
    boolean bool;
    if (i == 1000) {
      bool = false;
    }
    else
    {
      bool = true;
    }
    log("isFirstTimeRunning:" + bool);
    return bool;
  }

  /**
   * Slot 12 holds received messages joined by commas, or "0" before the first one.
   */
  private String readReceivedLog() {
    byte[] arrayOfByte = loadRecord(12);
    String str = bytesToUtf8(arrayOfByte);
    return str; }

  /**
   * Replaces the whole log text and returns it reread.
   */
  private String saveReceivedLog(String paramString) {
    saveRecordText(paramString, 12);
    return readReceivedLog();
  }

  /**
   * Appends one message to the comma-joined log; the initial "0" is dropped, so messages "a" then
   * "b" give "a" and then "a,b".
   */
  private void appendReceivedMessage(String paramString)
  {
    String str1 = readReceivedLog();
    if (str1.equals("0")) {
      saveReceivedLog(paramString);
      log("received message:" + readReceivedLog());
    }
    else {
      saveReceivedLog(str1 + "," + paramString);
      log("received message:" + readReceivedLog());
    }
  }

  /**
   * Remembers the screen to return to, then runs init and returns whether the config was valid.
   */
  public final boolean start2(MIDlet paramMIDlet, Displayable paramDisplayable, ActivationHost paramActivationHost) {
    this.parentMenu = paramDisplayable;
    return init(paramMIDlet);
  }

  /**
   * Order matters: config and menus load in validateConfig before config[24] and the price are
   * read, and the record store is touched only when validation passed.
   */
  private boolean init(MIDlet paramMIDlet)
  {
    this.midlet = paramMIDlet;
    this.display = Display.getDisplay(this.midlet);

    this.activated = validateConfig();

    this.midlet.getClass().getName();

    // Only the exact text "true" in any letter case turns the first-run switch on.
    if (config[24].toLowerCase().equals("true"))
      configFlag = true;
    else {
      configFlag = false;
    }

    try
    {
      // Config lines may keep a carriage return from CRLF files, so CR and LF are stripped before
      // parsing; a parse failure leaves productPrice at 0.
      this.productPrice = Integer.parseInt(replaceAll(replaceAll(this.price, "\r", ""), "\n", ""));
    }
    catch (Exception localException1) {
    }
    // Creates or repairs PARECORD before reading counters, since the read methods expect every
    // slot to exist.
    if (this.activated) {
      initRecords();

      readReceivedCount();
      readPasStatus();

      // Captures first-run state before clearing it, so only the first start after a fresh store
      // sees firstTime true.
      if (configFlag) {
        firstTime = isFirstTimeRunning();
        setFirstTimeFlag(false);
      }
    }
    // Registers this object as listener on push connections even when validation failed.
    checkPushConnections();

    parseLimits();

    return this.activated;
  }

  /**
   * Returns false when the store is missing or any of the 13 slots reads back null or empty;
   * RecordStore.getRecord returns null for a record with no data.
   */
  private boolean isPasRecordReady()
  {
    boolean bool = true;

    if (!recordStoreExists("PARECORD")) {
      return false;
    }

    log("isPASrsReady length:" + recordIds.length);
    for (int i = 0; i < recordIds.length; i++) {
      byte[] arrayOfByte = loadRecord(i);

      if (arrayOfByte == null) {
        bool = false;
        break;
      }
      log("isPASrsReady:" + i);
      log("tmpA length:" + arrayOfByte.length);
      dumpBytes(arrayOfByte);
      if (arrayOfByte.length <= 0) {
        bool = false;
        break;
      }
    }

    return bool;
  }

  /**
   * A store with any unusable slot is deleted and rebuilt, discarding all counters and the
   * activation marker.
   */
  private void initRecords() {
    boolean r = isPasRecordReady();
    boolean recreateFlag = !r;

    if (recreateFlag) {
      if (recordStoreExists("PARECORD")) {
        deleteRecordStore("PARECORD");
        createRecordStore("PARECORD");
      }
      else
        createRecordStore("PARECORD");
      recreateFlag = true;
    }

    // New records are added in slot order, so on a fresh store they get ids 1 to 13 that match
    // recordIds.
    if (recreateFlag) {
      byte[][] arrayOfByte = new byte[recordIds.length][];
      int[] arrayOfInt1 = new int[arrayOfByte.length];
      int[] arrayOfInt2 = new int[arrayOfByte.length];
      for (int i = 0; i < arrayOfByte.length; i++) {
        // Slot 0 starts as the encrypted text "0", which isActivated decrypts and does not match
        // the marker.
        if (i == 0) {
          arrayOfByte[i] = encrypt(buildKey(), "0");
        } else if (i == 8) {
          String str = "8001";
          arrayOfByte[i] = utf8Encode("8001".toCharArray());
        } else {
          arrayOfByte[i] = utf8Encode("0".toCharArray());
        }
        arrayOfInt1[i] = 0;
        arrayOfInt2[i] = arrayOfByte[i].length;
      }
      // Offsets are all 0 and lengths are each record's full length.
      writeRecords("PARECORD", arrayOfByte, arrayOfInt1, arrayOfInt2);
    }
  }

  /**
   * Encrypts under buildKey, encodes with the custom base64 alphabet, then turns each byte into
   * one char; decodeMessage reverses these steps.
   */
  private String encodeMessage(String paramString)
  {
    byte[] arrayOfByte1 = encrypt(buildKey(), paramString);

    byte[] arrayOfByte2 = base64Encode(arrayOfByte1);

    return bytesToLatin1(arrayOfByte2);
  }

  /**
   * Each char keeps its low byte, base64Decode skips symbols outside the alphabet, and the result
   * is decrypted and trimmed.
   */
  private String decodeMessage(String paramString) {
    byte[] arrayOfByte1 = stringToBytes(paramString);
    byte[] arrayOfByte2 = base64Decode(arrayOfByte1);
    return decryptToString(buildKey(), arrayOfByte2);
  }

  /**
   * Pads on the right to the given length: ("ab", 5) gives "ab___"; a string already longer is
   * returned unchanged.
   */
  private static String padWithUnderscore(String paramString, int paramInt)
  {
    String str1 = "";
    if (paramString.length() <= paramInt) {
      for (int i = 0; i < paramInt - paramString.length(); i++) {
        str1 = str1 + "_";
      }
    }
    str1 = paramString + str1;
    return str1;
  }

  /**
   * Removes padding added by padWithUnderscore, and any underscore in the text itself.
   */
  private String removeUnderscores(String paramString) {
    String str1 = replaceAll(paramString, "_", "");
    return str1;
  }

  /**
   * Channel 100 gives "PUSH"; channel 101 gives the push port address that buildMessages embeds in
   * the encrypted payload.
   */
  private String getAmsConnection() {
    String str1;
    switch (this.channel) {
    case 100:
      log("http amsConnection - start");
      str1 = "PUSH";
      log("http amsConnection - end");
      break;
    case 101:
      log("SMS amsConnection - start");
      str1 = getSmsAddress();
      log("SMS amsConnection - end");
      break;
    default:
      str1 = "PUSH";
    }

    return str1;
  }

  /**
   * Compares the typed code with the one computed for today; on a match it fakes a reply
   * "id;;;0000", whose empty command field makes applyActivationResponse write the activation
   * marker with no added fee.
   */
  private boolean activateWithCode(String paramString) {
    log("activateWithCode:" + paramString);
    boolean bool = true;
    String str = computeActivationCode();

    if (str.equals(paramString)) {
      log("activateioncode is ok");
      this.pendingMessage = (normalizeImei(this.imei) + ";;;" + "0000");
      applyActivationResponse();
    } else {
      bool = false;
    }

    return bool;
  }

  // Derives the expected activation code from the device id, the product id and the current date
  private String computeActivationCode() {
    // Dashes removed and last 17 characters kept; the first bytes become the device part of the
    // code.
    String str2 = normalizeImei(this.imei);

    byte[] arrayOfByte1 = utf8Encode(str2.toCharArray());
    byte[] arrayOfByte2 = utf8Encode(this.config[0].toCharArray());
    byte[] arrayOfByte3 = new byte[arrayOfByte2.length];
    log("tmpByteAry1:" + arrayOfByte1.length + "tmpByteAryB:" + arrayOfByte2.length);

    // Copies as many device-id bytes as the product id has (8 after validateConfig), so the id
    // must have at least that many characters.
    System.arraycopy(arrayOfByte1, 0, arrayOfByte3, 0, arrayOfByte2.length);

    long l = System.currentTimeMillis();
    Calendar localCalendar = Calendar.getInstance();
    localCalendar.setTime(new Date(l));

    // Calendar fields 1, 2 and 5 are YEAR, zero-based MONTH and DAY_OF_MONTH; their sum followed
    // by six zeros forms the date string, so a code matches only while that sum is the same as
    // when it was issued.
    int i = localCalendar.get(1);
    i += localCalendar.get(2);
    i += localCalendar.get(5);
    String str4 = i + "000000";

    log("Compute activation code with:" + str2 + "&" + this.config[0]);

    log("tmpByteAryA:" + arrayOfByte3.length);
    log("tmpByteAryB:" + arrayOfByte2.length);
    log("Compute date:" + str4);

    // Product-id bytes XOR device-id bytes, both of product-id length.
    byte[] arrayOfByte4 = xorBytes(arrayOfByte2, arrayOfByte3);
    byte[] arrayOfByte5 = str4.getBytes();
    byte[] arrayOfByte6 = new byte[arrayOfByte4.length];
    // Takes the first n bytes of the date string; a four-digit sum gives a ten-character string,
    // enough for n = 8.
    System.arraycopy(arrayOfByte5, 0, arrayOfByte6, 0, arrayOfByte6.length);

    // The XOR of 8 bytes base64-encodes to 12 characters: 6 bytes give 8 symbols and the last 2
    // give 3 symbols plus one '*'.
    String str3 = bytesToUtf8(base64Encode(xorBytes(arrayOfByte4, arrayOfByte6)));

    log("Activation code length:" + str3.length());
    return str3;
  }

  /**
   * Accepts a reply of exactly four semicolon fields whose first field equals this device's
   * normalized id; every reply, accepted or not, is first appended to the received log.
   */
  private boolean applyActivationResponse()
  {
    boolean bool = false;

    appendReceivedMessage(this.pendingMessage);

    String[] arrayOfString = split(this.pendingMessage, ";");

    // For example "id;;;0020" splits to four fields, while "id;;0020" gives three and is ignored
    // apart from the log.
    if (arrayOfString.length == 4) {
      String str = normalizeImei(this.imei);

      if (str.trim().equals(arrayOfString[0].trim())) {
        try {
          // Command "react" sets the paid fee to the full price; any other command adds field 4 as
          // an integer to the stored fee.
          if (arrayOfString[1].equals("react")) {
            updatePaidFee(this.productPrice);
          } else {
            readPaidFee();
            this.paidFee += Integer.parseInt(arrayOfString[3].trim());
            updatePaidFee(this.paidFee);
          }

          // Only an empty command field writes the activation marker and makes this method return
          // true, which leads callers to show the restart form.
          if (arrayOfString[1].equals("")) {
            setActivated();
            bool = true;
          }

          new StringBuffer().append(this.paidFee);

          activationCount += 1;
        }
        catch (NumberFormatException localNumberFormatException) {
          localNumberFormatException.printStackTrace();
        }
        catch (NullPointerException localNullPointerException) {
          localNullPointerException.printStackTrace();
        }
      }
    }
    // Runs even for rejected replies; it acts only when the fee covers the price and the static
    // activatedState is true.
    if ((this.paidFee >= this.productPrice) && (activatedState)) {
      updatePasStatus(8004);
      if (activatedState) {
        readInputFieldAndSetFlag();
      }
    }
    return bool;
  }

  /**
   * Advances status, sizes the request, sends it over the chosen channel and then schedules the
   * resend check; it runs on a worker thread started from commandAction.
   */
  private void productActivate()
  {
    String str1 = null;

    log("productActivate - start, push:" + this.push);

    log("pasClientStatus():" + readPasStatus());
    switch (readPasStatus()) {
    default: break;
    // First send: status moves to 8002 and the seal is set, and the number of 20-unit messages is
    // rounded up, e.g. price 50 and fee 0 gives 50/20 = 2 and remainder 50 - 40 = 10, so 3.
    case 8001:
      updatePasStatus(8002);
      this.inProgress = true;
      saveFirstTimeSeal(8101);

      readPaidFee();
      this.totalMessages = ((this.productPrice - this.paidFee) / 20);
      // The remainder uses the full price, not price minus paid fee.
      int i = this.productPrice - this.totalMessages * 20;
      if (i > 0)
        this.totalMessages += 1;
      updateTotalMessages(this.totalMessages);
      this.outstandingFee = this.productPrice;

      log("outstandingFee:" + this.outstandingFee);

      break;
    // Repeat send: if the stored fee already covers a positive price the status becomes 8004, the
    // timer stops and nothing is sent.
    case 8002:
      if ((this.paidFee >= this.productPrice) && (this.paidFee > 0)) {
        updatePasStatus(8004);
        this.timer.cancel();

        return;
      }

      readPaidFee();
      // For example price 50 and fee 20 gives outstanding 30, 30/20 = 1 message, and remainder 20
      // - 20 = 0, so the count stays 1.
      this.outstandingFee = (this.productPrice - this.paidFee);

      this.totalMessages = (this.outstandingFee / 20);
      updateTotalMessages(this.totalMessages);
      i = this.paidFee - this.totalMessages * 20;
      if (i > 0)
        this.totalMessages += 1;
      updateTotalMessages(this.totalMessages);

      log("outstandingFee:" + this.outstandingFee);
    }

    // Returns the user to the host screen before network work, which can block.
    this.display.setCurrent(this.parentMenu);

    log("inProgress:" + this.inProgress);
    str1 = getAmsConnection();
    log("AMSConnection:" + str1);
    // Abort path: status goes back to 8001 and nothing is sent.
    if (str1.equals("NOPUSH")) {
      log("AMSConnection:" + str1);
      updatePasStatus(8001);
      this.inProgress = false;

      return;
    }
    log("before whole message");
    log("inProgress:" + this.inProgress);
    // buildMessages returns a one-element array holding the whole request.
    String[] arrayOfString = buildMessages(str1);
    log("wholeMessage:" + arrayOfString[0]);
    String str2;
    byte[] arrayOfByte;
    switch (this.channel) {
    // HTTP: sends the request as a query string, reads the whole response as text and handles each
    // line containing <AKEY>, stripping both tags before decoding.
    case 100:
      openHttpConnection(arrayOfString);
      arrayOfByte = readHttpResponse();
      str2 = bytesToLatin1(arrayOfByte);

      String[] arrayOfString1 = split(str2, "\n");
      for (int n = 0; n < arrayOfString1.length; n++) {
        log("received Line:" + arrayOfString1[n]);
        if (arrayOfString1[n].indexOf("<AKEY>") != -1) {
          str1 = replaceAll(arrayOfString1[n], "<AKEY>", "");
          str1 = replaceAll(str1, "</AKEY>", "");
          log(str1);
          try {
            // A value that fails to decode is passed on as raw text, which applyActivationResponse
            // rejects unless it already has four fields starting with this device id.
            this.pendingMessage = decodeMessage(str1);
            this.pendingMessage = removeUnderscores(this.pendingMessage);
            log("HTTP MESSAGE:" + this.pendingMessage);
          }
          catch (Exception localException2) {
            this.pendingMessage = str1;
          }
          if (applyActivationResponse()) {
            showRestartPrompt();
          }
        }
      }

      break;
    // SMS: on failure the status returns to 8001 and the problem form is shown; on success the
    // status is 8002.
    case 101:
      log("init noOfSentSMS b4 send:" + this.sentSmsCount);
      log("productActivate - send sms start");
      log("no of message:" + arrayOfString.length);
      for (int i1 = 0; i1 < arrayOfString.length; i1++) {
        log(arrayOfString[i1]);
      }

      str2 = sendSms(arrayOfString, this.smsAddress);
      if (!str2.equals("smsok")) {
        updatePasStatus(8001);

        this.inProgress = false;
        showSendSmsProblemMenu();

        return;
      }

      updatePasStatus(8002);

      readTimeStamp();
      log("timeStamp:" + this.timeStamp + ",REFRESH_TIME:" + this.refreshTime);
      log("Current time:" + System.currentTimeMillis());
      log("noOfSentItem:" + this.sentSmsCount);
      // Once refreshTime has passed since the stored stamp, the sent count restarts at 0 and the
      // stamp moves to now.
      if (System.currentTimeMillis() > this.timeStamp + this.refreshTime) {
        log("reset noOfSentSMS");

        this.sentSmsCount = 0;
        this.sentSmsCount = updateSentCount(this.sentSmsCount);

        this.timeStamp = System.currentTimeMillis();
        this.timeStamp = saveTimeStamp(this.timeStamp);
      }

      log("productActivate - send sms end");

      log("productActivate - setresend end");

      break;
    }
    // Each send that gets this far schedules a resend check, for both channels.
    resendPending = true;
    if (resendPending) {
      log("set resend in product activation");
      scheduleResend();
    }

    log("send message - end");

    log("isRunThru:" + resendPending);
  }

  /**
   * Returns false when the store is missing, slot 0 is empty or decryption throws; true only when
   * slot 0 decrypts to the marker under this device's key.
   */
  public final boolean isActivated()
  {
    if (!recordStoreExists("PARECORD")) {
      return false;
    }

    String str = null;

    byte[] arrayOfByte = loadRecord(0);
    if (arrayOfByte.length > 0)
      try {
        str = decryptToString(buildKey(), arrayOfByte);
      }
      catch (Exception localException) {
        localException.printStackTrace(); return false;
      }
    else {
      str = null;
    }
    boolean bool;
    if (activatedMarker.equals(str))
      bool = true;
    else {
      bool = false;
    }
    return bool;
  }

  /**
   * Encrypts the marker with the current key and writes it to slot 0.
   */
  private void setActivated()
  {
    log("setActivated - start");

    byte[] arrayOfByte = encrypt(buildKey(), activatedMarker);
    saveRecord(arrayOfByte, 0);
    log("setActivated - end");
  }

  /**
   * Stores text as UTF-8 bytes in the given slot.
   */
  private void saveRecordText(String paramString, int paramInt)
  {
    byte[] arrayOfByte = utf8Encode(paramString.toCharArray());

    saveRecord(arrayOfByte, paramInt);
  }

  /**
   * Stores an int as decimal text.
   */
  private void saveRecordInt(int paramInt1, int paramInt2) {
    saveRecordText(new StringBuffer(String.valueOf(paramInt1)).toString(), paramInt2); }

  /**
   * Replaces the record for a slot in PARECORD; the store is opened without create, so initRecords
   * must have made it first.
   */
  private static void saveRecord(byte[] paramArrayOfByte, int paramInt) {
    RecordStore localRecordStore = null;
    try {
      localRecordStore = RecordStore.openRecordStore("PARECORD", false);
      localRecordStore.setRecord(recordIds[paramInt], paramArrayOfByte, 0, paramArrayOfByte.length);
    } catch (RecordStoreFullException localRecordStoreFullException) {
      localRecordStoreFullException.printStackTrace();
    } catch (RecordStoreNotFoundException localRecordStoreNotFoundException) {
      localRecordStoreNotFoundException.printStackTrace();
    } catch (RecordStoreException localRecordStoreException) {
      localRecordStoreException.printStackTrace();
    } finally {
      try {
        localRecordStore.closeRecordStore();
      }
      catch (RecordStoreNotOpenException localRecordStoreNotOpenException)
      {
        log("paRecordSave():Exception");
      }
      catch (RecordStoreException localRecordStoreException)
      {
        log("paRecordSave():Exception");
      }
    }
  }

  /**
   * Returns an empty array when the store cannot be read, so callers parse "" and fall back to
   * their defaults.
   */
  private byte[] loadRecord(int paramInt)
  {
    byte[][] arrayOfByte = readRecords("PARECORD", new int[] { recordIds[paramInt] });
    if (arrayOfByte.length == 0) {
      return new byte[0];
    }
    return arrayOfByte[0];
  }

  /**
   * Reads several records at once; any failure while reading, including a store that would not
   * open, yields an empty outer array.
   */
  private static byte[][] readRecords(String paramString, int[] paramArrayOfInt) {
    log("rsRead" + paramString + "," + paramArrayOfInt[0]);
    byte[][] arrayOfByte = new byte[paramArrayOfInt.length][];

    if (arrayOfByte.length == 0) {
      return new byte[0][0];
    }

    RecordStore localRecordStore = null;
    try {
      localRecordStore = RecordStore.openRecordStore(paramString, false);
    } catch (RecordStoreFullException localRecordStoreFullException) {
      localRecordStoreFullException.printStackTrace();
    } catch (RecordStoreNotFoundException localRecordStoreNotFoundException) {
      localRecordStoreNotFoundException.printStackTrace();
    } catch (RecordStoreException localRecordStoreException) {
      localRecordStoreException.printStackTrace();
    }

    log("rsRead");
    try
    {
      for (int i = 0; i < paramArrayOfInt.length; i++) {
        arrayOfByte[i] = localRecordStore.getRecord(paramArrayOfInt[i]);
      }

      localRecordStore.closeRecordStore();
    } catch (Exception localException) {
      return new byte[0][0];
    }

    return arrayOfByte;
  }

  /**
   * Probes by opening without create; any exception counts as missing.
   */
  private static boolean recordStoreExists(String paramString)
  {
    RecordStore localRecordStore = null;
    try {
      localRecordStore = RecordStore.openRecordStore(paramString, false);

      localRecordStore.closeRecordStore();
      return true;
    }
    catch (Exception localException)
    {
      if (localRecordStore != null)
        try
        {
          localRecordStore.closeRecordStore();
        }
        catch (Exception localException1)
        {
        }
      return false;
    }
  }

  /**
   * Opens with create and closes at once; errors are ignored.
   */
  private static void createRecordStore(String paramString)
  {
    try
    {
      RecordStore localRecordStore = RecordStore.openRecordStore(paramString, true);
      localRecordStore.closeRecordStore();
    }
    catch (Exception localException)
    {
    }
  }

  /**
   * Errors, such as the store not existing, are ignored.
   */
  private static void deleteRecordStore(String paramString)
  {
    try
    {
      RecordStore.deleteRecordStore(paramString);
    }
    catch (Exception localException)
    {
    }
  }

  /**
   * Adds records in array order; on failure the store is closed and records added so far stay.
   */
  private static void writeRecords(String paramString, byte[][] paramArrayOfByte, int[] paramArrayOfInt1, int[] paramArrayOfInt2)
  {
    RecordStore localRecordStore = null;
    try
    {
      localRecordStore = RecordStore.openRecordStore(paramString, false);

      for (int i = 0; i < paramArrayOfByte.length; i++)
        localRecordStore.addRecord(paramArrayOfByte[i], paramArrayOfInt1[i], paramArrayOfInt2[i]);
      localRecordStore.closeRecordStore();
    }
    catch (Exception localException)
    {
      if (localRecordStore != null)
        try
        {
          localRecordStore.closeRecordStore();
        }
        catch (Exception localException1)
        {
        }
    }
  }

  /**
   * Loads config and menus, fills the product fields and checks them; any step that throws or
   * fails a check returns false so init skips the record store.
   */
  private boolean validateConfig() {
    try {
      loadConfigFile();

      this.pid = this.config[0];
      this.price = this.config[1];
      this.info = this.config[2];
      this.imei = readImei();
      this.smsAddress = ("sms://" + this.config[3]);

      this.hotline = this.config[19];
    }
    catch (Exception localException1) {
      return false;
    }
    try
    {
      // config[23] gives the refresh time in milliseconds; a missing or non-numeric line gives
      // 300000.
      this.refreshTime = Integer.parseInt(this.config[23]);
    }
    catch (Exception localException2) {
      this.refreshTime = 300000;
    }

    // The product id must be exactly 8 characters; buildKey and computeActivationCode rely on at
    // least 7 and 8.
    if (this.pid.length() != 8) {
      return false;
    }
    log("sPid is OK");

    log("validate sPRICE");
    if (this.price.length() > 4) {
      log("sPrice length is longer than 4");
      log(new StringBuffer(String.valueOf(false)).toString());
      return false;
    }
    log("sPRICE length is ok");

    // "0000" passes as is; other prices have CR, LF and every '0' removed before parsing, so
    // "0050" checks as "5" and "00" becomes empty and fails.
    if (!this.price.equals("0000")) {
      try {
        log("change sPrice to int");
        int i = Integer.parseInt(replaceAll(replaceAll(replaceAll(this.price, "\r", ""), "\n", ""), "0", ""));
        if (i < 0) {
          log("sPrice fail");
          return false;
        }
      } catch (Exception localException3) {
        log("sPrice fail");
        return false;
      }

    }

    log("sPrice ok");

    log("validate SINFO");
    try {
      // The info line must decode; an empty line decodes to null and reverseBits then throws, so
      // it fails here. The reversed bytes are not kept.
      byte[] arrayOfByte1 = utf8Encode(this.info.toCharArray());

      byte[] arrayOfByte2 = base64Decode(arrayOfByte1);
      log("get bytes ok");

      reverseBits(arrayOfByte2);
      log("reverse ok");

      log("new string ok");
    } catch (Exception localException4) {
      log("get info fail");
      return false;
    }

    log("validate SIMEI");
    try {
      // The normalized device id must parse as a long; 17 digits fit, since a long holds up to 19.
      String str = normalizeImei(this.imei);
      Long.parseLong(str);
    } catch (Exception localException5) {
      log("get imei fail");
      return false;
    }

    return true;
  }

  /**
   * Assembles the single request string; fields are padded to fixed widths so the receiver can
   * slice them by position.
   */
  private String[] buildMessages(String paramString)
  {
    if (paramString == "") {
      paramString = "sms://" + ":" + this.config[4];
    }
    String[] arrayOfString = new String[1];

    String str2 = null;
    String str3 = null;
    String str4 = null;
    String str8 = null;

    log("compileMessage - start");
    String str1;
    str1 = new StringBuffer().append(this.productPrice).toString();
    log("compileMessage - pprice:" + str1);

    log("pprice length : " + str1.length());
    // Left-pads the price to four digits: 50 becomes "0050"; a price of five or more digits is
    // left as is.
    for (int i1 = str1.length(); str1.length() < 4; ) {
      log(" adding 0 to pprice : " + str1);
      str1 = "0" + str1;

      i1++;
    }
    log("compileMessage - pprice:" + str1);
    String str16;
    // Prefix from config[6] padded to six characters, with one extra space for version 2.1.
    if (this.config[21].equals("2.1"))
      str16 = padWithUnderscore(this.config[6], 6) + " ";
    else {
      str16 = padWithUnderscore(this.config[6], 6);
    }

    String str18 = this.info;
    String str19 = this.info;
    String str15 = replaceAll(this.imei, "IMEI ", "");
    str15 = normalizeImei(str15);
    log("compile message simei:" + str15);
    // Brings the device id to 20 characters: a 17-character id takes the last 3 digits of the
    // clock, scrambles itself with them and appends them, e.g. digits "472" pick row 2 and are
    // appended.
    if (str15.length() < 20) {
      int i2 = 20 - str15.length();
      String str17 = new StringBuffer(String.valueOf(System.currentTimeMillis())).toString();
      String str20 = str17.substring(str17.length() - i2, str17.length());

      str15 = encodeDigits(str15, Integer.parseInt(str20));
      str15 = str15 + str20;
      log("simei 16:" + str15);
    } else {
      log("simei not 16:" + str15);
    }
    String sImei = str15;

    String sLocale = System.getProperty("microedition.locale");
    String sPlatform = System.getProperty("microedition.platform");
    // Shortens one vendor name in the platform string to keep the message short.
    sPlatform = replaceAll(sPlatform, "SonyEricsson", "SE");
    // The encrypted part is info, address and the hash of the product name, joined by semicolons.
    String sInfo = str19 + ";" + paramString + ";" + this.config[8].hashCode();
    log("encryptedInformation:" + sInfo);
    String sPadded;
    // Padded to 47 characters for version 2.0 and 31 otherwise; longer text is left as is.
    if (this.config[21].equals("2.0"))
      sPadded = padWithUnderscore(sInfo, 47);
    else if (this.config[21].equals("2.1"))
      sPadded = padWithUnderscore(sInfo, 31);
    else {
      sPadded = padWithUnderscore(sInfo, 31);
    }
    String sEncrypted = encodeMessage(sPadded);
    log("encryptedInformation:" + sEncrypted);

    // Decodes the result again only to log it.
    log("decryptedInformation:" + decodeMessage(sEncrypted));
    str2 = ptcNo;
    // A point-card number not exactly 15 characters long is sent as fifteen zeros.
    if ((str2.trim().equals("")) || (str2.length() != 15)) {
      str2 = "000000000000000";
    }
    str3 = ptcFlag;
    if ((str3.trim().equals("")) || (str3.length() != 1)) {
      str3 = "X";
    }
    // Info, locale, platform and message count, padded to 32 characters.
    str8 = str18 + ";" + sLocale + ";" + sPlatform + ";" + this.totalMessages;
    str8 = padWithUnderscore(str8, 32);
    // Version 2.0 omits the point-card fields; 2.1 and any other version add them, in the same
    // form.
    switch (this.channel) {
    case 100:
      String str12;
      if (this.config[21].equals("2.0")) {
        str12 = "PNUM=98765432&AID=" + sImei + "&FEE=" + str1 + "&TIME=" + System.currentTimeMillis() + "&AREQ=" + sEncrypted + "&MI=" + str8;
      }
      else if (this.config[21].equals("2.1"))
      {
        str12 = "PNUM=98765432&AID=" + sImei + "&FEE=" + str1 + "&TIME=" + System.currentTimeMillis() + "&AREQ=" + sEncrypted + "&MI=" + str8 + "&PTCNO=" + str2 + "&FLAG=" + str3;

      }
      else
      {
        str12 = "PNUM=98765432&AID=" + sImei + "&FEE=" + str1 + "&TIME=" + System.currentTimeMillis() + "&AREQ=" + sEncrypted + "&MI=" + str8 + "&PTCNO=" + str2 + "&FLAG=" + str3;
      }

      arrayOfString[0] = str12;
      break;
    case 101:
      log("compileMessage totalNoOfMessage:" + this.totalMessages);
      log("compileMessage outstandingFee:" + this.outstandingFee);
      String str13;
      if (this.config[21].equals("2.0")) {
        // SMS text is the plain concatenation of the fixed-width fields, with no separators.
        str13 = str16 + sImei + str1 + this.pid + sEncrypted + str8;
      }
      else if (this.config[21].equals("2.1"))
      {
        str4 = str2 + str3;
        str13 = str16 + sImei + str1 + this.pid + sEncrypted + str8 + str4;
      }
      else
      {
        str4 = str2 + str3;
        str13 = str16 + sImei + str1 + this.pid + sEncrypted + str8 + str4;
      }

      arrayOfString[0] = str13;
      log("whole message after encrypt" + str13);
      log(str13);
    }

    return arrayOfString;
  }

  /**
   * The last digit of the device id picks one of ten key lines: an id ending in 7 uses config[16];
   * a non-numeric id throws NumberFormatException.
   */
  private String getActivationKey()
  {
    String str1 = null;
    int i = 0;
    long l = 0L;

    String str2 = normalizeImei(this.imei);
    l = Long.parseLong(str2);
    i = (int)(l % 10L);

    if ((i >= 0) && (i < 10))
      str1 = this.config[(9 + i)];
    else {
      str1 = this.config[9];
    }
    log("tmpIntA:" + i);
    log("getActivationKey sReturn length:" + str1.length());
    return str1; }

  /**
   * Splits the resource on LF only, so lines keep any CR; loadMenus then needs config[5] for its
   * fallback.
   */
  private void loadConfigFile() throws IOException {
    byte[] arrayOfByte = readResource("/config");
    String str = bytesToUtf8(arrayOfByte);
    split(str, "\n");
    this.config = split(str, "\n");

    loadMenus();
  }

  /**
   * Tries a resource named by the lowercased locale first and falls back to the resource named in
   * config[5]; when both fail for other locales the bytes stay null and decode to an empty string.
   */
  private void loadMenus() throws IOException
  {
    byte[] arrayOfByte = null;
    String str3 = null;
    String str1 = System.getProperty("microedition.locale");
    str1 = str1.toLowerCase();

    try {
      str3 = "/" + str1;
      arrayOfByte = readResource(str3); } catch (Exception localException1) {
      if (str1.indexOf("zh") >= 0)
        try {
          str3 = "/" + this.config[5];
          arrayOfByte = readResource(str3);
        }
        catch (Exception localException2)
        {
          str3 = "/" + this.config[5];
          arrayOfByte = readResource(str3);
        }
      else if (str1.indexOf("en") >= 0)
        try {
          str3 = "/" + this.config[5];
          arrayOfByte = readResource(str3);
        }
        catch (Exception localException3) {
          str3 = "/" + this.config[5];
          arrayOfByte = readResource(str3);
        }
      else
        try {
          str3 = "/" + this.config[5];
          arrayOfByte = readResource(str3);
        }
        catch (Exception localException4)
        {
        }
    }
    String str2 = bytesToUtf8(arrayOfByte);

    String str5 = "\n\n";

    String str4 = "\n";
    // Blocks are separated by one blank line; a menu's lines are its title, body and extra fields
    // in order.
    String[] arrayOfString1 = split(str2, str5);
    String[][] arrayOfString2 = new String[arrayOfString1.length][];
    for (int i = 0; i < arrayOfString1.length; i++) {
      arrayOfString2[i] = split(arrayOfString1[i], str4);
    }
    this.menuItems = arrayOfString2;

    // Block 0 must list nine labels in this order; commandAction compares button labels with these
    // strings.
    this.okLabel = this.menuItems[0][0];
    this.cancelLabel = this.menuItems[0][1];
    this.optionLabel = this.menuItems[0][2];
    this.extraLabel = this.menuItems[0][3];
    this.backLabel = this.menuItems[0][4];
    this.extraLabel2 = this.menuItems[0][5];
    this.acceptLabel = this.menuItems[0][6];
    this.retryLabel = this.menuItems[0][7];
    this.restartLabel = this.menuItems[0][8];

    this.mainMenu = this.menuItems[1];
    this.tncMenu = this.menuItems[2];
    this.activatedMenu = this.menuItems[3];
    this.warrantyMenu = this.menuItems[4];
    this.helpMenu = this.menuItems[5];
    this.activateProblemMenu = this.menuItems[6];
    this.notAbleToReceiveMenu = this.menuItems[7];
    this.productMenu = this.menuItems[8];
    this.sendSmsProblemMenu = this.menuItems[9];
    this.productStatusMenu = this.menuItems[10];
    this.inProgressMenu = this.menuItems[11];
    this.activationFailMenu = this.menuItems[12];
    this.onceTncMenu = this.menuItems[13];
    this.retryMenu = this.menuItems[14];
    this.restartAppMenu = this.menuItems[15];
    this.doNotCloseMenu = this.menuItems[16];
    this.retryProductMenu = this.menuItems[17];
    this.holdHangUpKeyMenu = this.menuItems[18];
    this.inputActivationMenu = this.menuItems[19];
    this.activationListMenu = this.menuItems[20];
    this.smsFailMenu = this.menuItems[21];
    this.restartMenu = this.menuItems[22];
    this.inputPointCardMenu = this.menuItems[23];
    this.exitMenu = this.menuItems[24];

    // Command type 8 is Command.ITEM and 4 is Command.OK; the last argument is the priority.
    this.cancelCommand = new Command(this.cancelLabel, 8, 2);
    new Command(this.extraLabel2, 8, 6);

    this.okCommand = new Command(this.okLabel, 4, 1);
    new Command(this.optionLabel, 8, 5);
    new Command(this.extraLabel, 4, 4);
    this.closeCommand = new Command(this.backLabel, 8, 3);

    this.acceptCommand = new Command(this.acceptLabel, 4, 7);

    this.retryCommand = new Command(this.retryLabel, 8, 5);
    this.restartCommand = new Command(this.restartLabel, 4, 1);
  }

  /**
   * Reads the device id from a vendor-specific system property chosen by config[22], trying a
   * second property for some families when the first is empty.
   */
  private String readImei()
  {
    String str = "";

    if (this.config[22].trim().equals("SE")) {
      str = System.getProperty("com.sonyericsson.imei");
    } else if (this.config[22].trim().equals("NOKIAS40")) {
      str = System.getProperty("phone.imei");
      if ((str == null) || (str.equals("")))
        str = System.getProperty("com.nokia.IMEI");
    } else if (this.config[22].trim().equals("NOKIAS60")) {
      str = System.getProperty("com.nokia.mid.imei");
      if ((str == null) || (str.equals("")))
        str = System.getProperty("com.nokia.IMEI");
    } else if (this.config[22].trim().equals("SAMSUNG")) {
      str = System.getProperty("com.samsung.imei");
    } else if (this.config[22].trim().equals("MOTOROLA")) {
      str = System.getProperty("IMEI");
      if ((str == null) || (str.equals("")))
        str = System.getProperty("com.motorola.IMEI");
    } else if (this.config[22].trim().equals("SIEMENS")) {
      str = System.getProperty("com.siemens.imei");
    }

    // With no property found, a fixed 17-digit fallback is used, so every such device derives the
    // same key.
    if (null == str) {
      str = "98765432109876543";
    }

    log("get imei:" + str);
    return str;
  }

  /**
   * Reads a jar resource fully into the shared buffer; the path must start with '/'.
   */
  private static byte[] readResource(String paramString) throws IOException {
    InputStream localInputStream = new Object().getClass().getResourceAsStream(paramString);

    byteBuffer.reset();
    for (int j = -1; (j = localInputStream.read()) != -1; ) {
      byteBuffer.write(j);
    }
    localInputStream.close();

    byte[] arrayOfByte = byteBuffer.toByteArray();
    return arrayOfByte;
  }

  /**
   * Decodes UTF-8 by hand, one lead byte at a time; a lead byte without enough continuation bytes
   * adds '?' and moves on by one byte.
   */
  private static String bytesToUtf8(byte[] paramArrayOfByte)
  {
    StringBuffer localStringBuffer = null;
    char c = '\000';

    if (paramArrayOfByte == null) {
      return "";
    }
    localStringBuffer = new StringBuffer(paramArrayOfByte.length);

    for (int i = 0; i < paramArrayOfByte.length; i++)
    {
      // Byte 0xxxxxxx maps to itself; 110xxxxx, 1110xxxx, 11110xxx, 111110xx and 1111110x start 2
      // to 6 byte sequences.
      if ((paramArrayOfByte[i] & 0xFFFFFF80) == 0) {
        c = (char)paramArrayOfByte[i];
        localStringBuffer.append(new Character(c));
      } else if ((paramArrayOfByte[i] & 0xFFFFFFE0) == -64)
      {
        if ((paramArrayOfByte.length > i + 1) && ((paramArrayOfByte[(i + 1)] & 0xFFFFFFC0) == -128)) {
          c = (char)((char)(paramArrayOfByte[i] & 0x1F) << '\006');
          c = (char)(c | (char)(paramArrayOfByte[(i + 1)] & 0x3F));
          localStringBuffer.append(new Character(c));
          i++;
        } else {
          localStringBuffer.append("?");
        }
      }
      else if ((paramArrayOfByte[i] & 0xFFFFFFF0) == -32)
      {
        if ((paramArrayOfByte.length > i + 2) && ((paramArrayOfByte[(i + 1)] & 0xFFFFFFC0) == -128) && ((paramArrayOfByte[(i + 2)] & 0xFFFFFFC0) == -128))
        {
          c = (char)((char)(paramArrayOfByte[i] & 0xF) << '\f');
          c = (char)(c | (char)(paramArrayOfByte[(i + 1)] & 0x3F) << '\006');
          c = (char)(c | (char)(paramArrayOfByte[(i + 2)] & 0x3F));
          localStringBuffer.append(new Character(c));
          i += 2;
        } else {
          localStringBuffer.append("?");
        }
      }
      else if ((paramArrayOfByte[i] & 0xFFFFFFF8) == -16)
      {
        if ((paramArrayOfByte.length > i + 3) && ((paramArrayOfByte[(i + 1)] & 0xFFFFFFC0) == -128) && ((paramArrayOfByte[(i + 2)] & 0xFFFFFFC0) == -128) && ((paramArrayOfByte[(i + 3)] & 0xFFFFFFC0) == -128))
        {
          // The value is cast to char, so only the low 16 bits of a 4 to 6 byte sequence are kept.
          c = (char)((char)(paramArrayOfByte[i] & 0x7) << '\022');
          c = (char)(c | (char)(paramArrayOfByte[(i + 1)] & 0x3F) << '\f');
          c = (char)(c | (char)(paramArrayOfByte[(i + 2)] & 0x3F) << '\006');
          c = (char)(c | (char)(paramArrayOfByte[(i + 3)] & 0x3F));
          localStringBuffer.append(new Character(c));
          i += 3;
        } else {
          localStringBuffer.append("?");
        }
      }
      else if ((paramArrayOfByte[i] & 0xFFFFFFFC) == -8)
      {
        if ((paramArrayOfByte.length > i + 4) && ((paramArrayOfByte[(i + 1)] & 0xFFFFFFC0) == -128) && ((paramArrayOfByte[(i + 2)] & 0xFFFFFFC0) == -128) && ((paramArrayOfByte[(i + 3)] & 0xFFFFFFC0) == -128) && ((paramArrayOfByte[(i + 4)] & 0xFFFFFFC0) == -128))
        {
          c = (char)((char)(paramArrayOfByte[i] & 0x3) << '\030');
          c = (char)(c | (char)(paramArrayOfByte[(i + 1)] & 0x3F) << '\022');
          c = (char)(c | (char)(paramArrayOfByte[(i + 2)] & 0x3F) << '\f');
          c = (char)(c | (char)(paramArrayOfByte[(i + 3)] & 0x3F) << '\006');
          c = (char)(c | (char)(paramArrayOfByte[(i + 4)] & 0x3F));
          localStringBuffer.append(new Character(c));
          i += 4;
        } else {
          localStringBuffer.append("?");
        }
      }
      else if ((paramArrayOfByte[i] & 0xFFFFFFFE) == -4)
      {
        if ((paramArrayOfByte.length > i + 5) && ((paramArrayOfByte[(i + 1)] & 0xFFFFFFC0) == -128) && ((paramArrayOfByte[(i + 2)] & 0xFFFFFFC0) == -128) && ((paramArrayOfByte[(i + 3)] & 0xFFFFFFC0) == -128) && ((paramArrayOfByte[(i + 4)] & 0xFFFFFFC0) == -128) && ((paramArrayOfByte[(i + 5)] & 0xFFFFFFC0) == -128))
        {
          c = (char)((char)(paramArrayOfByte[i] & 0x3) << '\036');
          c = (char)(c | (char)(paramArrayOfByte[(i + 1)] & 0x3F) << '\030');
          c = (char)(c | (char)(paramArrayOfByte[(i + 2)] & 0x3F) << '\022');
          c = (char)(c | (char)(paramArrayOfByte[(i + 3)] & 0x3F) << '\f');
          c = (char)(c | (char)(paramArrayOfByte[(i + 4)] & 0x3F) << '\006');
          c = (char)(c | (char)(paramArrayOfByte[(i + 5)] & 0x3F));
          localStringBuffer.append(new Character(c));
          i += 5;
        } else {
          localStringBuffer.append("?");
        }
      }
      else {
        localStringBuffer.append("?");
      }

    }

    return localStringBuffer.toString();
  }

  private static byte[] utf8Encode(char[] paramArrayOfChar)
  {
    int i = 0;

    if (paramArrayOfChar == null) {
      return null;
    }
    byte[] arrayOfByte2 = new byte[paramArrayOfChar.length * 6];
    for (int j = 0; j < paramArrayOfChar.length; j++)
    {
      if (paramArrayOfChar[j] >> '\007' == 0) {
        arrayOfByte2[i] = (byte)(paramArrayOfChar[j] & 0x7F);
        i++;
      } else if (paramArrayOfChar[j] >> '\013' == 0) {
        arrayOfByte2[i] = ((byte)(0xC0 | paramArrayOfChar[j] >> '\006' & 0x1F));
        arrayOfByte2[(i + 1)] = ((byte)(0x80 | paramArrayOfChar[j] & 0x3F));
        i += 2;
      } else if (paramArrayOfChar[j] >> '\020' == 0) {
        arrayOfByte2[i] = ((byte)(0xE0 | paramArrayOfChar[j] >> '\f' & 0xF));
        arrayOfByte2[(i + 1)] = ((byte)(0x80 | paramArrayOfChar[j] >> '\006' & 0x3F));
        arrayOfByte2[(i + 2)] = ((byte)(0x80 | paramArrayOfChar[j] & 0x3F));
        i += 3;
      } else if (paramArrayOfChar[j] >> '\025' == 0) {
        arrayOfByte2[i] = ((byte)(0xF0 | paramArrayOfChar[j] >> '\022' & 0x7));
        arrayOfByte2[(i + 1)] = ((byte)(0x80 | paramArrayOfChar[j] >> '\f' & 0x3F));
        arrayOfByte2[(i + 2)] = ((byte)(0x80 | paramArrayOfChar[j] >> '\006' & 0x3F));
        arrayOfByte2[(i + 3)] = ((byte)(0x80 | paramArrayOfChar[j] & 0x3F));
        i += 4;
      } else if (paramArrayOfChar[j] >> '\032' == 0) {
        arrayOfByte2[i] = ((byte)(0xF8 | paramArrayOfChar[j] >> '\030' & 0x3));
        arrayOfByte2[(i + 1)] = ((byte)(0x80 | paramArrayOfChar[j] >> '\022' & 0x3F));
        arrayOfByte2[(i + 2)] = ((byte)(0x80 | paramArrayOfChar[j] >> '\f' & 0x3F));
        arrayOfByte2[(i + 3)] = ((byte)(0x80 | paramArrayOfChar[j] >> '\006' & 0x3F));
        arrayOfByte2[(i + 4)] = ((byte)(0x80 | paramArrayOfChar[j] & 0x3F));
        i += 5;
      } else if (paramArrayOfChar[j] >> '\037' == 0) {
        arrayOfByte2[i] = ((byte)(0xFC | paramArrayOfChar[j] >> '\036' & 0x1));
        arrayOfByte2[(i + 1)] = ((byte)(0x80 | paramArrayOfChar[j] >> '\030' & 0x3F));
        arrayOfByte2[(i + 2)] = ((byte)(0x80 | paramArrayOfChar[j] >> '\022' & 0x3F));
        arrayOfByte2[(i + 3)] = ((byte)(0x80 | paramArrayOfChar[j] >> '\f' & 0x3F));
        arrayOfByte2[(i + 4)] = ((byte)(0x80 | paramArrayOfChar[j] >> '\006' & 0x3F));
        arrayOfByte2[(i + 5)] = ((byte)(0x80 | paramArrayOfChar[j] & 0x3F));
        i += 6;
      }

    }

    byte[] arrayOfByte3 = new byte[i];
    System.arraycopy(arrayOfByte2, 0, arrayOfByte3, 0, i);
    return arrayOfByte3;
  }

  /**
   * Splits on every occurrence of the delimiter and keeps empty pieces: ("a;;b", ";") gives "a",
   * "", "b", and a string without the delimiter gives itself.
   */
  private static String[] split(String paramString1, String paramString2) {
    String str = paramString1;
    String[] arrayOfString = null;
    Vector localVector = new Vector();
    int i = 0;
    int j = 0;

    while (i > -1) {
      if ((i = str.indexOf(paramString2, j)) >= j) {
        localVector.addElement(str.substring(j, i));
        j = i + paramString2.length();
      }
    }

    // The text after the last delimiter is always added, so a trailing delimiter yields a final
    // empty piece.
    localVector.addElement(str.substring(j, paramString1.length()));

    arrayOfString = new String[localVector.size()];
    for (int n = 0; n < arrayOfString.length; n++) {
      arrayOfString[n] = ((String)localVector.elementAt(n));
    }
    return arrayOfString;
  }

  /**
   * Encodes with the custom alphabet and '*' padding; null or empty input returns null, and 4
   * input bytes give 8 symbols ending in "**".
   */
  private static byte[] base64Encode(byte[] paramArrayOfByte)
  {
    if ((paramArrayOfByte == null) || (paramArrayOfByte.length == 0)) {
      return null;
    }

    byte[] arrayOfByte1 = (byte[])null;
    ByteArrayInputStream localByteArrayInputStream = new ByteArrayInputStream(paramArrayOfByte);

    int i = 0;

    int[] arrayOfInt = new int[3];
    try
    {
      int m = paramArrayOfByte.length;
      int i1 = m % 3;
      if (i1 != 0) {
        m += 3 - i1;
      }
      // Output size is rounded up to whole 3-byte groups: 4 bytes count as 6, giving 8.
      int j = m * 4 / 3;
      ByteArrayOutputStream localByteArrayOutputStream = new ByteArrayOutputStream(j);

      // The loop stops after the first group that needed padding, which can only be the last one.
      while ((i == 0) && ((arrayOfInt[0] = localByteArrayInputStream.read()) != -1))
      {
        arrayOfInt[1] = localByteArrayInputStream.read();
        arrayOfInt[2] = localByteArrayInputStream.read();

        localByteArrayOutputStream.write(base64Alphabet[(arrayOfInt[0] >> 2)]);

        if (arrayOfInt[1] != -1) {
          localByteArrayOutputStream.write(base64Alphabet[((arrayOfInt[0] << 4 & 0x30) + (arrayOfInt[1] >> 4))]);

          if (arrayOfInt[2] != -1) {
            localByteArrayOutputStream.write(base64Alphabet[((arrayOfInt[1] << 2 & 0x3C) + (arrayOfInt[2] >> 6))]);

            localByteArrayOutputStream.write(base64Alphabet[(arrayOfInt[2] & 0x3F)]);
          } else {
            localByteArrayOutputStream.write(base64Alphabet[(arrayOfInt[1] << 2 & 0x3C)]);

            localByteArrayOutputStream.write(42);
            i = 1;
          }
        } else {
          localByteArrayOutputStream.write(base64Alphabet[(arrayOfInt[0] << 4 & 0x30)]);

          localByteArrayOutputStream.write(42);
          localByteArrayOutputStream.write(42);
          i = 1;
        }
      }

      localByteArrayOutputStream.flush();
      arrayOfByte1 = localByteArrayOutputStream.toByteArray();
      localByteArrayInputStream.close();
      localByteArrayOutputStream.close();
    }
    catch (Exception localException)
    {
    }
    return arrayOfByte1;
  }

  /**
   * Decodes four symbols into up to three bytes; null or empty input returns null, and an
   * exception part-way returns the bytes decoded so far.
   */
  private static byte[] base64Decode(byte[] paramArrayOfByte)
  {
    if (base64Index == null) {
      initBase64Table();
    }

    if ((paramArrayOfByte == null) || (paramArrayOfByte.length == 0)) {
      return null;
    }
    ByteArrayInputStream localByteArrayInputStream = new ByteArrayInputStream(paramArrayOfByte);
    int j = paramArrayOfByte.length;
    int k = j % 4;
    if (k != 0) {
      j += 4 - k;
    }
    int m = j * 3 / 4;
    ByteArrayOutputStream localByteArrayOutputStream = new ByteArrayOutputStream(m);

    try
    {
      int[] arrayOfInt = new int[4];
      int n = 0;

      // At least two symbols are needed per group; a single leftover symbol is dropped.
      while ((n == 0) && ((arrayOfInt[0] = readBase64Char(localByteArrayInputStream)) != -1) && ((arrayOfInt[1] = readBase64Char(localByteArrayInputStream)) != -1))
      {
        arrayOfInt[2] = readBase64Char(localByteArrayInputStream);
        arrayOfInt[3] = readBase64Char(localByteArrayInputStream);

        // ByteArrayOutputStream.write keeps only the low 8 bits, so bits shifted past a byte are
        // discarded.
        localByteArrayOutputStream.write(arrayOfInt[0] << 2 | arrayOfInt[1] >> 4);

        if (arrayOfInt[2] != -1) {
          localByteArrayOutputStream.write(arrayOfInt[1] << 4 | arrayOfInt[2] >> 2);

          if (arrayOfInt[3] != -1)
            localByteArrayOutputStream.write(arrayOfInt[2] << 6 | arrayOfInt[3]);
          else
            n = 1;
        }
        else {
          n = 1;
        }
      }

      localByteArrayOutputStream.flush();
    }
    catch (Exception localException)
    {
    }

    return localByteArrayOutputStream.toByteArray();
  }

  // Reverse lookup for base64Alphabet; -2 marks whitespace, -3 marks padding
  private static void initBase64Table()
  {
    base64Index = new byte[127];

    for (int i = 0; i < base64Index.length; i++) {
      base64Index[i] = -1;
    }
    for (int j = 0; j < base64Alphabet.length; j++) {
      base64Index[base64Alphabet[j]] = ((byte)j);
    }
    base64Index[32] = -2;
    base64Index[10] = -2;
    base64Index[13] = -2;
    base64Index[9] = -2;
    base64Index[12] = -2;
    base64Index[61] = -3;
    base64Index[42] = -3;
  }

  // Returns the next base64 symbol value, skipping non-alphabet bytes; -1 at end of stream
  private static int readBase64Char(InputStream paramInputStream) {
    // Loops until it reads a byte whose table entry is a symbol value (0 to 63); whitespace,
    // padding and unknown bytes are skipped, so padding does not end the data.
    int n = -1;
    int i = -1;
    int j = 1;

    while (j != 0)
    {
      try
      {
        n = paramInputStream.read();
      }
      catch (Exception localException) {
        n = -1;
      }
      if (n == -1)
        return -1;
      if (base64Index[(byte)n] > -1)
      {
        i = base64Index[(byte)n];
        j = 0;
      }
    }

    return i;
  }

  // Reverses the bit order of every byte and the order of the bytes
  private static byte[] reverseBits(byte[] paramArrayOfByte)
  {
    // Each output byte is an input byte with its bits mirrored, stored at the mirrored position:
    // {0x01, 0x02} becomes {0x40, 0x80}.
    boolean[] arrayOfboolean = new boolean[8];

    byte[] arrayOfByte = new byte[paramArrayOfByte.length];

    for (int i = 0; i < paramArrayOfByte.length; i++) {
      byte b = 1;
      int k = paramArrayOfByte[i];

      for (int j = 0; j < 8; j++) {
        if ((k & b) == b)
          arrayOfboolean[j] = true;
        else {
          arrayOfboolean[j] = false;
        }
        b = (byte)(b << 1);
      }

      b = 0;

      for (int j = 0; j < 8; j++) {
        if (arrayOfboolean[j])
        {
          b = (byte)(b | 1 << 7 - j);
        }
      }

      arrayOfByte[(paramArrayOfByte.length - 1 - i)] = b;
    }

    return arrayOfByte;
  }

  // Removes dashes and keeps the last 17 characters
  private static String normalizeImei(String paramString)
  {
    // Splits the text at each dash and rejoins the pieces, so "12-345678-901234-567" becomes
    // "12345678901234567".
    String str2 = "";
    boolean bool = true;
    int j = 0;
    int k = 0;

    while (bool) {
      if ((j = paramString.indexOf("-", k)) == -1) {
        str2 = str2 + paramString.substring(k, paramString.length());
        bool = false;
      } else {
        str2 = str2 + paramString.substring(k, j);
        k = j + 1;
      }
    }

    int i = str2.length();
    // Keeps the last 17 characters, so a prefix such as "IMEI " drops away; a shorter result
    // throws StringIndexOutOfBoundsException.
    str2 = str2.substring(i - 17);

    return str2;
  }

  /**
   * Decrypts with the given key and turns the output buffer into text; errors from doFinal are
   * swallowed.
   */
  private final String decryptToString(byte[] paramArrayOfByte1, byte[] paramArrayOfByte2)
  {
    if (this.cipher == null) {
      this.cipher = new BufferedBlockCipher(new CbcCipher(createCipher()));
    }

    this.cipher.init(false, new CipherKey(paramArrayOfByte1));

    byte[] arrayOfByte = new byte[this.cipher.getOutputSize(paramArrayOfByte2.length)];

    int i = this.cipher.processBytes(paramArrayOfByte2, 0, paramArrayOfByte2.length, arrayOfByte, 0);

    try
    {
      i += this.cipher.doFinal(arrayOfByte, i);
    }
    catch (CipherException localCipherException) {
    }

    // trim drops leading and trailing chars at or below space, which removes zero bytes left in
    // the unused end of the buffer.
    String str1 = bytesToUtf8(arrayOfByte);
    str1 = str1.trim();
    return str1;
  }

  /**
   * Builds a fresh cipher for each call and returns the whole buffer sized by getOutputSize,
   * whatever count processBytes and doFinal report.
   */
  private final byte[] encrypt(byte[] paramArrayOfByte, String paramString) {
    log("planText=" + paramString);
    byte[] arrayOfByte1 = utf8Encode(paramString.toCharArray());

    this.cipher = new BufferedBlockCipher(new CbcCipher(createCipher()));
    this.cipher.cipher.reset();
    this.cipher.init(true, new CipherKey(paramArrayOfByte));

    byte[] arrayOfByte2 = new byte[this.cipher.getOutputSize(arrayOfByte1.length)];
    int i = this.cipher.processBytes(arrayOfByte1, 0, arrayOfByte1.length, arrayOfByte2, 0);

    log("do final encrypt");
    try
    {
      i += this.cipher.doFinal(arrayOfByte2, i);
    }
    catch (CipherException localCipherException) {
    }
    return arrayOfByte2;
  }

  /**
   * Creates the block engine wrapped by CbcCipher and BufferedBlockCipher in encrypt and
   * decryptToString.
   */
  private static BlockCipher createCipher() {
    BlockEngine localEngine = null;
    return localEngine = new BlockEngine();
  }

  // Key = activation key from config XOR (bit-reversed device id XOR product id block)
  private byte[] buildKey() {
    String str1 = null;
    String str3 = null;
    String str4 = null;

    str1 = normalizeImei(this.imei);
    str3 = str1.trim();

    // Takes the low byte of each char of the 17-character id; only its first 16 bytes are used.
    byte[] arrayOfByte1 = stringToBytes(str3);

    byte[] arrayOfByte2 = new byte[16];

    System.arraycopy(arrayOfByte1, 0, arrayOfByte2, 0, arrayOfByte2.length);

    byte[] arrayOfByte3 = reverseBits(arrayOfByte2);

    // Product id without underscores; it needs at least 7 characters for the copy below.
    String str2 = replaceAll(this.pid.trim(), "_", "");

    byte[] arrayOfByte4 = stringToBytes(str2);

    byte[] arrayOfByte5 = new byte[8];

    System.arraycopy(arrayOfByte4, 0, arrayOfByte5, 0, 7);

    // Byte 7 repeats byte 0, and the 16-byte block is these 8 bytes followed by their mirror from
    // reverseBits.
    arrayOfByte5[7] = arrayOfByte5[0];

    byte[] arrayOfByte7 = reverseBits(arrayOfByte5);

    byte[] arrayOfByte8 = new byte[16];

    System.arraycopy(arrayOfByte5, 0, arrayOfByte8, 0, 8);
    System.arraycopy(arrayOfByte7, 0, arrayOfByte8, 8, 8);

    byte[] arrayOfByte9 = xorBytes(arrayOfByte3, arrayOfByte8);

    // The key line picked by the last id digit must have at least 16 characters.
    str4 = getActivationKey();

    byte[] arrayOfByte10 = stringToBytes(str4);

    byte[] arrayOfByte11 = new byte[16];

    System.arraycopy(arrayOfByte10, 0, arrayOfByte11, 0, 16);

    // The 16-byte key is config key XOR (mirrored id XOR product block), so it changes with the
    // device id, product id and key lines.
    byte[] arrayOfByte12 = xorBytes(arrayOfByte11, arrayOfByte9);
    return arrayOfByte12;
  }

  /**
   * XORs two arrays byte by byte; arrays of different length return null.
   */
  private static byte[] xorBytes(byte[] paramArrayOfByte1, byte[] paramArrayOfByte2)
  {
    byte[] arrayOfByte = new byte[paramArrayOfByte1.length];

    if (paramArrayOfByte2.length != paramArrayOfByte1.length) {
      return null;
    }
    for (int i = 0; i < paramArrayOfByte1.length; i++) {
      arrayOfByte[i] = ((byte)(paramArrayOfByte1[i] ^ paramArrayOfByte2[i]));
    }
    return arrayOfByte;
  }

  /**
   * Prints to standard output; used for every trace message here.
   */
  public static void log(String paramString) { System.out.println(paramString); }

  /**
   * Prints each byte as a signed decimal number on its own line.
   */
  private static void dumpBytes(byte[] paramArrayOfByte)
  {
    for (int i = 0; i < paramArrayOfByte.length; i++)
      System.out.println(paramArrayOfByte[i]);
  }

  private String getSmsAddress()
  {
    String str = "sms://" + ":" + this.config[4];
    log("regToPush:" + this.smsEnabled);
    return str;
  }

  /**
   * Sends each string as a text message over its own connection; the result is "smsok" or
   * "smsfail" for the last string only.
   */
  private String sendSms(String[] paramArrayOfString, String paramString) {
    MessageConnection localMessageConnection = null;
    int i = 0;
    String str = "smsfail";

    while (i < paramArrayOfString.length) {
      try {
        log("set attempt");

        log("smsSendMessage message to be sent:" + paramArrayOfString.length);

        log("noOfSentSMS:" + this.sentSmsCount);

        localMessageConnection = (MessageConnection)Connector.open(paramString);

        TextMessage localTextMessage = (TextMessage)localMessageConnection.newMessage("text");

        log("smsSendMessage - for message " + i + " message:" + paramArrayOfString[i]);

        log("smsSendMessage - sending message:" + paramArrayOfString[i]);
        log("smsSendMessage - to address:" + paramString);

        localTextMessage.setAddress(paramString);
        log("setAddress ok:" + paramString);

        localTextMessage.setPayloadText(paramArrayOfString[i]);
        log("setPayloadText ok:" + paramArrayOfString[i]);

        localMessageConnection.send(localTextMessage);
        log("send ok:" + paramArrayOfString[i]);

        // Persists the sent count after each successful message so it survives a restart
        // mid-batch.
        this.sentSmsCount += 1;
        saveRecordInt(this.sentSmsCount, 2);
        log("noOfSentSMS:" + this.sentSmsCount + " i:" + i);

        if (localMessageConnection != null) {
          try {
            ((Connection) localMessageConnection).close();
          }
          catch (IOException localIOException1)
          {
          }
        }
        str = "smsok";
        log("message send ok");
      }
      catch (ArrayIndexOutOfBoundsException localArrayIndexOutOfBoundsException) {
        log("ArrayIndexOutOfBoundsException - smsSendMessage");
        str = "smsfail";
      } catch (SecurityException localSecurityException) {
        str = "smsfail";
        log("message send fail - SecurityException");
        // Security and I/O failures also show the send-problem form here; productActivate shows it
        // again when the result is "smsfail".
        showSendSmsProblemMenu();
        localSecurityException.printStackTrace();
      } catch (IOException localIOException2) {
        str = "smsfail";
        showSendSmsProblemMenu();
        log("message send fail - IOException");
        localIOException2.printStackTrace();
      } finally {
        if (localMessageConnection != null)
          try {
            ((Connection) localMessageConnection).close();
          }
          catch (IOException localIOException3) {
            localIOException3.printStackTrace();
          }
      }
      i++;
    }

    return str;
  }

  /**
   * Called by the platform for each incoming message on a registered connection; it counts the
   * message, decodes the payload, removes padding and applies it as an activation reply.
   */
  public final void notifyIncomingMessage(MessageConnection paramMessageConnection)
  {
    log("notifyIncomingMessage - start");
    try {
      Message localMessage = paramMessageConnection.receive();

      readReceivedCount();
      this.receivedCount += 1;
      updateReceivedCount(this.receivedCount);
      if ((localMessage instanceof BinaryMessage)) {
        log("get binary message");
        this.binaryMessage = ((BinaryMessage)localMessage);
        base64Decode(this.binaryMessage.getPayloadData());
        log("notifyIncomingMessage - binary:" + this.binaryMessage.getPayloadData().length);
        try
        {
          log("got message:" + bytesToLatin1(this.binaryMessage.getPayloadData()));
          // Binary payloads are read as chars and only chars 4 to 99 are decoded, so a payload
          // under 100 chars throws and the resend timer is cancelled.
          this.pendingMessage = decodeMessage(bytesToLatin1(this.binaryMessage.getPayloadData()).substring(4, 100));
        }
        catch (Exception localException2) {
          this.timer.cancel();
        }
      }
      else if ((localMessage instanceof TextMessage)) {
        log("get text message");
        this.textMessage = ((TextMessage)localMessage);
        log("get text message:" + this.textMessage.getPayloadText());
        // Text payloads are decoded as a whole.
        this.pendingMessage = decodeMessage(this.textMessage.getPayloadText());
        log("notifyIncomingMessage - text:" + this.textMessage.getPayloadText().length());
        log("notifyIncomingMessage - text:" + this.textMessage.getPayloadText());
        this.pendingMessage = decodeMessage(this.textMessage.getPayloadText());
      }

      this.pendingMessage = removeUnderscores(this.pendingMessage);

      // A reply with an empty command field shows the restart form and sets status 8004.
      if (applyActivationResponse()) {
        showRestartPrompt();
      }
      log("Message received");
    } catch (SecurityException localSecurityException) {
      log("SecurityException in notifyIncomingMessage");
    } catch (Exception localException1) {
      log("notifyIncomingMessage - Exception" + localException1.getClass().getName() + ":" + localException1.getMessage());
    }

    log("notifyIncomingMessage - end");
  }

  /**
   * Does nothing when shouldDestroy is false.
   */
  private void exitApp() {
    if (this.shouldDestroy)
      this.midlet.notifyDestroyed();
  }

  /**
   * PushRegistry.listConnections(true) lists only connections with waiting input; when there are
   * any, each is opened with this object as listener, and otherwise every registered connection
   * is.
   */
  private boolean checkPushConnections()
  {
    this.registeredConnections = PushRegistry.listConnections(true);

    boolean bool = false;

    if (this.registeredConnections.length != 0) {
      for (int i = this.registeredConnections.length - 1; i >= 0; i--) {
        log("check equal to original" + this.registeredConnections[i].trim().equals(("sms://" + ":" + this.config[4]).trim()));
        try
        {
          MessageConnection localMessageConnection = (MessageConnection)Connector.open(this.registeredConnections[i]);

          localMessageConnection.setMessageListener(this);
          log("checkPushConnection-push:" + this.registeredConnections[i]);

          this.connections.addElement(localMessageConnection);
          bool = true;
        }
        catch (SecurityException localSecurityException)
        {
          bool = false;
        }
        catch (IOException localIOException1)
        {
          // An I/O error here counts as connected, as does an "already in use" message in the
          // second branch.
          bool = true;
          log("IOException in checkPushConnection - probably connection open before, check stack trace");
          localIOException1.printStackTrace();
          log("woken up by push, " + localIOException1.getMessage() + " reg other connection");
        }
      }
    }
    else
    {
      this.registeredConnections = PushRegistry.listConnections(false);
      log("not woken up by sms, number of connections:" + this.registeredConnections.length);
      for (int i = this.registeredConnections.length - 1; i >= 0; i--) {
        try {
          MessageConnection localMessageConnection = (MessageConnection)Connector.open(this.registeredConnections[i]);
          log("checkPushConnection-non-push:" + this.registeredConnections[i]);

          localMessageConnection.setMessageListener(this);
          this.connections.addElement(localMessageConnection);
          bool = true;
        }
        catch (SecurityException localSecurityException2)
        {
          bool = false;
          log("SecurityException - checkPushConnection");
        }
        catch (IOException localIOException2)
        {
          String str2 = localIOException2.getMessage();

          if (str2.trim().toLowerCase().indexOf("already in use") > -1) {
            bool = true;

            localIOException2.printStackTrace();
            log("set push = true:" + bool + " " + localIOException2.getMessage());
          } else {
            bool = false;

            localIOException2.printStackTrace();
            log("set push = true:" + bool + " " + localIOException2.getMessage());
          }
        }
      }
    }

    // The returned value reflects the last connection tried, not all of them.
    log("checkPushConnection push value:" + bool);
    return bool;
  }

  /**
   * Reads the whole body of the connection opened by openHttpConnection and closes both stream and
   * connection; with no open connection it returns an empty array.
   */
  private byte[] readHttpResponse() { log("httpReceiveConnection() - start");
    InputStream localInputStream = null;

    ByteArrayOutputStream localByteArrayOutputStream = new ByteArrayOutputStream();

    int i = 0;

    if (httpConnection != null) {
      log("read http response");
      try {
        localInputStream = ((InputConnection)httpConnection).openInputStream();
        if (localInputStream.available() != -1)
        {
          while ((i = localInputStream.read()) != -1) {
            localByteArrayOutputStream.write(i);
          }
        }
        String str = bytesToLatin1(localByteArrayOutputStream.toByteArray());
        log(str);
      }
      catch (IOException localIOException1) {
        log("read http response fail");
        localIOException1.printStackTrace();
      }
      finally {
        if (localInputStream != null) {
          try {
            localInputStream.close();
          }
          catch (IOException localIOException2) {
            localIOException2.printStackTrace();
            log("close inputstream fail");
          }
        }
        if (httpConnection != null)
          try {
            ((Connection) httpConnection).close();
          }
          catch (IOException localIOException3) {
            localIOException3.printStackTrace();
          }
      }
    }
    return localByteArrayOutputStream.toByteArray();
  }

  /**
   * Appends the request to a fixed service URL, opens it and closes the output stream at once,
   * leaving the connection in the static field for readHttpResponse.
   */
  private static void openHttpConnection(String[] paramArrayOfString)
  {
    log("httpPublishInboundConnection() - start");
    String str = "http://service.example/activation/request.jsp?" + paramArrayOfString[0];

    OutputStream localOutputStream = null;

    log("httpPublishInboundConnection() - start");
    try {
      if (!str.startsWith("http://")) {
        str = "http://" + str;
      }

      log("Connector open");
      httpConnection = (HttpConnection)Connector.open(str);
      log(str);
      log("connector opened");

      log("Set header - start");
      log("set header - end");

      log("set os = hc");

      localOutputStream = ((OutputConnection)httpConnection).openOutputStream();
    }
    catch (IOException localIOException1)
    {
      localIOException1.printStackTrace();
    } finally {
      if (localOutputStream != null)
        try {
          localOutputStream.close();
        } catch (IOException localIOException2) {
          localIOException2.printStackTrace();
        }
    }
  }

  /**
   * Starts a one-shot timer that fires after refreshTime; while the fee is short it shows the
   * retry form, whose OK runs productActivate again and so schedules the next check.
   */
  private void scheduleResend()
  {
    log("Set Resend - start");
    this.timer = new Timer();
    this.resendTask = new TimerTask()
    {
      public final void run() {
        System.out.println("TIMER");
        ProductActivator.setResendCount(ProductActivator.this, ProductActivator.getResendCount(ProductActivator.this) + 1);
        ProductActivator.log("retry paidFee:" + ProductActivator.getPaidFee(ProductActivator.this) + " productPrice:" + ProductActivator.getProductPrice(ProductActivator.this));

        // Sequence from zero: checks raise resendCount to 1, 2 and 3, each showing retry; the next
        // scheduleResend sees 3, resets it and sets status 8001.
        if ((ProductActivator.getResendCount(ProductActivator.this) <= 3) && ((ProductActivator.getPaidFee(ProductActivator.this) < ProductActivator.getProductPrice(ProductActivator.this)) || (ProductActivator.getPaidFee(ProductActivator.this) == 0)))
        {
          ProductActivator.log("resendAttampe:" + ProductActivator.getResendCount(ProductActivator.this));
          ProductActivator.showRetryMenuFor(ProductActivator.this);
        } else {
          ProductActivator.log("Timer resend cancel");
          ProductActivator.log("resendAttampe:" + ProductActivator.getResendCount(ProductActivator.this));

          ProductActivator.getTimer(ProductActivator.this).cancel();

          // Once retries end or the fee is covered, the problem form appears only when the
          // activation marker is absent.
          if (!ProductActivator.this.isActivated()) {
            ProductActivator.showActivateProblemMenuFor(ProductActivator.this);
          }

          ProductActivator.setResendCount(ProductActivator.this, 0);
        }
      }
    };
    // Fewer than three earlier attempts schedule the check; otherwise the count resets, status
    // returns to 8001 and nothing is scheduled.
    if (this.resendCount < 3) {
      log("Resend attempt:" + this.resendCount);
      this.timer.schedule(this.resendTask, this.refreshTime);
    }
    else
    {
      log("Timer cancel in setResend");
      log("Resend attempt:" + this.resendCount);
      this.resendCount = 0;
      updatePasStatus(8001);

      this.inProgress = false;

      this.timer.cancel();
    }

    log("Set Resend - end");
  }

  private static String bytesToLatin1(byte[] paramArrayOfByte)
  {
    char[] arrayOfChar = new char[paramArrayOfByte.length];

    for (int i = 0; i < paramArrayOfByte.length; i++) {
      arrayOfChar[i] = ((char)paramArrayOfByte[i]);
    }

    return new String(arrayOfChar);
  }

  /**
   * Keeps the low 8 bits of each char, so chars above 0xFF lose their high byte.
   */
  private static byte[] stringToBytes(String paramString) { char[] arrayOfChar = paramString.toCharArray();

    byte[] arrayOfByte = new byte[arrayOfChar.length];

    for (int i = 0; i < arrayOfChar.length; i++) {
      arrayOfByte[i] = ((byte)arrayOfChar[i]);
    }

    return arrayOfByte;
  }

  /**
   * Replaces every occurrence and resumes searching after the inserted text, so a replacement that
   * contains the target is not expanded again: ("a_b_c", "_", "") gives "abc".
   */
  private String replaceAll(String paramString1, String paramString2, String paramString3)
  {
    String str1 = paramString1;
    str1 = copyString(str1);

    int i = 0;
    int j = 0;
    String str2 = paramString1;
    StringBuffer localStringBuffer = new StringBuffer(str1);

    i = str2.indexOf(paramString2, 0);
    while (i > -1) {
      if (i >= j) {
        localStringBuffer.delete(i, i + paramString2.length());
        localStringBuffer.insert(i, paramString3);

        j = i + paramString3.length();
        str2 = localStringBuffer.toString();
        i = str2.indexOf(paramString2, j);
      }
    }
    paramString1 = localStringBuffer.toString();
    return paramString1;
  }

  /**
   * Copies the chars of the string into a new String.
   */
  private static String copyString(String paramString) {
    char[] arrayOfChar1 = paramString.toCharArray();
    char[] arrayOfChar2 = new char[paramString.length()];

    for (int i = 0; i < arrayOfChar1.length; i++) {
      arrayOfChar2[i] = arrayOfChar1[i];
    }
    String str = new String(arrayOfChar2);
    return str;
  }

  /**
   * Worker-thread entry started from the retry and do-not-close forms.
   */
  public final void run() {
    productActivate();
  }

  public final void commandAction(Command paramCommand, Displayable paramDisplayable)
  {
    log("Current Menu:" + this.currentMenu + " Button Label:" + paramCommand.getLabel());

    if (this.currentMenu.equals(this.mainMenu[0])) {
      log("MainMenu:" + this.currentMenu + " ; " + this.mainMenu[0]);
      log("button:" + paramCommand.getLabel() + " ; " + paramCommand.getLabel().equals(this.acceptLabel));
    }

    if (this.currentMenu.equals(this.onceTncMenu[0])) {
      log("showOnceTnCMenu:" + this.currentMenu + " ; " + this.onceTncMenu[0]);
    }
    if (this.currentMenu.equals(this.sendSmsProblemMenu[0])) {
      log("sendSMSProblemMenu:" + this.currentMenu + " ; " + this.sendSmsProblemMenu[0]);
    }
    if (this.currentMenu.equals(this.inProgressMenu[0])) {
      log("inprogressMenu:" + this.currentMenu + " ; " + this.inProgressMenu[0]);
    }
    if (this.currentMenu.equals(this.activationFailMenu[0])) {
      log("activationFailMenu:" + this.currentMenu + " ; " + this.activationFailMenu[0]);
    }
    if (this.currentMenu.equals(this.tncMenu[0])) {
      log("tncMenu:" + this.currentMenu + " ; " + this.tncMenu[0]);
    }
    if (this.currentMenu.equals(this.activatedMenu[0])) {
      log("activatedMenu:" + this.currentMenu + " ; " + this.activatedMenu[0]);
    }
    if (this.currentMenu.equals(this.warrantyMenu[0])) {
      log("warrentyMenu:" + this.currentMenu + " ; " + this.warrantyMenu[0]);
    }
    if (this.currentMenu.equals(this.helpMenu[0])) {
      log("helpMenu:" + this.currentMenu + " ; " + this.helpMenu[0]);
    }
    if (this.currentMenu.equals(this.activateProblemMenu[0])) {
      log("activateProblemMenu:" + this.currentMenu + " ; " + this.onceTncMenu[0]);
    }
    if (this.currentMenu.equals(this.notAbleToReceiveMenu[0])) {
      log("notAbleToReceiveMenu:" + this.currentMenu + " ; " + this.notAbleToReceiveMenu[0]);
    }
    if (this.currentMenu.equals(this.productStatusMenu[0])) {
      log("showProductStatusMenu:" + this.currentMenu + " ; " + this.productStatusMenu[0]);
    }
    if (this.currentMenu.equals(this.mainMenu[0])) {
      // The main menu is expected to be the List on screen; index 0 opens terms, 1 the status form
      // and 2 the direct URL.
      List localList = (List)this.display.getCurrent();
      switch (localList.getSelectedIndex()) {
      case 0:
        log("showTnC by main menu");
        showTnC();
        break;
      case 1:
        showProductStatusMenu();
        break;
      case 2:
        openDirectUrl();
      }
    }
    else if (this.currentMenu.equals(this.onceTncMenu[0])) {
      log("show oncetnc menu:" + this.onceTncMenu[0]);
      // Accepting the one-time terms stores seal 8101 so showTnC moves on to the normal terms.
      if (paramCommand.getLabel().equals(this.acceptLabel))
      {
        saveFirstTimeSeal(8101);
        log("set first time seal");

        showTnC();
      }
      else if (paramCommand.getLabel().equals(this.backLabel)) {
        this.display.setCurrent(this.parentMenu);
      }
    } else if (this.currentMenu.equals(this.inProgressMenu[0])) {
      log("show inprogress menu");
      if (paramCommand.getLabel().equals(this.backLabel)) {
        this.display.setCurrent(this.parentMenu);
      }
    } else if (this.currentMenu.equals(this.activationFailMenu[0])) {
      log("show activation fail menu");
      if (paramCommand.getLabel().equals(this.backLabel)) {
        this.display.setCurrent(this.parentMenu);
      }
    } else if (this.currentMenu.equals(this.tncMenu[0])) {
      log("show tnc menu");
      log("is equal to tnc:" + this.currentMenu.equals(this.tncMenu[0]));
      log(this.tncMenu[0]);
      // OK on the terms shows the do-not-close form, whose OK starts the send.
      if (paramCommand.getLabel().equals(this.okLabel)) {
        showDoNotCloseMenu();
        log("isRunThru in command action:" + resendPending);
      }
      else if (paramCommand.getLabel().equals(this.cancelLabel)) {
        this.display.setCurrent(this.parentMenu);
      }
    } else if (this.currentMenu.equals(this.activatedMenu[0])) {
      if (paramCommand.getLabel().equals(this.okLabel))
        this.display.setCurrent(this.parentMenu);
    }
    else if (this.currentMenu.equals(this.warrantyMenu[0])) {
      if (paramCommand.getLabel().equals(this.okLabel))
        this.display.setCurrent(this.parentMenu);
      else if (paramCommand.getLabel().equals(this.cancelLabel))
        this.display.setCurrent(this.parentMenu);
    }
    else if (this.currentMenu.equals(this.helpMenu[0])) {
      log("helpMenu" + this.helpMenu[0]);
      log("c.getLabel():" + paramCommand.getLabel());
      if (paramCommand.getLabel().equals(this.backLabel)) {
        this.display.setCurrent(this.parentMenu);
      }
    } else if (this.currentMenu.equals(this.activateProblemMenu[0])) {
      log("activateProblemMenu" + this.activateProblemMenu[0]);
      log("c.getLabel():" + paramCommand.getLabel());
      if (paramCommand.getLabel().equals(this.backLabel)) {
        log(this.activateProblemMenu[0]);
        this.display.setCurrent(this.parentMenu);
      }
    } else if (this.currentMenu.equals(this.notAbleToReceiveMenu[0])) {
      log("notAbleToReceiveMenu" + this.notAbleToReceiveMenu[0]);
      log("c.getLabel():" + paramCommand.getLabel());
      if (paramCommand.getLabel().equals(this.backLabel)) {
        this.display.setCurrent(this.parentMenu);
      }
    } else if (this.currentMenu.equals(this.productStatusMenu[0])) {
      log("showProductStatusMenu" + this.productStatusMenu[0]);
      log("c.getLabel():" + paramCommand.getLabel());
      if (paramCommand.getLabel().equals(this.backLabel)) {
        this.display.setCurrent(this.parentMenu);
      }
    } else if (this.currentMenu.equals(this.sendSmsProblemMenu[0])) {
      log("showProductStatusMenu" + this.sendSmsProblemMenu[0]);
      log("c.getLabel():" + paramCommand.getLabel());
      if (paramCommand.getLabel().equals(this.backLabel)) {
        this.display.setCurrent(this.parentMenu);
      }
    } else if (this.currentMenu.equals(this.productMenu[0])) {
      log("showProductStatusMenu" + this.productMenu[0]);
      log("c.getLabel():" + paramCommand.getLabel());
      if (paramCommand.getLabel().equals(this.backLabel)) {
        this.display.setCurrent(this.parentMenu);
      }
    } else if (this.currentMenu.equals(this.retryMenu[0])) {
      if (paramCommand.getLabel().equals(this.okLabel)) {
        log("retry product activation");
        Thread localThread;
        // Starts productActivate on a new thread and returns to the host screen.
        synchronized (this.lock) {
          localThread = new Thread(this);
          localThread.start();
        }
        this.display.setCurrent(this.parentMenu);
      }
      else if (paramCommand.getLabel().equals(this.cancelLabel))
      {
        showActivateProblemMenu();
      }
    }
    else if (this.currentMenu.equals(this.restartAppMenu[0])) {
      if (paramCommand.getLabel().equals(this.okLabel)) {
        log("showRestartAppMenu");
        this.display.setCurrent(this.parentMenu);
      }
    } else if (this.currentMenu.equals(this.doNotCloseMenu[0])) {
      if (paramCommand.getLabel().equals(this.okLabel)) {
        log("showDoNotCloseMenu");
        Thread localThread;
        synchronized (this.lock) {
          localThread = new Thread(this);
          localThread.start();
        }
      }
    } else if (this.currentMenu.equals(this.holdHangUpKeyMenu[0])) {
      if (paramCommand.getLabel().equals(this.okLabel)) {
        log("showHoldHangUpKeyMenu");
        this.display.setCurrent(this.parentMenu);
      }
    } else if (this.currentMenu.equals(this.retryProductMenu[0])) {
      if (paramCommand.getLabel().equals(this.okLabel)) {
        log("retry product activation");
        this.display.setCurrent(this.parentMenu);
      }
    } else if (this.currentMenu.equals(this.inputActivationMenu[0])) {
      if (paramCommand.getLabel().equals(this.okLabel)) {
        submitActivationCode();
      }
      else if (paramCommand.getLabel().equals(this.cancelLabel)) {
        this.display.setCurrent(this.parentMenu);
      }
    }
    else if (this.currentMenu.equals(this.activationListMenu[0])) {
      // The second ':' field of the chosen row picks the method: BYPOINTCARD, BYSMS or BYCODE.
      if (paramCommand.getLabel().equals(this.okLabel)) {
        List localList = (List)this.display.getCurrent();
        int i = localList.getSelectedIndex();

        log(listItems[i].length + ":" + listItems[i][1] + ":selectedIndex:" + i);
        log("BYPOINTCARD:" + listItems[i][1].equals("BYPOINTCARD"));
        if (listItems[i][1].equals("BYPOINTCARD")) {
          showPointCardInput();
        } else if (listItems[i][1].equals("BYSMS")) {
          showTnC();
        } else if (listItems[i][1].equals("BYCODE"))
          showActivationInput();
      }
      else if (paramCommand.getLabel().equals(this.cancelLabel))
      {
        this.display.setCurrent(this.parentMenu);
      }
    } else if (this.currentMenu.equals(this.restartMenu[0])) {
      // Restart ends the MIDlet through exitApp.
      if (paramCommand.getLabel().equals(this.restartLabel)) {
        log("do restart");

        exitApp();
      }
    } else if (this.currentMenu.equals(this.smsFailMenu[0])) {
      if (paramCommand.getLabel().equals(this.retryLabel))
        this.display.setCurrent(this.parentMenu);
    }
    else if (this.currentMenu.equals(this.inputActivationMenu[0])) {
      if (paramCommand.getLabel().equals(this.okLabel)) {
        submitActivationCode();
      }
      else if (paramCommand.getLabel().equals(this.cancelLabel)) {
        this.display.setCurrent(this.parentMenu);
      }
    }
    else if (this.currentMenu.equals(this.inputPointCardMenu[0])) {
      if (paramCommand.getLabel().equals(this.okLabel)) {
        // A point-card number of exactly 15 characters continues to terms; anything else shows the
        // exit form.
        ptcNo = getImeiInput();
        ptcFlag = getNotifyFlag();
        if (isValidImei(ptcNo))
          showTnC();
        else {
          showInputSms();
        }
      }
      else if (paramCommand.getLabel().equals(this.cancelLabel)) {
        this.display.setCurrent(this.parentMenu);
      }
    }
    else if ((this.currentMenu.equals(this.exitMenu[0])) && 
      (paramCommand.getLabel().equals(this.okLabel)))
      this.display.setCurrent(this.parentMenu);
  }

  /**
   * Returns "Y" when any box in the point-card choice group is checked, otherwise "N".
   */
  private static String getNotifyFlag()
  {
    String str = "N";

    selectedFlags = new boolean[pointCardChoices.size()];
    pointCardChoices.getSelectedFlags(selectedFlags);
    for (int i = 0; i < pointCardChoices.size(); i++) {
      log("selected:" + i + ":" + selectedFlags[i]);
      if (selectedFlags[i])
        str = "Y";
    }
    return str;
  }

  /**
   * Reads the form's text field; null or empty gives fifteen zeros.
   */
  private String getImeiInput() {
    String str1 = null;

    String str2 = readInputField();

    if ((str2 == null) || (str2.equals(""))) {
      str1 = "000000000000000";
    } else {
      str1 = str2;
    }
    return str1;
  }

  /**
   * Fills placeholders for product name, price and hotline, and turns the two-character sequence
   * backslash-n into a newline.
   */
  private String formatMenuText(String paramString)
  {
    String str = paramString;
    str = replaceAll(str, "%productName%", this.config[8]);
    str = replaceAll(str, "%productPrice%", new StringBuffer().append(this.productPrice).toString());
    str = replaceAll(str, "%hotline%", this.hotline);
    str = replaceAll(str, "\\n", "\n");
    return str;
  }

  /**
   * Shows the form that fits the stored status, after first treating a status older than
   * refreshTime as stale.
   */
  private void showTnC() {
    Form localForm;
    String str;

    this.timeStamp = readTimeStamp();
    log("timeStamp:" + this.timeStamp);
    log("REFRESH_TIME:" + this.refreshTime);
    log("REFRESH_TIME+timeStamp:" + (this.timeStamp + this.refreshTime));
    // A stale stamp resets status to 8001, clears inProgress and restamps, so a send with no reply
    // within refreshTime is forgotten here.
    if (System.currentTimeMillis() > this.timeStamp + this.refreshTime) {
      log("inProgress set to false:" + this.timeStamp + ":" + System.currentTimeMillis());
      updatePasStatus(8001);
      this.inProgress = false;
      this.timeStamp = saveTimeStamp(System.currentTimeMillis());
    }

    log("showTnC:" + readPasStatus());

    if (this.parentMenu == null) {
      return;
    }

    log("parentMenu not null");

    switch (readPasStatus()) {
    default: break;
    case 8001:
      // Status 8001 checks in order: seal not yet 8101 gives the one-time terms, no marker gives
      // terms with OK and Cancel, inProgress gives the ticker form, and otherwise the activated
      // form.
      if (readFirstTimeSeal() != 8101)
      {
        localForm = new Form(this.onceTncMenu[1]);
        str = formatMenuText(this.onceTncMenu[2]);
        localForm.append(new StringItem("", str));
        localForm.addCommand(this.acceptCommand);
        localForm.addCommand(this.closeCommand);

        localForm.setCommandListener(this);

        log("this is once tnc:" + this.onceTncMenu[1]);

        this.display.setCurrent(localForm);
        this.currentMenu = this.onceTncMenu[0];
        log("set tnc");
        return;
      }
      if (!isActivated()) {
        log("tnc menu");
        localForm = new Form(this.tncMenu[1]);

        log(str = formatMenuText(this.tncMenu[2]));
        log(str);
        localForm.append(new StringItem("", str));
        localForm.addCommand(this.okCommand);
        localForm.addCommand(this.cancelCommand);

        localForm.setCommandListener(this);

        log("this is tnc" + this.tncMenu[1]);

        this.display.setCurrent(localForm);
        log("set tnc");
        this.currentMenu = this.tncMenu[0];
        return;
      }
      if (this.inProgress) {
        localForm = new Form(null);
        localForm.setTicker(new Ticker(this.inProgressMenu[1]));

        localForm.append(new StringItem("", this.inProgressMenu[2]));

        localForm.addCommand(this.closeCommand);

        localForm.setCommandListener(this);
        log("set form");
        this.display.setCurrent(localForm);
        log("set tnc");
        this.currentMenu = this.inProgressMenu[0];
        return;
      }
      log("go to already activated menu");
      localForm = new Form(this.activatedMenu[1]);
      localForm.append(new StringItem("", this.activatedMenu[2]));

      localForm.addCommand(this.okCommand);
      localForm.setCommandListener(this);
      this.display.setCurrent(localForm);

      this.currentMenu = this.activatedMenu[0];

      return;
    // Status 8002 shows the in-progress ticker form.
    case 8002:
      log("go to activate menu");
      localForm = new Form(null);
      localForm.setTicker(new Ticker(this.inProgressMenu[1]));

      localForm.append(new StringItem("", this.inProgressMenu[2]));

      localForm.addCommand(this.closeCommand);

      localForm.setCommandListener(this);
      log("set form");
      this.display.setCurrent(localForm);
      log("set tnc");
      this.currentMenu = this.inProgressMenu[0];

      return;
    // Status 8003 shows the failure form; no code here stores 8003.
    case 8003:
      log("go to activate menu");
      localForm = new Form(this.activationFailMenu[1]);
      localForm.append(new StringItem("", this.activationFailMenu[2]));

      localForm.addCommand(this.closeCommand);

      localForm.setCommandListener(this);
      log("set form");
      this.display.setCurrent(localForm);
      log("set tnc");
      this.currentMenu = this.activationFailMenu[0];

      return;
    // Status 8004 shows the activated form with its title as a ticker.
    case 8004:
      log("go to already activated menu");
      localForm = new Form(null);
      localForm.setTicker(new Ticker(this.activatedMenu[1]));
      localForm.append(new StringItem("", this.activatedMenu[2]));

      localForm.addCommand(this.okCommand);
      localForm.setCommandListener(this);
      this.display.setCurrent(localForm);

      this.currentMenu = this.activatedMenu[0];

      return;
    }
  }

  /**
   * Shows the activated form only when the stored status is 8004.
   */
  private void readInputFieldAndSetFlag() {
    log("warrentyMenu:" + this.warrantyMenu[1]);

    if (this.parentMenu == null) {
      log("parentMenu is null");
      return;
    }

    switch (readPasStatus()) {
    default: break;
    case 8004:
      Form localForm = new Form(this.activatedMenu[1]);
      localForm.append(new StringItem("", this.activatedMenu[2]));

      localForm.addCommand(this.okCommand);
      localForm.setCommandListener(this);
      this.display.setCurrent(localForm);

      this.currentMenu = this.activatedMenu[0];
    }
  }

  /**
   * Shows the problem form, then resets the resend count, status 8001 and inProgress even when no
   * form could be shown.
   */
  private void showActivateProblemMenu()
  {
    log("activateProblemMenu:" + this.activateProblemMenu[1]);
    if (this.parentMenu != null) {
      Form localForm = new Form(this.activateProblemMenu[1]);

      localForm.append(new StringItem("", formatMenuText(this.activateProblemMenu[2])));

      localForm.addCommand(this.closeCommand);

      localForm.setCommandListener(this);
      this.display.setCurrent(localForm);

      this.currentMenu = this.activateProblemMenu[0];
    } else {
      log("parentMenu is null");
    }
    this.resendCount = 0;
    updatePasStatus(8001);

    this.inProgress = false;
  }

  /**
   * Shows the send-problem form with a single back button.
   */
  private void showSendSmsProblemMenu()
  {
    log("sendSMSProblemMenu:" + this.sendSmsProblemMenu[1]);
    if (this.parentMenu != null) {
      Form localForm = new Form(this.sendSmsProblemMenu[1]);

      log("sendSMSProblemMenu:" + this.sendSmsProblemMenu[1]);
      localForm.append(new StringItem("", this.sendSmsProblemMenu[2]));

      localForm.addCommand(this.closeCommand);

      localForm.setCommandListener(this);
      this.display.setCurrent(localForm);

      this.currentMenu = this.sendSmsProblemMenu[0];
    } else {
      log("parentMenu is null");
    }
  }

  /**
   * Body is the formatted text plus the activation state, each logged reply on its own line and
   * the stored paid fee.
   */
  private void showProductStatusMenu()
  {
    log("showProductStatusMenu" + this.productStatusMenu[1]);
    if (this.parentMenu != null) {
      Form localForm = new Form(this.productStatusMenu[1]);
      boolean bool = isActivated();
      log("after showProductStatus");

      String str1 = null;
      if (bool)
        str1 = "Activated";
      else {
        str1 = "Not activated";
      }

      String str2 = formatMenuText(this.productStatusMenu[2]);
      str2 = str2 + ":" + str1;

      String str4 = null;
      str4 = readReceivedLog();
      String[] arrayOfString = split(str4, ",");

      str2 = str2 + "\n" + " Received message: " + "\n";
      for (int i = 0; i < arrayOfString.length; i++) {
        str2 = str2 + arrayOfString[i] + "\n";
      }

      readPaidFee();
      str2 = str2 + "\n" + "Paid fee" + this.paidFee;

      localForm.append(new StringItem("", str2));

      localForm.addCommand(this.closeCommand);

      localForm.setCommandListener(this);
      this.display.setCurrent(localForm);

      this.currentMenu = this.productStatusMenu[0];
    } else {
      log("parentMenu is null");
    }
  }

  /**
   * Retry form: OK restarts the send, Cancel shows the problem form.
   */
  private void showRetryMenu()
  {
    log("showRetryMenu:" + this.retryMenu[1]);
    if (this.parentMenu != null) {
      Form localForm = new Form(this.retryMenu[1]);

      localForm.append(new StringItem("", this.retryMenu[2]));

      localForm.addCommand(this.okCommand);
      localForm.addCommand(this.cancelCommand);

      localForm.setCommandListener(this);
      this.display.setCurrent(localForm);

      this.currentMenu = this.retryMenu[0];
    } else {
      log("parentMenu is null");
    }
  }

  private void showRestartAppMenu()
  {
    showSimpleMenu(this.restartAppMenu); }

  private void showDoNotCloseMenu() {
    showSimpleMenu(this.doNotCloseMenu); }

  private void showSimpleMenu(String[] paramArrayOfString) {
    log("showRetryMenu:" + paramArrayOfString[1]);
    if (this.parentMenu != null) {
      Form localForm = new Form(paramArrayOfString[1]);

      localForm.append(new StringItem("", paramArrayOfString[2]));

      localForm.addCommand(this.okCommand);

      localForm.setCommandListener(this);
      this.display.setCurrent(localForm);

      this.currentMenu = paramArrayOfString[0];
    } else {
      log("parentMenu is null");
    }
  }

  private void showActivationInputMenu(String[] paramArrayOfString)
  {
    log("showMenuOkTextField:" + paramArrayOfString[1]);
    String str1 = "";
    if (this.parentMenu != null) {
      Form localForm = new Form(paramArrayOfString[1]);
      StringItem localStringItem1 = new StringItem("", paramArrayOfString[2]);
      StringItem localStringItem2 = new StringItem("", normalizeImei(this.imei));
      StringItem localStringItem3 = new StringItem("", this.config[0]);

      String str2 = "";

      log("set items - ok");
      if ((paramArrayOfString.length >= 2) && (!paramArrayOfString[3].equals(" "))) {
        str2 = paramArrayOfString[3];
      }
      if (paramArrayOfString.length >= 3) {
        log("set field - ok:" + paramArrayOfString.length + ":" + 3);
        for (int i = 0; i < paramArrayOfString.length; i++) {
          log(i + ":" + paramArrayOfString[i]);
        }
        if (!paramArrayOfString[4].equals(" ")) {
          str1 = paramArrayOfString[4];
        }
      }
      log("set field - ok");
      // Up to 100 characters; constraint 0 is TextField.ANY.
      inputField = new TextField(str2, str1, 100, 0);
      localForm.append(localStringItem1);
      localForm.append(localStringItem2);
      localForm.append(localStringItem3);
      localForm.append(inputField);
      localForm.addCommand(this.okCommand);
      localForm.addCommand(this.cancelCommand);

      localForm.setCommandListener(this);

      this.display.setCurrent(localForm);

      this.currentMenu = paramArrayOfString[0];
    } else {
      log("parentMenu is null");
    }
  }

  private void showPointCardInputMenu(String[] paramArrayOfString) {
    log("showMenuOkTextField:" + paramArrayOfString[1]);
    String str1 = "";
    if (this.parentMenu != null) {
      Form localForm = new Form(paramArrayOfString[1]);
      StringItem localStringItem1 = new StringItem("", paramArrayOfString[2]);
      String str2 = "";

      log("set items - ok");
      if ((paramArrayOfString.length >= 2) && (!paramArrayOfString[3].equals(" "))) {
        str2 = paramArrayOfString[3];
      }
      if (paramArrayOfString.length >= 3) {
        log("set field - ok:" + paramArrayOfString.length + ":" + 3);
        for (int i = 0; i < paramArrayOfString.length; i++) {
          log(i + ":" + paramArrayOfString[i]);
        }
        if (!paramArrayOfString[4].equals(" ")) {
          str1 = paramArrayOfString[4];
        }
      }
      if (!savedInput.equals(""))
        str1 = savedInput;
      log("set field - ok");
      inputField = new TextField(str2, str1, 15, 0);

      // Choice type 2 is Choice.MULTIPLE; the one box starts checked, so getNotifyFlag gives "Y"
      // unless the user clears it.
      pointCardChoices = new ChoiceGroup("", 2);
      pointCardChoices.append(paramArrayOfString[5], null);
      boolean[] arrayOfBoolean1 = { true };
      pointCardChoices.setSelectedFlags(arrayOfBoolean1);

      localForm.append(localStringItem1);
      localForm.append(inputField);
      localForm.append(pointCardChoices);
      localForm.addCommand(this.okCommand);
      localForm.addCommand(this.cancelCommand);
      localForm.setCommandListener(this);

      this.display.setCurrent(localForm);
      this.currentMenu = paramArrayOfString[0];
    } else {
      log("parentMenu is null");
    }
  }

  private void showListMenu(String[] paramArrayOfString) {
    log("showListOkTextField:" + paramArrayOfString[1]);
    if (this.parentMenu != null) {
      // List type 3 is Choice.IMPLICIT.
      List localList = new List(paramArrayOfString[1], 3);
      log("set field - ok");
      listItems = new String[paramArrayOfString.length - 2][2];
      log("listItems.length:" + listItems.length + "menuContent.length:" + paramArrayOfString.length);
      for (int i = 2; i < paramArrayOfString.length; i++) {
        if (this.config[21].equals("2.0")) {
          if (i > 2)
            break;
        }
        log("set field - ok:" + i + ":" + paramArrayOfString[i]);
        listItems[(i - 2)] = split(paramArrayOfString[i], ":");
        log(paramArrayOfString[i]);
        localList.append(listItems[(i - 2)][0], null);
      }
      localList.setSelectCommand(null);

      localList.addCommand(this.okCommand);
      localList.addCommand(this.cancelCommand);
      localList.setCommandListener(this);

      this.display.setCurrent(localList);

      this.currentMenu = paramArrayOfString[0];
    } else {
      log("parentMenu is null");
    }
  }

  /**
   * Form with only the retry command.
   */
  private void showRetryCommandMenu(String[] paramArrayOfString)
  {
    log("showRetryMenu:" + paramArrayOfString[1]);
    if (this.parentMenu != null) {
      Form localForm = new Form(paramArrayOfString[1]);

      localForm.append(new StringItem("", paramArrayOfString[2]));

      localForm.addCommand(this.retryCommand);

      localForm.setCommandListener(this);
      this.display.setCurrent(localForm);

      this.currentMenu = paramArrayOfString[0];
    } else {
      log("parentMenu is null");
    }
  }

  /**
   * Form with only the restart command.
   */
  private void showRestartMenuItem(String[] paramArrayOfString)
  {
    log("showMenuRestart:" + paramArrayOfString[0]);
    log("Button:" + this.restartCommand.getLabel());
    if (this.parentMenu != null) {
      Form localForm = new Form(paramArrayOfString[1]);

      localForm.append(new StringItem("", paramArrayOfString[2]));

      localForm.addCommand(this.restartCommand);

      localForm.setCommandListener(this);
      this.display.setCurrent(localForm);

      this.currentMenu = paramArrayOfString[0];
    } else {
      log("parentMenu is null");
    }
  }

  /**
   * After a successful reply or code, shows the restart form and marks status 8004 with the resend
   * count cleared.
   */
  private void showRestartPrompt()
  {
    if (this.parentMenu != null)
      showRestartMenuItem(this.restartMenu);
    else {
      log("parentMenu is null");
    }
    this.resendCount = 0;

    updatePasStatus(8004);
    this.inProgress = false;
  }

  /**
   * Shows the retry-only form and resets status to 8001 so a new send can start.
   */
  private void showSmsFailMenu() {
    if (this.parentMenu != null)
      showRetryCommandMenu(this.smsFailMenu);
    else {
      log("parentMenu is null");
    }
    this.resendCount = 0;

    updatePasStatus(8001);
    this.inProgress = false;
  }

  /**
   * Does nothing when no input field was shown; otherwise a matching code shows the restart form
   * and a wrong one the retry form.
   */
  private void submitActivationCode() {
    String str = readInputField();
    if (str != null)
      if (activateWithCode(str))
        showRestartPrompt();
      else
        showSmsFailMenu();
  }

  /**
   * Returns null before any input form exists; otherwise remembers the text in savedInput.
   */
  private static String readInputField()
  {
    String str = null;
    if (inputField != null) {
      str = inputField.getString();
      savedInput = str;
    }
    return str;
  }

  private void showActivationInput() {
    log("showInputActivationMenu" + this.inputActivationMenu[1]);
    showActivationInputMenu(this.inputActivationMenu);
  }

  private void showPointCardInput() {
    log("showInputPointCardMenu" + this.inputPointCardMenu[1]);
    showPointCardInputMenu(this.inputPointCardMenu);
  }

  /**
   * Checks only that the text is exactly 15 characters; content is not checked.
   */
  private static boolean isValidImei(String paramString) {
    boolean bool = true;

    if (paramString.length() != 15) {
      bool = false;
    }

    return bool;
  }

  /**
   * Shows the exit form, whose OK returns to the host screen.
   */
  private void showInputSms()
  {
    showSimpleMenu(this.exitMenu);
  }

  /**
   * Passes config[7] to platformRequest; failures are ignored.
   */
  private void openDirectUrl() {
    String str = this.config[7];
    log("Direct url:" + str);
    try {
      this.midlet.platformRequest(str);
    } catch (ConnectionNotFoundException localConnectionNotFoundException) {
    }
    catch (Exception localException)
    {
      localException.printStackTrace();
    }
  }

  // Rotates the digit string by an offset taken from paramInt and maps each digit through a row of charMap
  private static String encodeDigits(String paramString, int paramInt)
  {
    String str = "";
    char[] arrayOfChar1 = null;

    int i = 0;

    // For example paramInt 472 gives 2, picking row 2 and rotating by 2, so "12345" becomes
    // "34521" and then "DpFPB"; 9 and negative values fall back to 1.
    int j = paramInt % 10;
    if ((j >= 9) || (j < 0)) {
      j = 1;
    }

    arrayOfChar1 = charMap[j];
    for (int k = 0; k < arrayOfChar1.length - 1; k++) {
      for (i = k + 1; i < arrayOfChar1.length; i++) {
        if (k == i) {
          j = 0;
          arrayOfChar1 = charMap[j];
        }
      }
    }
    char[] arrayOfChar2 = paramString.toCharArray();
    char[] arrayOfChar3 = new char[arrayOfChar2.length];
    // The first j digits move to the end in reverse order and the rest shift left by j.
    for (int m = 0; m < j; m++) {
      arrayOfChar3[(arrayOfChar2.length - (m + 1))] = arrayOfChar2[m];
    }
    for (int m = j; m < arrayOfChar2.length; m++) {
      arrayOfChar3[(m - j)] = arrayOfChar2[m];
    }
    arrayOfChar2 = arrayOfChar3;

    for (i = 0; i < arrayOfChar2.length; i++) {
      String str2 = new StringBuffer().append(arrayOfChar2[i]).toString();
      // Each character must be a digit, or Integer.parseInt throws NumberFormatException.
      int n = Integer.parseInt(str2);
      str = str + arrayOfChar1[n];
    }
    return str; }

  /**
   * Reads up to 20 integers from config[20] separated by ';' when there are at least two fields; a
   * parse error stops at that field and keeps earlier values.
   */
  private void parseLimits() { if (this.config.length >= 20) {
      this.config[20] = this.config[20].trim();
      if (!this.config[20].equals("")) {
        String[] arrayOfString = split(this.config[20], ";");
        if (arrayOfString.length > 1) {
          try {
            int i = 0;for (int j = arrayOfString.length; i < j; i++) {
              if (i >= this.paramValues.length) {
                break;
              }
              this.paramValues[i] = Integer.parseInt(arrayOfString[i]);
            }
          } catch (Exception localException) {
          }
        }
      }
    } }

  /**
   * Entry point after start2: first run shows restart-app, version 2.0 goes straight to terms,
   * other versions show the method list.
   */
  public final void showActivationMainMenu() {
    for (int i = 0; i < this.activationListMenu.length; i++)
      log(this.activationListMenu[i]);
    log("showActivationMainMenu");

    if (firstTime)
      showRestartAppMenu();
    else if (this.config[21].equals("2.0")) {
      showTnC();
    }
    else
    {
      showListMenu(this.activationListMenu);
    }
  }

  /**
   * Static accessors let the anonymous TimerTask in scheduleResend read and change this object's
   * fields.
   */
  public static int getResendCount(ProductActivator paramProductActivator) {
    return paramProductActivator.resendCount;
  }
  public static void setResendCount(ProductActivator paramProductActivator, int paramInt) { paramProductActivator.resendCount = paramInt; } 
  public static int getPaidFee(ProductActivator paramProductActivator) { return paramProductActivator.paidFee; } 
  public static int getProductPrice(ProductActivator paramProductActivator) { return paramProductActivator.productPrice; } 
  public static Timer getTimer(ProductActivator paramProductActivator) { return paramProductActivator.timer; } 
  public static void showActivateProblemMenuFor(ProductActivator paramProductActivator) { paramProductActivator.showActivateProblemMenu(); } 
  public static void showRetryMenuFor(ProductActivator paramProductActivator) { paramProductActivator.showRetryMenu(); }

}
