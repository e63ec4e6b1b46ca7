/*
 * Creates a trend line and sets its study-visible flag to true at construction.
 */
package app.drawing;

import app.api.DrawableArea;

public class BasicShapeTemplate extends TrendLine {

	public BasicShapeTemplate(DrawableArea parentComponent) {
		super(parentComponent);
		this.setStudyVisible(true);
	}

}
