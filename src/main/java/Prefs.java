import java.util.Vector;

import javax.microedition.lcdui.Font;
import javax.microedition.rms.RecordStore;

/**
 * Text fields kept in record stores, one field a record, and the text helpers the screens use.
 */
public final class Prefs
{
  /**
   * Every piece between separators, empty ones included: "a||b" gives "a", "" and "b".
   */
  public static String[] split(String text, String separator) {
	// The pieces always number one more than the separators found: "a|" gives "a" and "", and text
	// without the separator comes back whole as one piece.
	Vector parts;
	parts = new Vector();
	int start = 0;
	int end;
	while ((end = text.indexOf(separator, start)) >= 0) {
	  parts.addElement(text.substring(start, end));
	  // Skips the whole separator, so a separator of several characters is never matched again
	  // inside itself.
	  start = end + separator.length();
	}
	parts.addElement(text.substring(start));
	String[] result = new String[parts.size()];
	parts.copyInto(result);
	return result;
  }

  public static String toText(byte[] data)
  throws Exception {
	return new String(data, "UTF-8");
  }

  /**
   * Breaks the text into lines no wider than width, at spaces where it can and inside a word that
   * is wider than a whole line.
   */
  public static String[] wrapLines(Font font, String text, int width) {
	Vector lines;
	lines = new Vector();
	String line = "";
	int i = 0;
	while (i < text.length()) {
	  // A word runs to the next space or to the end of the text; two spaces in a row give an empty
	  // word.
	  int end = text.indexOf(' ', i);
	  if (end < 0) {
		end = text.length();
	  }
	  String word = text.substring(i, end);
	  String joined = line.length() == 0 ? word : line + " " + word;
	  if (font.stringWidth(joined) <= width) {
		line = joined;
		// Steps past the space after the word.
		i = end + 1;
	  } else if (line.length() > 0) {
		lines.addElement(line);
		// The same word is tried again on the empty line, because i is left where it was.
		line = "";
	  } else {
		// The whole word already failed on an empty line, so the cut starts one character shorter.
		int cut = word.length() - 1;
		while (cut > 1 && font.stringWidth(word.substring(0, cut)) > width) {
		  cut--;
		}
		lines.addElement(word.substring(0, cut));
		i += cut;
	  }
	}
	if (line.length() > 0) {
	  lines.addElement(line);
	}
	String[] result = new String[lines.size()];
	lines.copyInto(result);
	return result;
  }

  public static boolean exists(String store) {
	try {
	  // Each open must be matched by a close, so the store is closed straight away.
	  RecordStore.openRecordStore(store, false).closeRecordStore();
	  return true;
	} catch (Exception ex) {
	  return false;
	}
  }

  public static void remove(String store) {
	try {
	  // Any failure is ignored, a missing store included; RMS also refuses to delete a store that
	  // is still open.
	  RecordStore.deleteRecordStore(store);
	} catch (Exception ex) {
	}
  }

  /**
   * Writes the values to records 1..n, creating the store when it is missing.
   */
  public static void save(String store, String[] values) {
	int[] recordIds = new int[values.length];
	for (int i = 0; i < values.length; i++) {
	  recordIds[i] = i + 1;
	}
	try {
	  saveFields(store, values, recordIds);
	} catch (Exception ex) {
	  // Failures are only printed, so a caller cannot tell a lost save from a good one.
	  ex.printStackTrace();
	}
  }

  /**
   * Writes values[i] to record recordIds[i]; a record past the last one is added.
   */
  public static void saveFields(String store, String[] values, int[] recordIds)
  throws Exception {
	RecordStore rs = RecordStore.openRecordStore(store, true);
	try {
	  for (int i = 0; i < values.length; i++) {
		byte[] data = values[i].getBytes("UTF-8");
		// IDs below getNextRecordID are overwritten in place. addRecord takes the next free ID,
		// not recordIds[i], so new IDs must come in ascending order without gaps.
		if (recordIds[i] < rs.getNextRecordID()) {
		  rs.setRecord(recordIds[i], data, 0, data.length);
		} else {
		  rs.addRecord(data, 0, data.length);
		}
	  }
	} finally {
	  rs.closeRecordStore();
	}
  }

  /**
   * Reads the records as text; an empty record gives null.
   */
  public static String[] readFields(String store, int[] recordIds)
  throws Exception {
	RecordStore rs = RecordStore.openRecordStore(store, false);
	try {
	  String[] values = new String[recordIds.length];
	  for (int i = 0; i < recordIds.length; i++) {
		// RMS returns null for a record that holds no bytes, so an empty string saved here reads
		// back as null.
		byte[] data = rs.getRecord(recordIds[i]);
		values[i] = data == null ? null : toText(data);
	  }
	  return values;
	} finally {
	  rs.closeRecordStore();
	}
  }
}
