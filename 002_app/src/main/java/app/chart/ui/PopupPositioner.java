/*
 * On a button action, hides the owner's time-span menu when the button is not selected, otherwise
 * shows it next to the button, flipped so it stays within the chart's on-screen bounds.
 */
package app.chart.ui;

import app.chart.ChartPanel2;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class PopupPositioner implements ActionListener {

    private TimeSpanButton owner;

    PopupPositioner(TimeSpanButton owner) {
        this.owner = owner;
    }

    @Override
    public final void actionPerformed(ActionEvent arg0) {
        if (!this.owner.isSelected()) {
            this.owner.timeSpanMenu.setVisible(false);
            return;
        }

        ChartPanel2 chart = this.owner.chartOwner.getDataView();
        if (chart == null) {
            return;
        }

        int height = owner.getHeight();
        // When the chart starts above the button, the menu opens upward by its own preferred
        // height instead of below the button.
        if (chart.getLocationOnScreen().getY() < owner.getLocationOnScreen()
                .getY()) {
            height = -(int) owner.timeSpanMenu.getPreferredSize().getHeight();
        }

        int width = 0;
        // If the menu would extend past the chart's right edge, it is shifted left to end 4 pixels
        // inside the button's right edge; a 200-wide menu on an 80-wide button gives x offset
        // -124.
        if (owner.getLocationOnScreen().getX() + owner.timeSpanMenu
                .getPreferredSize().width > chart.getLocationOnScreen().getX()
                + chart.getWidth()) {
            width = -(int) owner.timeSpanMenu.getPreferredSize().getWidth()
                    + owner.getWidth() - 4;
        }

        owner.timeSpanMenu.show(owner, width, height);
    }
}
