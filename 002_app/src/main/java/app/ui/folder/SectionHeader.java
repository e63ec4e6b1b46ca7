/*
 * Paints an 18-pixel section title bar: a fill paint, then the icon, then the title when the bar
 * is wide enough. fillPaint is what gets painted, and HeaderPressListener switches it between
 * topPaint and bottomPaint on hover.
 */
package app.ui.folder;

import app.layout.UiUtil;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.GradientPaint;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.Paint;
import java.awt.Rectangle;

import javax.swing.BorderFactory;
import javax.swing.JComponent;

public final class SectionHeader extends JComponent {

	public SectionHeader(String title, Image icon) {
		this.title = title;
		this.icon = icon;
		font = UiUtil.chooseFont("Arial", Font.PLAIN, 11, "Apple Braille", Font.BOLD, 11, "Default", Font.PLAIN, 11); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$
		setMaximumSize(new Dimension(32767, 18));
		setMinimumSize(new Dimension(60, 18));
		setBorder(BorderFactory.createRaisedBevelBorder());
		topPaint = topGradient;
		bottomPaint = bottomGradient;
		fillPaint = topPaint;
		addMouseListener(new HeaderPressListener(this));
	}

	@Override
	protected final void paintComponent(Graphics g) {
		Graphics2D g2d = (Graphics2D) g;
		int y;
		Rectangle b = getBounds();
		int height = b.height;
		Paint p = g2d.getPaint();
		g2d.setPaint(fillPaint);
		g2d.fillRect(0, 0, getWidth(), getHeight());
		g2d.setPaint(p);
		// Centres the icon vertically: a height of 18 and a 16-pixel icon give y = 1.
		y = (height - icon.getHeight(null)) / 2;
		g2d.drawImage(icon, 3, y, null);
		// Below 60 pixels wide only the icon is drawn.
		if (getWidth() >= 60) {
			g2d.setPaint(textPaint);
			g2d.setFont(font);
			// The title starts 8 pixels past the icon. Its baseline is height - (height - ascent)
			// / 2 - 2, so a height of 18 and an ascent of 11 give 13.
			g2d.drawString(title, icon.getWidth(null) + 8, (height - ((height - g2d.getFontMetrics().getAscent()) / 2) - 1) - 1);
		}
	}

	public final void setTopPaint(Paint p) {
		// Also resets fillPaint so the new top paint shows at the next repaint; setBottomPaint
		// only matters at the next hover.
		topPaint = p;
		fillPaint = topPaint;
	}

	public final void setBottomPaint(Paint p) {
		bottomPaint = p;
	}

	public final void setTextPaint(Paint p) {
		textPaint = p;
	}

	Paint fillPaint;
	Paint topPaint;
	Paint bottomPaint;
	private Paint textPaint = Color.BLACK;
	private Image icon;
	private String title;
	private Font font;
	private static Paint topGradient;
	private static Paint bottomGradient;
	static {
		// Both gradients run from white at y 0 to their end colour at y 18, the header's height.
		topGradient = new GradientPaint(0.0F, 0.0F, new java.awt.Color(0xffffff), 0.0F, 18F, new java.awt.Color(205, 210, 208));
		bottomGradient = new GradientPaint(0.0F, 0.0F, new java.awt.Color(0xffffff), 0.0F, 18F, new java.awt.Color(160, 175, 170));
	}

}
