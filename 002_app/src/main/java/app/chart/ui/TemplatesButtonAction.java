/*
 * Shows the templates popup next to its button when the button is toggled on and hides it when
 * toggled off. It flips or shifts the menu to stay within the chart view.
 */
package app.chart.ui;

import app.chart.ChartPanel2;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class TemplatesButtonAction implements ActionListener {
	private TemplatesButton button;


	TemplatesButtonAction(TemplatesButton bn_) {
		button = bn_;
	}

	@Override
	public final void actionPerformed(ActionEvent e) {
		if(!button.isSelected()) {
			button.popupMenu.setVisible(false);
			return;
		}

		ChartPanel2 cv = button.templates.getDataView();
		if (cv == null) return;
		
		// By default the menu opens just below the button. If the chart view starts above the
		// button on screen, the menu opens upward by its own preferred height.
		int y = button.getHeight();
		int x=0;
		if(cv.getLocationOnScreen().getY() < button.getLocationOnScreen().getY()) {
			y = -(int)button.popupMenu.getPreferredSize().getHeight();
		}
		
		if(button.getLocationOnScreen().getX() + button.popupMenu.getPreferredSize().width >
				cv.getLocationOnScreen().getX()+cv.getWidth()) {
			// The menu shifts left so its right edge sits 4 pixels inside the button's right edge.
			// For a 200-wide menu and 30-wide button, x = -200+30-4 = -174.
			x=-(int)button.popupMenu.getPreferredSize().getWidth()+button.getWidth()-4;
		}
		button.popupMenu.show(button, x, y);
	}
}
