/*
 * Canvas that draws a ClosablePanel title rotated to read bottom to top, in bold white 14-point
 * Arial, localized through its owner.
 */
package app.chart.ui;

import app.layout.UiUtil;
import app.ui.CanvasPane;

import javafx.scene.canvas.GraphicsContext;
import javafx.scene.paint.Color;
import javafx.scene.text.Font;
import javafx.scene.text.FontWeight;

final class VerticalLabel extends CanvasPane {
	private String text;
	private ClosablePanel owner;

	
	VerticalLabel(ClosablePanel bq_, String text_) {
		owner = bq_;
		text = text_;
	}

	@Override
	protected final void initGraphics(GraphicsContext g) {
		g.clearRect(0, 0, getWidth(), getHeight());
		g.save();
		g.setFont(Font.font("Arial", FontWeight.BOLD, 14));
		g.setFill(Color.WHITE);
		// After the -90 rotation, glyphs extend left from the baseline by the ascent. Placing the
		// baseline half an ascent right of centre centres them, 2 pixels left, with text starting
		// 5 pixels above the bottom.
		g.translate(getWidth()/2.0 + UiUtil.ascent(g.getFont())/2.0f - 2.0, getHeight()-5.0);
		g.rotate(-90.0);
		g.fillText(owner.localize(text), 0, 0);
		g.restore();
	}
}
