package com.melsanex.common.ui.dock;

import javafx.geometry.Side;
import javafx.scene.layout.Region;

/**
 * Pairs a region with a side.
 */

final class DockSideTarget {
	Region region;
	Side side;
	/**
	 * Stores both arguments as given; either may be null.
	 */
	DockSideTarget(Region reg, Side side) {
		this.region = reg;
		this.side = side;
	}
}
