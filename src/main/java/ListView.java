import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

/**
 * Draws text lists and their scroll bar inside the bounds last set, as many whole rows as fit.
 */
public final class ListView
{
  private static int left;
  private static int top;
  private static int width;
  private static int height;

  public static void setBounds(int x, int y, int w, int h) {
	left = x;
	top = y;
	width = w;
	height = h;
  }

  /**
   * One line a row from line first on, in the colour set on g; a null font keeps g's font.
   */
  public static void drawList(Graphics g, String[] lines, int first, int rowHeight, int anchor,
	  Font font) {
	if (font != null) {
	  g.setFont(font);
	}
	// Whole rows only: with height 50 and rowHeight 16, three rows show.
	for (int i = first; i < lines.length && (i - first + 1) * rowHeight <= height; i++) {
	  g.drawString(lines[i], left, top + (i - first) * rowHeight, anchor);
	}
  }

  /**
   * Rows of columns cells from row firstRow on. style holds x, y, anchor, colour and outline
   * colour for each column.
   */
  public static void drawList(Graphics g, String[] cells, int firstRow, int columns,
	  int rowHeight, int[] style, Font font) {
	if (font != null) {
	  g.setFont(font);
	}
	for (int row = firstRow; row * columns < cells.length
		&& (row - firstRow + 1) * rowHeight <= height; row++) {
	  for (int c = 0; c < columns && row * columns + c < cells.length; c++) {
		// style holds five ints per column, at c * 5.
		BaseScreen.draw(g, cells[row * columns + c], left + style[c * 5],
			top + (row - firstRow) * rowHeight + style[c * 5 + 1], style[c * 5 + 2],
			style[c * 5 + 3], style[c * 5 + 4]);
	  }
	}
  }

  /**
   * A vertical bar over the bounds for total rows of rowHeight, of which the bounds show as many
   * as fit; the thumb is at least minThumb long.
   */
  public static void drawScroll(Graphics g, int total, int pos, int rowHeight, int offset,
	  int trackColor, int thumbColor, int frameColor, boolean horizontal, int minThumb) {
	int visible = height / rowHeight;
	int thumb = height;
	int y = top + offset;
	if (total > visible) {
	  // The thumb is proportional: height 100 with 5 of 20 rows visible gives 25.
	  thumb = Math.max(minThumb, height * visible / total);
	  // pos is clamped to the last page, where the thumb sits at the bottom; total > visible keeps
	  // the divisor positive.
	  y += (height - thumb) * Math.min(pos, total - visible) / (total - visible);
	}
	g.setColor(trackColor);
	g.fillRect(left, top, width, height);
	g.setColor(thumbColor);
	g.fillRect(left, y, width, thumb);
	g.setColor(frameColor);
	// -1 keeps the frame inside the bounds.
	g.drawRect(left, top, width - 1, height - 1);
  }

  /**
   * The text cut to fit width, with the ellipsis after what is left.
   */
  public static String wrap(String text, Font font, int width, String ellipsis) {
	if (font.stringWidth(text) <= width) {
	  return text;
	}
	int length = text.length();
	// One character is dropped at a time; if nothing fits, only the ellipsis is left.
	while (length > 0 && font.stringWidth(text.substring(0, length) + ellipsis) > width) {
	  length--;
	}
	return text.substring(0, length) + ellipsis;
  }
}
