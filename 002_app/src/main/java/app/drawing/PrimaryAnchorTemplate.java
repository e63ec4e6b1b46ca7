/*
 * Creates a regression channel and sets its study-visible flag to true at construction.
 */
package app.drawing;

import app.api.DrawableArea;

public class PrimaryAnchorTemplate extends RegressionChannel2 {

	public PrimaryAnchorTemplate(DrawableArea parentComponent) {
		super(parentComponent);
		this.setStudyVisible(true);
	}

}
