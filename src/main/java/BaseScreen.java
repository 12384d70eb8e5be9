/*
 * Gives the game a full-screen canvas that turns key presses into game codes in pendingKey, splits
 * a packed resource into byte entries, and decodes chosen entries into the shared images table.
 * readBytes reads a resource whole and readPack splits it. loadData must run before setMenu, which
 * decodes entries into the slots of the same index. The static draw helpers skip null images, and
 * the region draw leaves a clip set until endDraw restores the full 240x260 area.
 */
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.midlet.MIDlet;

/**
 * The game's 240x260 canvas: the image pack, the keys as game codes and the drawing helpers.
 * A pack holds a short count, then an int length for each entry, then the entries' bytes.
 */
public abstract class BaseScreen
extends Canvas
{
  public static Font     font = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_MEDIUM);
  /**
   * Slot i holds the image decoded from pack entry i, so setMenu only accepts ids below 50.
   */
  public static Image[]  images = new Image[50];
  /**
   * Null until loadData succeeds; calling setMenu before that throws NullPointerException.
   */
  private static byte[][] pack;
  /**
   * -1 until a mapped key arrives; keys with no mapping leave the last code in place.
   */
  public int             pendingKey = -1;

  public BaseScreen(MIDlet midlet) {
	setFullScreenMode(true);
  }

  /**
   * Key codes as the game handles them: digits 2/4/6/8/5 give 2/4/5/8/6, the arrows and fire
   * 14/15/16/17/18, the left soft key 21 and the right soft key 22.
   */
  protected void keyPressed(int keyCode) {
	// The digits are matched before getGameAction because many handsets also report 2, 4, 6 and 8
	// as UP, LEFT, RIGHT and DOWN; the returns keep digit 2 as code 2 rather than 14.
	switch (keyCode) {
	case KEY_NUM2: pendingKey = 2; return;
	case KEY_NUM4: pendingKey = 4; return;
	case KEY_NUM6: pendingKey = 5; return;
	case KEY_NUM8: pendingKey = 8; return;
	case KEY_NUM5: pendingKey = 6; return;
	case -6: pendingKey = 21; return;
	case -7: pendingKey = 22; return;
	}
	switch (getGameAction(keyCode)) {
	case UP: pendingKey = 14; break;
	case DOWN: pendingKey = 15; break;
	case LEFT: pendingKey = 16; break;
	case RIGHT: pendingKey = 17; break;
	case FIRE: pendingKey = 18; break;
	}
  }

  /**
   * repaint only queues a paint; paint runs later on the UI thread.
   */
  public void refreshView() {
	repaint();
  }

  public static byte[] readBytes(String name)
  throws IOException {
	InputStream in = BaseScreen.class.getResourceAsStream(name);
	ByteArrayOutputStream out = new ByteArrayOutputStream();
	try {
	  // Copies one byte at a time until -1; the finally block closes the stream even when a read
	  // fails.
	  for (int b; (b = in.read()) != -1; ) {
		out.write(b);
	  }
	} finally {
	  in.close();
	}
	return out.toByteArray();
  }

  static byte[][] readPack(String name)
  throws IOException {
	// The header is a big-endian short count, then one int length for each entry. For example,
	// with count 2 and lengths 3 and 5, the 10 header bytes are followed by 3 bytes for entry 0
	// and 5 bytes for entry 1; readFully throws EOFException if the data is shorter.
	DataInputStream in = new DataInputStream(new ByteArrayInputStream(readBytes(name)));
	byte[][] entries = new byte[in.readShort()][];
	for (int i = 0; i < entries.length; i++) {
	  entries[i] = new byte[in.readInt()];
	}
	for (int i = 0; i < entries.length; i++) {
	  in.readFully(entries[i]);
	}
	return entries;
  }

  /**
   * Opens the image pack; "data://res.dat" names the resource /res.dat.
   */
  public static void loadData(String name) {
	try {
	  pack = readPack("/" + name.substring(name.indexOf("://") + 3));
	} catch (IOException ex) {
	  // On failure pack keeps its earlier value.
	  ex.printStackTrace();
	}
  }

  public static void setMenu(int[] ids) {
	for (int i = 0; i < ids.length; i++) {
	  // Image.createImage throws IllegalArgumentException for bytes it cannot decode.
	  images[ids[i]] = Image.createImage(pack[ids[i]], 0, pack[ids[i]].length);
	}
  }

  public static void clear() {
	// Only the decoded images are dropped; pack stays loaded, so setMenu can decode them again.
	for (int i = 0; i < images.length; i++) {
	  images[i] = null;
	}
  }

  public static void draw(Graphics g, Image image, int x, int y, int anchor) {
	if (image != null) {
	  g.drawImage(image, x, y, anchor);
	}
  }

  /**
   * Draws the w x h region at srcX, srcY of the image at x, y; endDraw lifts the clip.
   */
  public static void draw(Graphics g, Image image, int x, int y, int srcX, int srcY, int w,
	  int h) {
	// The image is shifted back by srcX, srcY so the source point lands at x, y. With srcX 32 and
	// x 10 it is drawn at -22, and the clip shows only w by h pixels.
	g.setClip(x, y, w, h);
	draw(g, image, x - srcX, y - srcY, Graphics.TOP | Graphics.LEFT);
  }

  public static void draw(Graphics g, String text, int x, int y, int anchor) {
	g.drawString(text, x, y, anchor);
  }

  public static void draw(Graphics g, String text, int x, int y, int anchor, int color) {
	g.setColor(color);
	g.drawString(text, x, y, anchor);
  }

  public static void draw(Graphics g, String text, int x, int y, int anchor, int color,
	  int outlineColor) {
	// Four copies one pixel off in each direction form the outline, and the centred copy is drawn
	// last; g keeps the text colour afterwards.
	g.setColor(outlineColor);
	g.drawString(text, x - 1, y, anchor);
	g.drawString(text, x + 1, y, anchor);
	g.drawString(text, x, y - 1, anchor);
	g.drawString(text, x, y + 1, anchor);
	draw(g, text, x, y, anchor, color);
  }

  public static void draw(Graphics g, int x, int y, int w, int h, int color) {
	g.setColor(color);
	g.fillRect(x, y, w, h);
  }

  public static void draw(Graphics g, int x, int y, int w, int h, int arcW, int arcH,
	  int color) {
	g.setColor(color);
	g.drawRoundRect(x, y, w, h, arcW, arcH);
  }

  public static void draw(Graphics g, int x, int y, int w, int h, int arcW, int arcH,
	  int fillColor, int borderColor) {
	g.setColor(fillColor);
	g.fillRoundRect(x, y, w, h, arcW, arcH);
	// drawRoundRect covers one pixel more in width and height than fillRoundRect, so the border
	// reaches one pixel past the fill on the right and bottom.
	draw(g, x, y, w, h, arcW, arcH, borderColor);
  }

  public static void endDraw(Graphics g) {
	// Uses the fixed 240x260 layout rather than the canvas's reported size.
	g.setClip(0, 0, 240, 260);
  }

  public static int textWidth(String text, Font font) {
	return font.stringWidth(text);
  }

  public static int fontHeight(Font font) {
	return font.getHeight();
  }

  public static int imageWidth(Image image) {
	// An unloaded slot measures 0, so layout code can size images that are not decoded yet.
	return image == null ? 0 : image.getWidth();
  }

  public static int imageHeight(Image image) {
	return image == null ? 0 : image.getHeight();
  }
}
