/*
 * Draws a single bar as a Region inside a Group, whose origin the chart places at the bar's value
 * end. updateBar sizes the region from two y pixels and a width, then refreshes the style classes
 * for series, data index and direction.
 */
package com.melsanex.common.ui.fx.chart;

import javafx.scene.Group;
import javafx.scene.Node;
import javafx.scene.layout.Region;

/**
 * Creates a Node which represents a single bar in a Bar Chart.
 */
public final class BarNode extends Group {

    private Region bar;
    private String dataStyle;
    private String seriesStyle;
    /**
     * True when the bar rises above zero; applyStyles turns it into the up or down class.
     */
    private boolean up = true;

    BarNode(String seriesStyle, String dataStyle) {
        super();
        this.bar = new Region();
        super.setAutoSizeChildren(false);
        super.getChildren().addAll(bar);
        this.seriesStyle = seriesStyle;
        this.dataStyle = dataStyle;
        applyStyles();
    }

    public final void setStyles(String seriesStyle, String dataStyle) {
        this.seriesStyle = seriesStyle;
        this.dataStyle = dataStyle;
        applyStyles();
    }

    public final void updateBar(double yPos, double zeroPos, double barWidth) {
        // A smaller screen y is higher, so a value pixel above zero's pixel gives an up bar.
        // Example: yPos 50 and zeroPos 200 give an up bar 150 high.
        up = yPos < zeroPos;
        double height = Math.abs(yPos - zeroPos);
        // Up bars grow down from the origin to zero. Down bars move up by height minus 1, so with
        // yPos 260 and zeroPos 200 the region covers screen y 201 to 261.
        if (up) bar.resizeRelocate(-barWidth/2, 0, barWidth, height);
        else bar.resizeRelocate(-barWidth/2, -height+1, barWidth, height);
        applyStyles();
    }

    private void applyStyles() {
        // setAll replaces any earlier classes; the region also gets mw-bar and the direction.
        getStyleClass().setAll(seriesStyle, dataStyle);
        bar.getStyleClass().setAll("mw-bar", seriesStyle, dataStyle, (up ? "up" : "down"));
    }

}
