/*
 * Creates a linear regression line and sets its study-visible flag to true at construction.
 */
package app.drawing;

import app.api.DrawableArea;

public class SecondaryAnchorTemplate extends LinearRegressionLine {

	public SecondaryAnchorTemplate(DrawableArea parentComponent) {
		super(parentComponent);
		this.setStudyVisible(true);
	}

}
