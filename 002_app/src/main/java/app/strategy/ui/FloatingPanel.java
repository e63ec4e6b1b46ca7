/*
 * Builds a JavaFX panel whose header holds a title and a toolbar, and lets the user drag it by the
 * title inside its AnchorPane ancestor. Each drag step anchors the panel to the pane edges nearer
 * its current center and clears the opposite anchors. This keeps its distance from those edges if
 * the pane resizes.
 */
package app.strategy.ui;

import app.layout.Refreshable;
import app.layout.UiUtil;
import app.ui.Refreshable2;

import javafx.event.EventHandler;
import javafx.geometry.Point2D;
import javafx.geometry.Pos;
import javafx.scene.control.Label;
import javafx.scene.control.ToolBar;
import javafx.scene.input.MouseEvent;
import javafx.scene.layout.AnchorPane;
import javafx.scene.layout.BorderPane;
import javafx.scene.layout.HBox;
import javafx.scene.layout.Priority;

public class FloatingPanel extends BorderPane implements Refreshable2, Refreshable {
	private Label titleLabel;
	/**
	 * Where in the panel the drag was picked up, in local coordinates; null between drags.
	 */
	private Point2D dragOffset;
	protected ToolBar toolBar;

	public FloatingPanel(String title) {
		getStyleClass().add("floating-panel");
		titleLabel = createLabel(localize(title));
		// Growing, with its minimum at its preferred width, the label takes the spare header width
		// and pushes the toolbar to the right.
		HBox.setHgrow(titleLabel, Priority.ALWAYS);
		titleLabel.setMinWidth(Double.NEGATIVE_INFINITY);
		titleLabel.setMaxWidth(Double.MAX_VALUE);
		HBox.setMargin(titleLabel, insets(0, 0, 0, 5));
		toolBar = new ToolBar();
		HBox header;
		(header = new HBox(titleLabel, toolBar)).setAlignment(Pos.CENTER_LEFT);
		this.setTop(header);
		this.setPickOnBounds(true);

		titleLabel.addEventFilter(MouseEvent.ANY, (EventHandler<MouseEvent>) event -> {
			if (MouseEvent.DRAG_DETECTED.equals(event.getEventType())) {
				this.dragOffset = screenToLocal(event.getScreenX(), event.getScreenY());
			} else if (MouseEvent.MOUSE_DRAGGED.equals(event.getEventType())) {
				// Covers a drag that arrives without a DRAG_DETECTED first.
				if (dragOffset == null) {
					dragOffset = screenToLocal(event.getScreenX(), event.getScreenY());
				}

				AnchorPane pane;
				Point2D point = (pane = UiUtil.findAncestorOfSkin(this, AnchorPane.class))
					.screenToLocal(event.getScreenX(), event.getScreenY());
				double paneWidth = pane.getWidth();
				double paneHeight = pane.getHeight();
				double valX = this.getBoundsInParent().getMinX();
				double valY = this.getBoundsInParent().getMinY();
				valX += this.getWidth() / 2.0;
				valY += this.getHeight() / 2.0;
				if (valY < paneHeight / 2.0) {
					AnchorPane.setBottomAnchor(this, null);
					if((valY = point.getY() - dragOffset.getY()) < 0.0) valY = 0.0;
					AnchorPane.setTopAnchor(this, valY);
				} else {
					AnchorPane.setTopAnchor(this, null);
					// Example: with a pane 400 high and a panel 100 high, a pointer at 250 with an
					// offset of 10 puts the top at 240, so the bottom anchor is 400 - 240 - 100 =
					// 60. Only the anchor being set is held at zero or more.
					if((valY = (valY = paneHeight - (point.getY() - dragOffset.getY())) - getHeight()) < 0.0) valY = 0.0;
					AnchorPane.setBottomAnchor(this, valY);
				}

				if (valX < paneWidth / 2.0) {
					AnchorPane.setRightAnchor(this, null);
					if((valX = point.getX() - dragOffset.getX()) < 0.0) valX = 0.0;
					AnchorPane.setLeftAnchor(this, valX);
				} else {
					AnchorPane.setLeftAnchor(this, null);
					if((valX = (valX = paneWidth - (point.getX() - dragOffset.getX())) - getWidth()) < 0.0) valX = 0.0;
					AnchorPane.setRightAnchor(this, valX);
				}
			} else if (MouseEvent.MOUSE_RELEASED.equals(event.getEventType())) {
				this.dragOffset = null;
			}
		});
	}

	/**
	 * Refresh requests are ignored, and because the method is final this holds for every subclass.
	 */
	@Override
	public final void refresh() {}
}
