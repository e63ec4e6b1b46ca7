/*
 * Creates a channel drawing and sets its study-visible flag to true at construction.
 */
package app.drawing;

import app.api.DrawableArea;

public class FlaggedTemplate extends ChannelDrawing {

	public FlaggedTemplate(DrawableArea parentComponent) {
		super(parentComponent);
		this.setStudyVisible(true);
	}

}
