/*
 * Draws a right-aligned bar whose length is value divided by maximum, times the cell width, with
 * highlight and shadow edges. The cell text sits inside the bar when it fits. For example, value
 * 50, maximum 200 and width 120 give a ratio of 0.25, a 30-pixel bar, and a start at x 90.
 */
package app.format;

import com.melsanex.common.CommonUtils;
import com.melsanex.platform.common.themes.ChartTheme;
import com.sun.prism.Graphics;
import com.sun.prism.paint.Color;

final
class ProgressBarGraphic extends TextCell
{
	int value;
	int maximum;

	static ChartTheme theme;
	static Color backgroundColor;
	static Color highlightColor;
	static Color shadowColor;
	static Color fillColor;

	@Override
	protected final void renderContent(Graphics g)
	{
		float w= (float) getWidth();
		float h= (float) getHeight();

		if (w<=0 || h<=0) {
			return;
		}
		if (maximum>0 && value>0) {
			double ratio= ((double) value)/ maximum;

			if (ratio>1) {
				ratio= 1;
			}
			if (ratio<0) {
				ratio= 0;
			}

			int barW= (int) Math.round(w* ratio);

			// No bar is drawn below 3 pixels. Text is drawn only when the bar is at least 20
			// pixels wide and at least 4 pixels wider than the text.
			if (barW<3) {
				return;
			}

			g.setPaint(backgroundColor);

			float barX= w-barW;
			float barH= h-3;

			g.fillRect(barX, 2, barW, barH+1);
			g.setPaint(highlightColor);
			g.fillRect(barX, 2, 1, barH+1);
			g.fillRect(barX+1, 2, barW-1, 1);
			g.setPaint(shadowColor);
			g.fillRect(barX+1, barH+2, barW, 1);
			g.fillRect(barX+barW, 2, 1, barH);

			if (barW<20) {
				return;
			}

			if (layout.getTextWidth() > barW -4) {
				return;
			}

			if (CommonUtils.isEmpty(layout.getText())) {
				return;
			}

			layout.setColor(fillColor);

			float textX= (float) Math.floor(w-layout.getTextWidth() -1);
			float textY= (float) Math.floor(h-(h-layout.getTextHeight())/2- 3);

			layout.drawText(g, textX, textY, (int) w);
		}
	}

	@Override
	public final
	void reset()
	{
		this.setText("");
	}
}
