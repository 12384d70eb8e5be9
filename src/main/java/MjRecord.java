/**
 * Stores 49 integers as text joined by "|"; importData accepts exactly 49 parts and throws on any
 * other count.
 */
public final class MjRecord
{
  public int[]  values;
  public String separator;

  public MjRecord() {
	separator = "|";
	values = new int[49];
	for (int i = 0; i < values.length; i++) {
	  values[i] = 0;
	}
  }

  public final void importData(String data)
  throws Exception {
	String[] parts;
	parts = Prefs.split(data, separator);
	if (parts.length != values.length) {
	  throw new Exception("MJ Record Import Data Error!!");
	}
	for (int i = 0; i < parts.length; i++) {
	  values[i] = Integer.parseInt(parts[i]);
	}
  }

  public final String serialize() {
	String data;
	data = "";
	for (int i = 0; i < values.length; i++) {
	  data += Integer.toString(values[i]) + separator;
	}
	// Strips the trailing separator: all zeros become "0|0|…|0" with 49 numbers.
	data = data.substring(0, data.length() - separator.length());
	return data;
  }
}
