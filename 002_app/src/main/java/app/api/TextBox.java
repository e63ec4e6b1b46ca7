/*
 * Lays out a text value held in a TextStyle into wrapped lines, sizes a bounding rectangle around
 * them with optional padding and a leading image, and paints fill, border, image and aligned text
 * with Graphics2D. The content size lives in width and height, and bounds adds padding and image
 * space to it. The outline shape is rebuilt from bounds whenever the size or position changes.
 * Changing the text, font or padding clears lines and cachedWidth. setWidth then goes through
 * refreshLayout to wrapText, which fills lines and calls applyBounds and updateShape. paint only
 * reads lines, bounds and shape, so layout must happen before drawing.
 */
package app.api;

import com.melsanex.common.CommonUtils;
import com.melsanex.common.Enums;

import app.io.TextStyle;
import app.layout.UiUtil;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.GradientPaint;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.Insets;
import java.awt.Paint;
import java.awt.Shape;
import java.awt.Stroke;
import java.awt.font.FontRenderContext;
import java.awt.font.LineBreakMeasurer;
import java.awt.font.TextAttribute;
import java.awt.font.TextLayout;
import java.awt.geom.Ellipse2D;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.awt.geom.RoundRectangle2D;
import java.text.AttributedCharacterIterator;
import java.text.AttributedString;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Text box, line and image support.
 **/
public final class TextBox implements Cloneable {
	
	/**
	 * Holds the text value, colors, font, alignments and outline kind; once release() nulls it,
	 * the setters return early and the getters give null or "".
	 */
	private TextStyle style;
	/**
	 * Override font; when non-null, getEffectiveFont returns it instead of the style's font.
	 */
	private Font font = null;
	private Rectangle2D bounds = null;
	private boolean visible = true;
	/**
	 * Null means the text is not laid out yet; an empty list means blank text was laid out to zero
	 * lines.
	 */
	private List lines = null; // ArrayList<TextLine>
	private Insets padding = null;
	/**
	 * Width last wrapped at; -1 forces a rewrap, but width also starts at -1, so a real width must
	 * be set before refreshLayout will wrap.
	 */
	private int cachedWidth = -1;
	private Image image;
	/**
	 * width and height are the text content size only; applyBounds adds padding and image space to
	 * them.
	 */
	private int width = -1;
	private int height = -1;
	/**
	 * Built by updateShape from bounds and the outline kind; while null, paint draws no fill or
	 * border.
	 */
	private Shape shape = null;
	private double angle = 0;
	private boolean bold = false;
	
	public TextBox() {
		this(new TextStyle());
	}

	public TextBox(TextStyle style) {
		this.style = style;
	}
	
	public TextBox(String value, Font font) {
		this(value, font, null, false);
	}
	
	public TextBox(String value, Font font, Insets padding, boolean drawBox) {
		style = new TextStyle();
		this.setText(value);
		this.setFont(font);
		style.setShowOutline(drawBox);
		style.setShowBorder(drawBox);
		this.padding = padding;
		// The width is measured in the given font, so the single-line fast path in wrapText always
		// fits. Horizontal padding is added before setWidth.
		FontMetrics fm = UiUtil.getFontMetrics2(font);
		int width = fm.stringWidth(value);
		if (padding != null) width += padding.left + padding.right;
		this.setWidth(width);
		// Recomputes width and height from the laid-out lines, then sizes bounds.
		updateBounds();
	}
	
	/**
	 * After this, paint draws nothing because the style is null.
	 */
	public final void release() {
		this.style = null;
		this.lines = null;
		this.shape = null;
		this.bounds = null;
		this.font = null;
	}
	
	
	public final void paint(Graphics2D g) {
		TextStyle ts = style;
		List lines = this.lines;
		Rectangle2D rect = bounds;
		// Drawing needs bounds, a style, the visible flag, and either lines or an image.
		if (rect != null && (lines != null || image != null) && visible && ts != null) {
			Color old = g.getColor();
			double x = rect.getX();
			// sx and ex bound the text span horizontally, and sy is the top of the current line;
			// padding moves them inward below.
			float sx = (float) rect.getX(), ex = (float) (rect.getX() + rect.getWidth());
			float sy = (float) rect.getY();
			Shape shape = this.shape;
			
			// do we need to draw the box and fill and line?
			Color boxBg = null;
			if (ts.isShowOutline() && shape != null) {
				Paint paint = null;
				// Two background colors give a diagonal gradient from the top-left to the
				// bottom-right of bounds. Otherwise bgColor fills solidly and also becomes boxBg,
				// which the text contrast color is chosen against.
				if (ts.getBgColor1() != null && ts.getBgColor2() != null) {
					paint = new GradientPaint((int) bounds.getX(), (int) bounds.getY(), ts.getBgColor1(), (int) bounds.getMaxX(), (int) bounds.getMaxY(), ts.getBgColor2());
				}
				else {
					boxBg = ts.getBgColor();
					paint = boxBg;
				}
				if (paint != null) {
					g.setPaint(paint);
					g.fill(shape);
				}
				if (ts.isShowBorder()) {
					g.setColor(ts.getBorderColor());
					Stroke old2 = g.getStroke();
					// The border stroke is passed through UiUtil.thicken with the bold flag, and
					// the previous stroke is restored afterwards.
					g.setStroke(UiUtil.thicken(ts.getBorderStroke(), bold));
					g.draw(shape);
					g.setStroke(old2);
				}
			}

			// The content height inside the padding, used to centre the image vertically.
			double fullHeight = rect.getHeight();
			if (padding != null) {
				x += padding.left;
				sx += padding.left;
				ex -= padding.right;
				sy += padding.top;
				fullHeight -= padding.top + padding.bottom;
			}

			// draw image
			if (image != null) {
				// The image is centred vertically, e.g. fullHeight 20 and image height 16 give top
				// sy+2. Text then starts 2 px past the image's right edge.
				g.drawImage(image, (int) x, (int) (sy + (fullHeight - image.getHeight(null)) / 2.0), null);
				sx += image.getWidth(null) + 2;
			}
				
			// now draw text
			g.setColor(UiUtil.contrastColor(ts.getFgColor(), boxBg));
				
			Font oldFont = g.getFont();
			Font f = getEffectiveFont();
			// Derives a bold face only when bold is set and the font isn't already bold.
			if (bold && !f.isBold()) {
				f = f.deriveFont(f.getStyle() | Font.BOLD);
			}
			g.setFont(f);
			FontMetrics fm = g.getFontMetrics();
			// With no lines, as in an image-only box, the font and color are restored before
			// returning.
			if (CommonUtils.isEmpty(lines)) {
				g.setFont(oldFont);
				g.setColor(old);
				return;
			}
			
			if (lines != null) {
				// A single line is drawn from its text with FontMetrics, because the wrapText fast
				// path and the in-place setText keep no TextLayout for it.
				if (lines.size() == 1) {
					float px = sx;
					String text = ((TextLine) lines.get(0)).getText();
					if (ts.getHAlign() == Enums.Text.Align.RIGHT) {
						px = ex - fm.stringWidth(text);
					}
					else if (ts.getHAlign() == Enums.Text.Align.HCENTER) {
						// Centring, e.g. a span of 100 and a text width of 60 puts the text at
						// sx+20.
						px += (ex - sx - fm.stringWidth(text)) / 2.0f;
					}
					
					if (ts.getHAlign() == Enums.Text.Align.FULL) {
						drawJustifiedLine(g, text, (int) px, (int) sy + fm.getAscent() , (int) (ex-sx));
					}
					else {					
						g.drawString(text, px, sy+fm.getAscent());
					}
				}
				else {
					if (CommonUtils.isEmpty(lines)) return;

					// Walks a copy of the list.
					List list = new ArrayList(lines);
					Iterator iter = list.iterator();
					while (iter.hasNext()) {
						TextLine nextLine = (TextLine) iter.next();
						// Lines without a TextLayout are skipped on the multi-line path.
						if (nextLine == null || nextLine.getLayout() == null) continue;
						TextLayout tl = nextLine.getLayout();
						float py = sy + tl.getAscent();
						float adv = tl.getVisibleAdvance();
						float px = sx;
						if (ts.getHAlign() == Enums.Text.Align.RIGHT) {
							px = ex - adv;
						}
						else if (ts.getHAlign() == Enums.Text.Align.HCENTER) {
							px += (ex - sx - adv) / 2.0f;
						}
						if (ts.getHAlign() == Enums.Text.Align.FULL) {
							drawJustifiedLine(g, nextLine.getText(), (int) px, (int) py + 1, (int) (ex-sx));
						}
						else {
							g.drawString(nextLine.getText(), px, py+1);
						}
						// The next line's top is this baseline plus descent, leading and 1 px, so
						// spacing follows TextLayout metrics rather than the fm.getHeight used for
						// sizing.
						sy = py + tl.getDescent() + tl.getLeading() + 1;
					}
				}
			}
			
			g.setFont(oldFont);
			g.setColor(old);
		}
	}
			
	public final String getText() {
		if (style == null) return "";
		return style.getValue();
	}
	
	/**
	 * Same length, one nonblank laid-out line and no newline: the text is swapped in place without
	 * re-measuring width or bounds. Otherwise lines and cachedWidth are cleared so the next
	 * refreshLayout rewraps.
	 */
	public final void setText(String text) {
		TextStyle ts = style;
		if (ts == null || CommonUtils.equal(text, ts.getValue())) return;

		// check lines and only relayout if needed
		List lines	 = this.lines;
		String oldText = ts.getValue();
		if (lines != null && lines.size() == 1 && !CommonUtils.isBlank(oldText) && text.length() == oldText.length() && text.indexOf('\n') < 0) {
			ts.setValue(text);
			TextLine tl = (TextLine) lines.get(0);
			tl.setText(text);
		}
		else {
			ts.setValue(text);
			this.lines = null;
			cachedWidth = -1;
		}
	}
	
	/**
	 * Splits on single spaces and spreads the width left over by the words evenly across the gaps.
	 * Example: width 100 and words of 20, 30 and 20 leave 30 over with 2 gaps, so the words land
	 * at x, x+35 and x+80. The division is integer, so any remainder stays at the right end.
	 */
	private static void drawJustifiedLine(Graphics2D g, String line, int x, int y, int width) {
		FontMetrics fm = g.getFontMetrics();
		String[] ary = line.split(" ");
		if (ary == null || ary.length == 0) return;
		// A single word, or words that already fill the width, are drawn as plain text.
		if (ary.length == 1) {
			g.drawString(line, x, y);
			return;
		}
		
		int total = 0;
		for (int i=0; i <ary.length; i++) {
			total += fm.stringWidth(ary[i]);
		}
		
		int diff = width - total;
		if (diff <= 0) {
			g.drawString(line, x, y);
			return;
		}
		
		double gap = (diff/(ary.length-1));
		for (String str: ary) {
			int w = fm.stringWidth(str);
			g.drawString(str, x, y);
			x += w + gap;
		}
	}
	
	/** Sets the font. */
	public final void setFont(Font f) {
		if (style == null) return;
		style.setFont(f);
		// Clearing lines and cachedWidth makes the next refreshLayout rewrap in the new font.
		this.lines = null;
		cachedWidth = -1;
	}
	
	public final Font getFont() {
		if (style == null) return null;
		return style.getFont();
	}

	public final void setColor(Color color) {
		if (style == null) return;
		style.setBorderColor(color);
	}
	
	public final void setBorderStroke(BasicStroke stroke) {
		if (style == null) return;
		style.setBorderStroke(stroke);
	}

	public final void setAntiAliased(boolean b) {
		if (style == null) return;
		style.setShowOutline(b);
	}
	
	public final void setBorderVisible(boolean b) {
		if (style == null) return;
		style.setShowBorder(b);
	}
	
	public final void setFillColor(Color color) {
		if (style == null) return;
		style.setBgColor(color);
	}

	public final Color getFillColor() {
		if (style == null) return null;
		return style.getBgColor();
	}

	public final void setBorderColor(Color color) {
		if (style == null) return;
		style.setFgColor(color);
	}

	public final Color getColor() {
		if (style == null) return null;
		return style.getFgColor();
	}

	public final void setAlignment(Enums.Text.Align align) {
		if (style == null) return;
		style.setHAlign(align);
	}
	
	public final void setLineAlignment(Enums.Text.Align align) {
		if (style == null) return;
		style.setVAlign(align);
	}
	
	public final Insets getPadding() {
		return padding;
	}
	
	/** Arguments in Insets order: top, left, bottom, right. */
	public final void setPadding(int n, int e, int s, int w) {
		padding = new Insets(n, e, s, w);
		// Invalidated like setFont; the padding itself reaches bounds only through applyBounds.
		this.lines = null;
		cachedWidth = -1;
	}
	
	public final void setImage(Image img) {
		image = img;
		// applyBounds adds the image width plus 2 px and raises the height to at least the image
		// height plus vertical padding.
		applyBounds();
	}
	
	public final List getLineTexts() {
		// Null until laid out; otherwise a new list of the line strings.
		if (lines == null) return null;
		List texts = new ArrayList();
		for (TextLine line : (List<TextLine>) lines) {
			texts.add(line.getText());
		}
		return texts;
	}
	
	public final void setFontOverride(Font f) {
		// Does not invalidate lines; layoutWithFont sets this and re-measures.
		this.font = f;
	}
	
	public final Font getEffectiveFont() {
		if (font != null) return font;
		if (style == null) return null;
		return style.getFont();
	}
	
	/**
	 * Returns bounds unchanged for the current effective font. Otherwise it stores the font as the
	 * override and re-measures the existing lines without rewrapping, so they must already be laid
	 * out. The width is the widest line and the height is the sum of the font heights; each
	 * TextLayout is rebuilt. cachedWidth then stops refreshLayout from rewrapping at that width.
	 */
	public final Rectangle2D layoutWithFont(Font font) {
		if (getEffectiveFont().equals(font)) {
			return bounds;
		}
		int width = 0, height = 0;
		
		this.font = font;
		FontMetrics fm = UiUtil.getFontMetrics2(font);
		FontRenderContext frc = new FontRenderContext(null, true, false);
		for (TextLine line: (List<TextLine>) lines) {
			int w = fm.stringWidth(line.getText());
			if (w > width) width = w;
			height += fm.getHeight();
			line.setLayout(new TextLayout(line.getText(), font, frc));
		}
		
		this.width = width;
		this.height = height;
		cachedWidth = this.width;
		applyBounds();

		return bounds;
	}
	
	/**
	 * Blank text only resizes bounds.
	 */
	public final void refreshLayout() {
		if (CommonUtils.isBlank(style.getValue())) {
			applyBounds();
			return;
		}
		if (width == cachedWidth) return;
		
		wrapText(width, getEffectiveFont());
		// width now holds the measured width that wrapText wrote, not the one requested. Example:
		// setWidth(200) with a text 150 wide caches 150, so a second setWidth(200) rewraps again.
		cachedWidth = width;
	}
	
	public final void setWidth(int width) {
		this.width = width;
		refreshLayout();
	}
	
	/**
	 * Blank lines still add one font height, e.g. 3 lines at height 15 give 45. Blank text or
	 * missing lines give a zero size.
	 */
	public final void updateBounds() {
		List lines = this.lines;
		if (style == null) return;
		if (CommonUtils.isBlank(style.getValue()) || lines == null) {
			width = 0;
			height = 0;
			applyBounds();
			return;
		}
		FontMetrics fm = UiUtil.getFontMetrics2(getEffectiveFont());
		int width=0, height=0;
		for (TextLine line: (List<TextLine>) lines) {
			TextLine tl = line;
			if (tl == null) continue;
			if (CommonUtils.isBlank(tl.getText())) {
				height += fm.getHeight();
				continue;
			}
			int w = fm.stringWidth(tl.getText());
			if (w > width) width = w;
			height += fm.getHeight();
		}
		this.width = width;
		this.height = height;
		applyBounds();
	}
	
	/**
	 * Keeps x and y and replaces the size. Example: content 100x30, padding 5 on each side and a
	 * 16x16 image give 128 wide and max(40, 26) = 40 high.
	 */
	private void applyBounds() {
		int width = this.width;
		int height = this.height;
		if (bounds == null) bounds = new Rectangle2D.Double(0.0,0.0,0.0,0.0);
		if (padding != null) {
			width += padding.left + padding.right;
			height += padding.top + padding.bottom;
		}
		if (image != null) {
			width += image.getWidth(null) + 2;
			height = Math.max(height, image.getHeight(null) + (padding != null ? padding.top + padding.bottom : 0));
		}
		bounds.setRect(bounds.getX(), bounds.getY(), width, height);
		updateShape();
	}
		
	private void updateShape() {
		TextStyle ts = style;
		Rectangle2D bounds = this.bounds;
		if (ts == null || ts.getOutline() == null || bounds == null) {
			shape = null;
			return;
		}
		Enums.Text.Outline outline =ts.getOutline();
		int w = (int) bounds.getWidth();
		int h = (int) bounds.getHeight();
		Shape shape = null;
		switch (outline) {
			case RECTANGLE:
				// Cloned, so later in-place edits of bounds don't move the shape.
				shape = (Rectangle2D) bounds.clone();
				break;
			case ROUNDED:
				shape = new RoundRectangle2D.Double(bounds.getX(), bounds.getY(), bounds.getWidth(), bounds.getHeight(), 8.0, 8.0);
				break;
			case CIRCLE:
				// Diameter is the larger side less 3 with text, or less 1 without text (then
				// raised 1 px), centred on bounds. Example: 40x20 with text gives 37.
				int size = Math.max(w, h);
				boolean hasValue = false;
				int d = 1;
				if (hasValue = CommonUtils.hasText(getText())) {
					d = 3;
				}
				size -= d;
				double x = bounds.getCenterX() - size / 2.0;
				double y = bounds.getCenterY() - size / 2.0;
				if (!hasValue) {
					y--;
				}
				shape = new Ellipse2D.Double(x, y, size, size);
				break;
			default:
				shape = null;
		}
		
		this.shape = shape;
	}
	
	/** Wraps text (lines). */
	public final void wrapText(int width, Font font) {
		// A width of zero or less leaves every field unchanged.
		if (width <= 0) return;
		List lines = new ArrayList();
		String text = getText();
		if (CommonUtils.isBlank(text)) {
			// Blank text becomes an empty list; the previous width and height are kept.
			this.lines = lines;
			applyBounds();
			return;
		}
		FontMetrics fm = UiUtil.getFontMetrics2(font);
		if (fm == null) return; // sanity check
		// Text with no line breaks that fits becomes one line with a null layout, sized as text
		// width by one font height.
		if (text.indexOf('\n') < 0 && text.indexOf('\r') < 0) { // single line layout
			int textWidth = fm.stringWidth(text);
			if (textWidth <= width) {
				lines.add(new TextLine(text, null, textWidth));
				this.width = textWidth;
				this.height = fm.getHeight();
				this.lines = lines;
				applyBounds();
				return;
			}
		}
		// Splits on CRLF, CR or LF; each paragraph is then broken to the width by
		// LineBreakMeasurer.
		String[] lines2 = text.split("\r\n|\r|\n");
		int totalHeight = 0;
		double maxWidth = 0;
		FontRenderContext frc = new FontRenderContext(null, true, false);
		for (String line : lines2) {
			if (CommonUtils.isBlank(line)) {
				// A blank paragraph keeps a one-space line, so it still takes a line height.
				lines.add(new TextLine(" ", new TextLayout(" ", font, frc), 0));
				totalHeight += fm.getHeight();
				continue;
			}
		
			// a paragraph that fails to lay out is logged and skipped
			try {
				AttributedString paragraph = new AttributedString(line);
				paragraph.addAttribute(TextAttribute.FONT, font);
				AttributedCharacterIterator paragraphIter = paragraph.getIterator();
				LineBreakMeasurer lineMeasurer = new LineBreakMeasurer(paragraphIter, frc);
				lineMeasurer.setPosition(paragraphIter.getBeginIndex());
				int stop = paragraphIter.getEndIndex();
				while (lineMeasurer.getPosition() < stop) {
					int start = lineMeasurer.getPosition();
					TextLayout layout = lineMeasurer.nextLayout(width);
					// The segment's text runs from the previous measurer position to the new one.
					// Its width comes from FontMetrics, matching updateBounds.
					String lineStr = line.substring(start, lineMeasurer.getPosition());
					totalHeight += fm.getHeight();
					int w = fm.stringWidth(lineStr);
					if (w > maxWidth) {
						maxWidth = w;
					}
					lines.add(new TextLine(lineStr, layout, w));
				}
			}
			catch (Exception e) {
				CommonUtils.AppLogger.warning("Text::layout(" + width + "," + font + ") error laying out paragraph: <" + line + "> error:  " + e.getMessage());
				CommonUtils.logStackTrace();
			}
		}
		// Widest segment by summed font heights, e.g. three segments at height 15 give 45.
		this.width = (int) Math.ceil(maxWidth);
		this.height = (int) Math.ceil((double) totalHeight);
		this.lines = lines;
		applyBounds();
	}
	
	// CHART ITEM SUPPORT
	public final boolean containsPoint(double x, double y) {
		// False until bounds exist.
		if (bounds == null) return false;
		return bounds.contains(x,y);
	}
	
	public final Rectangle2D getBounds() {
		return this.bounds;
	}
	
	public final Shape getShape() {
		return this.shape;
	}
	
	public final void setBold(boolean b) {
		this.bold = b;
	}
	
	public final void setBounds(double x, double y, double width, double height) {
		bounds = new Rectangle2D.Double(x, y, width, height);
		// Content width is rounded up and padding removed, e.g. 120.4 wide with padding 5 and 5
		// gives 111. Neither the shape nor the lines are rebuilt.
		this.width = (int) Math.ceil(width);
		if (padding != null) {
			this.width -= padding.left + padding.right;
		}
	}
	
	public final void setLocation(Point2D point) {
		this.setPosition2(point.getX(), point.getY());
	}
	
	public final void setPosition2(double x, double y) {
		if (bounds == null) return;
		// The size is kept. The shape is a separate object, so it is rebuilt at the new position.
		bounds.setRect(x, y, bounds.getWidth(), bounds.getHeight());
		updateShape();
	}
	
	public final void setCenter(Point2D point) {
		this.moveCenterTo(point.getX(), point.getY());
	}
	
	public final void moveCenterTo(double x, double y) {
		if (bounds == null) return;
		// Example: a 100x40 box centred at (200, 100) gets its top-left at (150, 80).
		this.setPosition2(x-bounds.getWidth()/2.0, y-bounds.getHeight()/2.0);
	}
	
	public final double getY() {
		// These getters need bounds to exist.
		return bounds.getY();
	}
	
	public final double getX() {
		return bounds.getX();
	}
	
	public final double getHeight() {
		return bounds.getHeight();
	}
	
	public final double getWidth() {
		return bounds.getWidth();
	}
	
	public final double getMaxY() {
		return bounds.getMaxY();
	}
	
	public final double getMaxX() {
		return bounds.getMaxX();
	}
	
	public final Point2D getCenter() {
		return new Point2D.Double(bounds.getCenterX(), bounds.getCenterY());
	}
	// END CHART ITEM SUPPORT
	
	public final void setOutline(Enums.Text.Outline outline) {
		if (style == null) return;
		style.setOutline(outline);
		// applyBounds ends with updateShape, so the new outline kind takes effect.
		applyBounds();
	}
	
	public final void setStyle(TextStyle ts) {
		// Replaces the style without clearing lines or bounds.
		this.style = ts;
	}
	
	public final TextBox copy() {
		try {
			// The style, line list, padding and bounds are copied. The TextLine objects, image and
			// override font are shared with the original.
			TextBox it = (TextBox) super.clone();
			it.style = this.style.copy();
			if (this.lines != null) {
				it.lines = new ArrayList(this.lines); // shallow copy
			}
			if (this.padding != null) {
				it.padding = (Insets) padding.clone();
			}
			it.bounds = (Rectangle2D) this.bounds.clone();
			it.width = this.width;
			it.height = this.height;
			it.image = this.image;
			return it;
		}
		catch (CloneNotSupportedException e) {
		}
		return null;
	}
	
	@Override
	public final Object clone() {
		// Returns copy(), including its null result.
		return copy();
	}
	

	// The other names the drawing code uses.
	public final boolean contains(double x, double y) { return containsPoint(x, y); }
	/**
	 * Aliases of the positioning, color and accessor methods above.
	 */
	public final void setPosition(double x, double y) { setPosition2(x, y); }
	public final void setPosition(Point2D p) { setLocation(p); }
	public final void setTopLeft(double x, double y) { setPosition2(x, y); }
	public final void setBackgroundColor(Color c) { setFillColor(c); }
	public final String getLabelText() { return getText(); }
	public final Insets getMargins() { return getPadding(); }
}
