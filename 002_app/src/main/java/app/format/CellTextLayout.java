package app.format;

import com.sun.javafx.font.FontResource;
import com.sun.javafx.font.PGFont;
import com.sun.javafx.geom.BaseBounds;
import com.sun.javafx.geom.Point2D;
import com.sun.javafx.geom.transform.BaseTransform;
import com.sun.javafx.scene.text.FontHelper;
import com.sun.javafx.scene.text.GlyphList;
import com.sun.javafx.scene.text.TextLayout;
import com.sun.javafx.tk.Toolkit;
import com.sun.prism.Graphics;
import com.sun.prism.paint.Color;

import javafx.scene.text.Font;

/**
 * One line of text measured and drawn straight onto a prism Graphics, for the cells that paint
 * themselves (TextCell). paint takes the baseline's y.
 */
final class CellTextLayout {
  private String text;
  private Font font = Font.getDefault();
  private Color color = Color.BLACK;
  private TextLayout layout;

  CellTextLayout(String text) { this.text = text == null ? "" : text; }

  final String getText() { return text; }

  final void setText(String text) {
    this.text = text == null ? "" : text;
    layout = null;
  }

  final Font getFont() { return font; }

  final void setFont(Font font) {
    this.font = font == null ? Font.getDefault() : font;
    layout = null;
  }

  final void setColor(Color color) { this.color = color == null ? Color.BLACK : color; }

  private TextLayout layout() {
    if (layout == null) {
      layout = Toolkit.getToolkit().getTextLayoutFactory().createLayout();
      layout.setContent(text, FontHelper.getNativeFont(font));
    }
    return layout;
  }

  final float getTextWidth() { return layout().getBounds().getWidth(); }

  final float getWidth() { return getTextWidth(); }

  final float getHeight() { return layout().getBounds().getHeight(); }

  final float getTextHeight() { return getHeight(); }

  /** The distance from the top of the text to its baseline. */
  final float getAscent() {
    BaseBounds b = layout().getBounds();
    return b.getMinY() < 0 ? -b.getMinY() : b.getHeight() * 0.8f;
  }

  final void drawText(Graphics g, float x, float y, int maxWidth) { paint(g, x, y, maxWidth); }

  /** Draws the text with its baseline at y; runs starting past maxWidth are left out. */
  final void paint(Graphics g, float x, float y, int maxWidth) {
    if (text.isEmpty()) return;
    g.setPaint(color);
    PGFont pgFont = (PGFont) FontHelper.getNativeFont(font);
    var strike = pgFont.getStrike(BaseTransform.IDENTITY_TRANSFORM, FontResource.AA_GREYSCALE);
    for (GlyphList run : layout().getRuns()) {
      Point2D loc = run.getLocation();
      if (loc.x > maxWidth) break;
      g.drawString(run, strike, x + loc.x, y + loc.y, null, 0, 0);
    }
  }
}
