package app.format;

import app.layout.CachedRegion;

import com.sun.prism.Graphics;
import com.sun.prism.paint.Color;

import javafx.geometry.Pos;
import javafx.scene.text.Font;

/**
 * A table cell's graphic that paints itself: an optional background, then one line of text
 * aligned left, centred or right and centred vertically. Any change repaints it.
 */
public class TextCell extends CachedRegion {
  protected CellTextLayout layout = new CellTextLayout("");
  private Color background;
  private Pos alignment = Pos.CENTER_LEFT;

  protected TextCell() {
    widthProperty().addListener(o -> redraw());
    heightProperty().addListener(o -> redraw());
  }

  public void setText(String text) {
    layout.setText(text);
    redraw();
  }

  public void setFont(Font font) {
    layout.setFont(font);
    redraw();
  }

  public final void setTextColor(Color color) {
    layout.setColor(color);
    redraw();
  }

  /** The fill behind the text; null paints none. */
  public final void setBackground(Color color) {
    background = color;
    redraw();
  }

  public final void setAlignment(Pos alignment) {
    this.alignment = alignment;
    redraw();
  }

  /** Clears the cell for reuse. */
  public void reset() {
    setText("");
    setBackground((Color) null);
  }

  public final void redraw() { markContentDirty(); }

  public final void refresh() { markContentDirty(); }

  @Override
  protected void renderContent(Graphics g) {
    paintBackground(g);
    paintText(g);
  }

  protected final void paintBackground(Graphics g) {
    if (background == null) return;
    g.setPaint(background);
    g.fillRect(0, 0, (float) getWidth(), (float) getHeight());
  }

  protected final void paintText(Graphics g) {
    float w = (float) getWidth(), h = (float) getHeight(), tw = layout.getTextWidth();
    float x = 2;
    switch (alignment.getHpos()) {
      case CENTER: x = (w - tw) / 2; break;
      case RIGHT: x = w - tw - 2; break;
      default:
    }
    float y = (float) Math.floor((h - layout.getHeight()) / 2 + layout.getAscent());
    layout.paint(g, x, y, (int) w);
  }
}
