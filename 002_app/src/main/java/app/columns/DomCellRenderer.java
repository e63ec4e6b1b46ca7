/*
 * Draws a depth-of-market price cell with a volume histogram bar behind it.
 * getTableCellRendererComponent looks up the row's price level and its volume from the owner's
 * ticker, and stores them with the selection state in fields. paint reads those fields, so each
 * paint shows the cell that was configured last. The bar is scaled against the owner's
 * maxHistogram and grows leftward from the right edge. A selected cell gets a gradient overlay
 * drawn on top.
 */
package app.columns;

import app.layout.UiUtil;
import app.license.SettingsManager;
import app.ui.PriceCellRenderer;
import com.melsanex.platform.common.ComponentFactory;
import com.melsanex.platform.common.Enums.TableStyle;
import com.melsanex.platform.common.themes.ChartTheme;
import com.melsanex.platform.common.themes.WindowTheme;
import com.melsanex.platform.service.DomRow;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.LinearGradientPaint;

import javax.swing.JTable;

final class DomCellRenderer extends PriceCellRenderer {

	private Color fillColor;
	private Color textColor;
	private DomTableModel2 owner;

	DomCellRenderer(final DomTableModel2 owner) {
		this.owner = owner;
		fillColor = ChartTheme.getTheme().DOM_HIST_FILL;
		// Light tables get alpha 150 and other styles alpha 200, so the bar is more see-through on
		// a light background.
		fillColor = SettingsManager.getTableStyle() == TableStyle.LIGHT ? UiUtil.withAlpha(fillColor, 150) : UiUtil
				.withAlpha(fillColor, 200);
		// The label colour comes from the RGB sum of the fill. For example, (40, 90, 120) sums to
		// 250, which is below 300, so the label is white; brighter fills get black.
		textColor = (fillColor.getBlue() + fillColor.getRed() + fillColor.getGreen()) < 300 ? Color.white : Color.black;
		setBorder(getCellBorder());
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public final Component getTableCellRendererComponent(final JTable table, final Object value, final boolean selected,
			final boolean hasFocus, final int row, final int column) {
		this.selected = selected;
		this.row = row;

		final var text = this.text = value == null ? "" : value.toString();
		setText(text);
		// The row is cached in priceLevel for paint. If the row is null, volume and tooltip are
		// left as they were.
		final var alias = priceLevel = owner.getRow(row);

		if (alias != null) {
			volume = owner.ticker.getVolumeAtPrice(alias.getPrice(), owner.isPointMode());
			// A zero volume clears the tooltip instead of showing an abbreviated 0.
			if (volume == 0) setToolTipText("");
			else setToolTipText(ComponentFactory.abbreviate(volume));
		}

		applyTableStyle(table, row, column, SettingsManager.getTableStyle());
		setFont(table.getFont().deriveFont(Font.PLAIN));

		return this;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public final void paint(final Graphics g) {
		final Graphics2D g2 = (Graphics2D) g;
		final Dimension size = getSize();

		// A cell with no area is skipped before anything is drawn.
		if (size.width <= 0 || size.height <= 0) return;
		g2.setColor(getBackground());
		g2.fillRect(0, 0, size.width, size.height);

		final var alias = priceLevel;

		if (owner.maxHistogram > 0 && alias != null && volume > 0) {
			// The ratio is clamped to 0..1. For example, volume 250 against maxHistogram 1000
			// gives 0.25, and a 120 px cell gives barW 30.
			double width = (double) volume / owner.maxHistogram;
			if (width > 1) width = 1;
			if (width < 0) width = 0;

			final var barW = (int) Math.round(width * size.width);
			// Bars of 3 px or less are not drawn. The volume label needs more than 20 px and must
			// also fit inside barW minus 4.
			if (barW > 3) {
				g2.setColor(fillColor);
				g2.fillRect(size.width - barW, 2, barW, size.height - 3);
				g2.draw3DRect(size.width - barW, 2, barW, size.height - 3, true);
				if (barW > 20) {
					final var value = ComponentFactory.abbreviate(volume);
					final int strWidth = g2.getFontMetrics().stringWidth(value);
					final int strHeight = g2.getFontMetrics().getAscent();
					if (strWidth < barW - 4) {
						g2.setColor(textColor);
						// The label is right-aligned 2 px from the edge. Its baseline is at ascent
						// + (height − ascent) / 2, which centres it vertically.
						g2.drawString(value, size.width - strWidth - 2, strHeight + ((size.height - strHeight) / 2));
					}
				}
			}
		}

		if (selected)
		{
			// The gradient runs SELECTED_1 at the top and bottom edges and SELECTED_2 between 40%
			// and 60%. It covers the bar, and outline lines then mark the top and bottom.
			final var paint = new LinearGradientPaint(0, 0, 0, size.height, new float[] { 0.0f, 0.4f, 0.6f, 1.0f }, new Color[] {
					WindowTheme.getTheme().SELECTED_1, WindowTheme.getTheme().SELECTED_2, WindowTheme.getTheme().SELECTED_2,
					WindowTheme.getTheme().SELECTED_1 });
			g2.setPaint(paint);
			g2.fillRect(0, 0, size.width, size.height);
			g2.setColor(WindowTheme.getTheme().OUTLINE);
			g2.drawLine(0, 0, size.width, 0);
			g2.drawLine(0, size.height - 1, size.width, size.height - 1);
		}
	}

	private DomRow priceLevel;
	private int volume = 0;

}
