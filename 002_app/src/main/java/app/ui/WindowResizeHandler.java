/*
 * Resizes a stage by dragging inside a band along the edges of its scene. Registered as a filter
 * for every mouse event on the stage, it uses moves to show the resize cursor for the edge or
 * corner under the pointer, a primary press to record a screen anchor, and drags to change size
 * and position according to that cursor. Each accepted width or height change moves the anchor to
 * the drag point, so later drags add only new movement. A maximized stage is left alone.
 */
package app.ui;

import com.melsanex.common.CommonUtils;
import javafx.collections.ObservableList;
import javafx.event.Event;
import javafx.event.EventHandler;
import javafx.geometry.Rectangle2D;
import javafx.scene.Cursor;
import javafx.scene.Scene;
import javafx.scene.input.MouseEvent;
import javafx.stage.Screen;
import javafx.stage.Stage;

public final class WindowResizeHandler implements EventHandler {
	/**
	 * Width in scene pixels of the edge band; corners are where two bands meet.
	 */
	private double borderSize = 10.0D;
	private Stage stage;
	/**
	 * Last cursor this handler did not set, restored when the pointer leaves the band.
	 */
	private Cursor savedCursor;
	/**
	 * Screen anchor of the resize; both at -1 means no primary press yet, which blocks drags.
	 */
	private double pressX = -1.0D;
	private double pressY = -1.0D;
	/**
	 * Latest drag position, copied into the anchor after each accepted size change.
	 */
	private double dragX = -1.0D;
	private double dragY = -1.0D;

	public WindowResizeHandler(Stage stage) {
		this.stage = stage;
		stage.addEventFilter(MouseEvent.ANY, this);
	}

	/**
	 * H_RESIZE and V_RESIZE count too, so they are never saved as the cursor to restore.
	 */
	private static boolean isResizeCursor(Cursor cursor) {
		return CommonUtils.isOneOf(cursor, Cursor.NW_RESIZE, Cursor.SW_RESIZE, Cursor.NE_RESIZE, Cursor.SE_RESIZE, Cursor.E_RESIZE, Cursor.N_RESIZE, Cursor.S_RESIZE,
				Cursor.W_RESIZE, Cursor.H_RESIZE, Cursor.V_RESIZE);
	}

	/**
	 * Moves the stage only if y stays within the visual bounds of the first screen it overlaps and
	 * at least 30 pixels above their bottom; with bounds 0 to 1040, y of 1020 or -5 is refused.
	 * The caller has already changed the height.
	 */
	private void setStageY(double y) {
		try {
			ObservableList screens;
			if ((screens = Screen.getScreensForRectangle(this.stage.getX(), this.stage.getY(), this.stage.getWidth(), this.stage.getHeight())).size() > 0) {
				Rectangle2D bounds = ((Screen) screens.get(0)).getVisualBounds();
				// keep the title area on the screen
				if (y < bounds.getMaxY() - 30.0D && y >= bounds.getMinY()) {
					this.stage.setY(y);
				}
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}

	}

	/**
	 * Refuses heights below the minimum and then leaves pressY alone, so the next drag measures
	 * from the old anchor. Example: press at y 500, drag to 520 adds 20 and moves the anchor to
	 * 520; a drag to 525 then adds 5.
	 */
	private boolean setStageHeight(double height) {
		if (height >= this.stage.getMinHeight()) {
			this.stage.setHeight(height);
			this.pressY = this.dragY;
			return true;
		} else {
			return false;
		}
	}

	private boolean setStageWidth(double width) {
		if (width >= this.stage.getMinWidth()) {
			this.stage.setWidth(width);
			this.pressX = this.dragX;
			return true;
		} else {
			return false;
		}
	}

	@Override
	public final void handle(Event event) {
		MouseEvent mouseEvent = (MouseEvent) event;
		if (!this.stage.isMaximized()) {
			Scene scene = this.stage.getScene();
			if (MouseEvent.MOUSE_MOVED.equals(mouseEvent.getEventType())) {
				double sceneX = mouseEvent.getSceneX();
				double sceneY = mouseEvent.getSceneY();
				// Thresholds for the right and bottom bands; with an 800-wide scene, x above 790
				// is in the right band.
				double right = scene.getWidth() - this.borderSize;
				double bottom = scene.getHeight() - this.borderSize;
				Cursor cursor;
				// Only a cursor this handler did not set is remembered.
				if (!isResizeCursor(cursor = scene.getCursor())) {
					this.savedCursor = cursor;
				}

				// Corners are tested before edges, so a point in two bands gets the diagonal
				// cursor.
				if (sceneX < this.borderSize && sceneY < this.borderSize) {
					scene.setCursor(Cursor.NW_RESIZE);
				} else if (sceneX < this.borderSize && sceneY > bottom) {
					scene.setCursor(Cursor.SW_RESIZE);
				} else if (sceneX > right && sceneY < this.borderSize) {
					scene.setCursor(Cursor.NE_RESIZE);
				} else if (sceneX > right && sceneY > bottom) {
					scene.setCursor(Cursor.SE_RESIZE);
				} else if (sceneX > right) {
					scene.setCursor(Cursor.E_RESIZE);
				} else if (sceneX < this.borderSize) {
					scene.setCursor(Cursor.W_RESIZE);
				} else if (sceneY > bottom) {
					scene.setCursor(Cursor.S_RESIZE);
				} else if (sceneY < this.borderSize) {
					scene.setCursor(Cursor.N_RESIZE);
				} else {
					// away from the border: restore the previous cursor
					Cursor restored = this.savedCursor == null ? Cursor.DEFAULT : this.savedCursor;
					if (restored != cursor) {
						scene.setCursor(restored);
					}
				}
			} else if (MouseEvent.MOUSE_PRESSED.equals(mouseEvent.getEventType())) {
				if (mouseEvent.isPrimaryButtonDown()) {
					this.pressX = mouseEvent.getScreenX();
					this.pressY = mouseEvent.getScreenY();
				}
			} else {
				// A release is consumed only while a resize cursor shows; a drag needs the primary
				// button, a recorded anchor, a windowed stage and real movement since the press.
				if (MouseEvent.MOUSE_RELEASED.equals(mouseEvent.getEventType())) {
					if (!isResizeCursor(scene.getCursor())) {
						return;
					}
				} else {
					if (!MouseEvent.MOUSE_DRAGGED.equals(mouseEvent.getEventType())) {
						return;
					}

					if (!mouseEvent.isPrimaryButtonDown() || this.pressX == -1.0D && this.pressY == -1.0D) {
						return;
					}

					if (this.stage.isFullScreen() || this.stage.isMaximized()) {
						return;
					}

					if (mouseEvent.isStillSincePress()) {
						return;
					}

					this.dragX = mouseEvent.getScreenX();
					this.dragY = mouseEvent.getScreenY();
					double deltaX = this.dragX - this.pressX;
					double deltaY = this.dragY - this.pressY;
					Cursor cursor = scene.getCursor();
					// West and north edges grow by the negative delta and shift the position by
					// the delta, so the opposite edge stays put; example: dragging west by 15 adds
					// 15 to the width and subtracts 15 from x. The position moves only if the size
					// change was accepted.
					if (Cursor.E_RESIZE.equals(cursor)) {
						this.setStageWidth(this.stage.getWidth() + deltaX);
					} else if (Cursor.NE_RESIZE.equals(cursor)) {
						if (this.setStageHeight(this.stage.getHeight() - deltaY)) {
							this.setStageY(this.stage.getY() + deltaY);
						}

						this.setStageWidth(this.stage.getWidth() + deltaX);
					} else if (Cursor.SE_RESIZE.equals(cursor)) {
						this.setStageWidth(this.stage.getWidth() + deltaX);
						this.setStageHeight(this.stage.getHeight() + deltaY);
					} else if (Cursor.S_RESIZE.equals(cursor)) {
						this.setStageHeight(this.stage.getHeight() + deltaY);
					} else if (Cursor.W_RESIZE.equals(cursor)) {
						if (this.setStageWidth(this.stage.getWidth() - deltaX)) {
							this.stage.setX(this.stage.getX() + deltaX);
						}
					} else if (Cursor.SW_RESIZE.equals(cursor)) {
						if (this.setStageWidth(this.stage.getWidth() - deltaX)) {
							this.stage.setX(this.stage.getX() + deltaX);
						}

						this.setStageHeight(this.stage.getHeight() + deltaY);
					} else if (Cursor.NW_RESIZE.equals(cursor)) {
						if (this.setStageWidth(this.stage.getWidth() - deltaX)) {
							this.stage.setX(this.stage.getX() + deltaX);
						}

						if (this.setStageHeight(this.stage.getHeight() - deltaY)) {
							this.setStageY(this.stage.getY() + deltaY);
						}
					} else if (Cursor.N_RESIZE.equals(cursor)) {
						if (this.setStageHeight(this.stage.getHeight() - deltaY)) {
							this.setStageY(this.stage.getY() + deltaY);
						}
					} else {
						return;
					}
				}

				// Consumed in the filter, so nodes in the scene never see resize drags or the
				// releases that end them.
				mouseEvent.consume();
			}
		}
	}
}
