/*
 * Custom JavaFX title bar for a stage, with an icon, a label bound to the stage title, optional
 * minimize and maximize buttons, and a close button. Dragging moves the stage using offsets shared
 * by the mouse handlers, double-clicking the title toggles maximize, and releasing near a screen's
 * top edge maximizes the stage. Dragging a maximized stage restores it and uses an AWT Robot to
 * put the cursor back over the bar.
 */
package app.ui;

import app.api.ImageCache;
import app.layout.UiUtil;
import com.melsanex.common.CommonUtils;
import com.melsanex.platform.common.Enums.Icon;

import java.awt.Robot;

import javafx.geometry.Insets;
import javafx.geometry.Pos;
import javafx.geometry.Rectangle2D;
import javafx.scene.control.Button;
import javafx.scene.control.Label;
import javafx.scene.image.Image;
import javafx.scene.image.ImageView;
import javafx.scene.input.MouseButton;
import javafx.scene.input.MouseEvent;
import javafx.scene.layout.HBox;
import javafx.scene.layout.Priority;
import javafx.scene.text.TextAlignment;
import javafx.stage.Screen;
import javafx.stage.Stage;

public final class TitleBar extends HBox implements Refreshable2 {

    /**
     * Stage position minus cursor screen position at the press; for example, a stage at x 100
     * pressed at 150 gives -50, so moving the cursor to 300 places the stage at 250.
     */
    private double dragOffsetX = 0;
    private double dragOffsetY = 0;
    /**
     * True between a press and its release; a drag that arrives while this is false is handled as
     * a press first and does not move the stage.
     */
    private boolean dragging = false;
    private Stage stage;
    private Button maximizeButton;
    private Button minimizeButton;
    private Button closeButton;
    private ImageView iconView;
    private Label titleLabel;
    /**
     * Only the constructor argument clears it; it guards double-click maximizing and the restore
     * on drag.
     */
    private boolean maximizable = true;

    public TitleBar(Stage stage, boolean minimizable, boolean maximizable) {
        this.stage = stage;
        if (!maximizable) {
            this.maximizable = false;
        }

        closeButton = createButton(Icon.CLOSE, (e) -> {
            stage.close();
        });
        closeButton.setFocusTraversable(false);
        closeButton.getStyleClass().add("title-button");
        maximizeButton = createIconButton(Icon.MAXIMIZE);
        maximizeButton.setFocusTraversable(false);
        maximizeButton.getStyleClass().add("title-button");
        // On Mac the button toggles full screen instead of the maximized state; the listeners
        // below swap the icon between restore and maximize for either property.
        maximizeButton.setOnAction((e) -> {
            if (CommonUtils.isMac()) {
                stage.setFullScreen(!stage.isFullScreen());
            }
            else {
                stage.setMaximized(!stage.isMaximized());
            }
        });
        maximizeButton.setGraphic(stage.isMaximized() ? Icon.RESTORE.get() : Icon.MAXIMIZE.get());
        stage.maximizedProperty().addListener((observable, oldValue, newValue) -> {
            maximizeButton.setGraphic(newValue ? Icon.RESTORE.get() : Icon.MAXIMIZE.get());
        });
        stage.fullScreenProperty().addListener((observable, oldValue, newValue) -> {
            maximizeButton.setGraphic(newValue ? Icon.RESTORE.get() : Icon.MAXIMIZE.get());
        });

        minimizeButton = createButton(Icon.MINIMIZE, (e) -> {
            stage.setIconified(true);
        });
        minimizeButton.getStyleClass().addAll("title-button");
        minimizeButton.setFocusTraversable(false);

        titleLabel = new Label(stage.getTitle());
        titleLabel.setMaxWidth(Double.POSITIVE_INFINITY);
        titleLabel.setMaxHeight(Double.POSITIVE_INFINITY);
        titleLabel.textProperty().bind(stage.titleProperty());
        titleLabel.setTextAlignment(TextAlignment.CENTER);
        titleLabel.setAlignment(Pos.CENTER);
        titleLabel.getStyleClass().addAll("title-label");

        // Falls back to a bundled image when the stage has no icons; later icon changes replace it
        // only when the list is non-empty.
        Image iconImage = CommonUtils.isEmpty(stage.getIcons()) ? ImageCache.loadFxImage("images/mwave_icon_small.png") : stage.getIcons().get(0);
        iconView = new ImageView(iconImage);
        onIconsChanged(stage.getIcons(), () -> {
            if (CommonUtils.isEmpty(stage.getIcons())) {
                return;
            }
            iconView.setImage(stage.getIcons().get(0));
        });
        this.heightProperty().addListener((observable) -> {
            // Centres the icon vertically: a 30-pixel bar with a 16-pixel image gives floor(14 /
            // 2) = 7 above and below.
            double m = Math.floor((this.getHeight() - iconView.getImage().getHeight()) / 2);
            HBox.setMargin(iconView, new Insets(m, UiUtil.smallGap(), m, UiUtil.smallGap()));
        });
        HBox.setMargin(iconView, UiUtil.insets(2, 5, 2, 5));
        HBox.setHgrow(titleLabel, Priority.ALWAYS);

        getChildren().addAll(iconView, titleLabel);
        if (minimizable) {
            getChildren().add(minimizeButton);
        }
        if (maximizable) {
            getChildren().add(maximizeButton);
        }
        getChildren().add(closeButton);

        setOnMousePressed((e) -> onPress(e));
        setOnMouseReleased((e) -> onRelease(e));
        setOnMouseDragged((e) -> onDrag(e));
        setOnMouseDragReleased((e) -> onDragRelease(e));
        // The label gets the same handlers; each one consumes its event, so the bar does not
        // handle a press on the label a second time.
        titleLabel.setOnMousePressed((e) -> onPress(e));
        titleLabel.setOnMouseDragged((e) -> onDrag(e));
        titleLabel.setOnMouseDragReleased((e) -> onDragRelease(e));
        titleLabel.setOnMouseReleased((e) -> onRelease(e));
        titleLabel.setOnMouseClicked((e) -> {
            // Only primary double-clicks count; onPress ignored the second press, and dragging is
            // cleared so the next drag re-arms through onPress.
            if (e.getButton().equals(MouseButton.PRIMARY)) {
                if (e.getClickCount() == 2) {
                    if (this.maximizable) {
                        stage.setMaximized(!stage.isMaximized());
                        dragging = false;
                        e.consume();
                    }
                }
            }
        });
    }

    private void onPress(MouseEvent e) {
        // Presses that are part of a multi-click are skipped, so a double-click neither starts a
        // drag nor resets the offsets.
        if (e.getClickCount() > 1) {
            return;
        }
        dragOffsetX = stage.getX() - e.getScreenX();
        dragOffsetY = stage.getY() - e.getScreenY();
        dragging = true;
        e.consume();
    }

    private void onDragRelease(MouseEvent e) {
        dragging = false;
        // A release less than smallGap from the top of the screen under the cursor snaps the
        // stage, maximized, to that screen's top-left corner.
        if (maximizeIfAtTopEdge(e)) {
            stage.setMaximized(true);
        }
        e.consume();
    }

    private void onRelease(MouseEvent e) {
        if (e.getClickCount() > 1) {
            return;
        }
        dragging = false;
        if (maximizeIfAtTopEdge(e)) {
            stage.setMaximized(true);
        }
        e.consume();
    }

    private void onDrag(MouseEvent e) {
        if (!dragging) {
            onPress(e);
            return;
        }
        // If maximized, restore back to normal size and reposition
        if (maximizable && stage.isMaximized()) {
            // Restores the stage unless the cursor is still at the top edge, then moves the cursor
            // to the horizontal centre of the restored stage, smallGap below the bar's middle (x
            // 200 with width 600 gives 500), and recomputes the offsets from there.
            if (!maximizeIfAtTopEdge(e)) {
                stage.setMaximized(false);
                try {
                    Robot robot = new Robot();
                    double height = getHeight();
                    // Place the mouse at the center of the title bar and move the window so that mouse is at the curser of the header
                    int resetX = (int)(this.stage.getX()+stage.getWidth()/2);
                    int resetY = (int)(this.stage.getY()+height/2) + UiUtil.smallGap();
                    robot.mouseMove(resetX, resetY);
                    dragOffsetX = stage.getX() - resetX;
                    dragOffsetY = stage.getY() - resetY;
                } catch (Exception e1) {
                    e1.printStackTrace();
                }
            }
        }
        stage.setX(e.getScreenX() + dragOffsetX);
        stage.setY(e.getScreenY() + dragOffsetY);
        e.consume();
    }

    private boolean maximizeIfAtTopEdge(MouseEvent e) {
        // Checks only the screens that overlap the stage and contain the cursor; a screen counts
        // as top edge when the cursor is less than smallGap from its top.
        for (Screen screen : Screen.getScreensForRectangle(new Rectangle2D(stage.getX(), stage.getY(), stage.getWidth(), stage.getHeight()))) {
            Rectangle2D screenBounds = screen.getBounds();
            if (screenBounds.contains(e.getScreenX(), e.getScreenY())) {
                if (Math.abs(screenBounds.getMinY() - e.getScreenY()) < UiUtil.smallGap()) {
                    stage.setMaximized(true);
                    // Place on screen upper left
                    stage.setX(screenBounds.getMinX());
                    stage.setY(screenBounds.getMinY());
                    return true;
                }
            }
        }
        return false;
    }
}
