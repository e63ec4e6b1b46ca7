/*
 * Swing drop-down button for the marker tools, built on an action group; the triangle-up marker is
 * passed to the superclass, and initialize fills the inherited popup with all nine marker and
 * price-label tools.
 */
package app.ui;

import actions.ActionGroup2;
import chart.tools.ChartToolConstants;

import javax.swing.ButtonGroup;

/** Drop-down button with the marker tools */
@SuppressWarnings("serial")
public final class MarkerToolPanel extends ActionDropDownButton {

    public MarkerToolPanel(ActionGroup2 actionGroup) {
        super(ChartToolConstants.TRIANGLE_UP_MARKER_TOOL, actionGroup);
    }

    @Override
    protected final void initialize() {
        // Each addToPopup call gets this same ButtonGroup, and Swing lets only one button in a
        // ButtonGroup be selected at a time.
        ButtonGroup bg = new ButtonGroup();
        addToPopup(popup, ChartToolConstants.TRIANGLE_UP_MARKER_TOOL, bg);
        addToPopup(popup, ChartToolConstants.TRIANGLE_DOWN_MARKER_TOOL, bg);
        addToPopup(popup, ChartToolConstants.ARROW_UP_MARKER_TOOL, bg);
        addToPopup(popup, ChartToolConstants.ARROW_DOWN_MARKER_TOOL, bg);
        addToPopup(popup, ChartToolConstants.CIRCLE_MARKER_TOOL, bg);
        addToPopup(popup, ChartToolConstants.SQUARE_MARKER_TOOL, bg);
        addToPopup(popup, ChartToolConstants.DIAMOND_MARKER_TOOL, bg);
        addToPopup(popup, ChartToolConstants.OCTOGON_MARKER_TOOL, bg);
        addToPopup(popup, ChartToolConstants.PRICE_LABEL_TOOL, bg);
    }
}
