/*
 * A tab header for TabBar made of a label and an optional close button, with a selected state that
 * drives how the close button looks. Clicking the tab selects it in the enclosing TabBar, and
 * subclasses override onClose, onContextMenu and getIcon to add behaviour.
 */
package com.melsanex.common.ui.fx;

import com.melsanex.common.ui.dock.CloseButton2;
import com.melsanex.common.ui.util.FXIcon;

import app.layout.Refreshable;
import app.layout.UiUtil;
import javafx.beans.property.BooleanProperty;
import javafx.geometry.Pos;
import javafx.scene.control.Label;
import javafx.scene.input.ContextMenuEvent;
import javafx.scene.layout.HBox;

public class Tab2 extends HBox implements Refreshable {
   protected Object data;
   protected Label label;
   private CloseButton2 closeButton;

   private BooleanProperty selectedProperty = new PseudoClassBooleanProperty(false, "selected", this);

	public Tab2(String title) {
      this.getStyleClass().add("tab");
      this.setAlignment(Pos.CENTER);
      label = new Label();
      label.setText(title);
      this.setOnContextMenuRequested(e -> onContextMenu(e));
      this.setOnMouseClicked(e -> {
         // Clicks on the close button do not select the tab; the button's own action calls
         // onClose.
         if (e.getTarget()==closeButton) return;
         this.getTabBar().setSelectedTab(this);
      });
      label.setFocusTraversable(false);
      closeButton = new CloseButton2();
      closeButton.setFocusTraversable(false);
      closeButton.setOnAction(e -> {
            onClose();
         }
      );
      // The close button's active state follows the tab's selection, and its focused state follows
      // hovering over the tab.
      closeButton.activeProperty().bind(selectedProperty);
      closeButton.dockFocusedProperty().bind(this.hoverProperty());
	}

   public final double getTabWidth() {
      // When the layout gives no positive preferred width, this estimates one: a base of 23, plus
      // 16 scaled for the close button, plus the floored text width, plus 20 scaled for a graphic.
      double width = this.prefWidth(-1);
      if (width > 0) return width;
      width = 23;
      if (this.getChildren().contains(closeButton))
         width += UiUtil.scale(16);
      width += Math.floor(UiUtil.textWidth(label.getText(), label.getFont()));
      if (label.getGraphic()!=null)
         width += UiUtil.scale(20);
      return width;
   }

   protected void onClose() {
   }

   public void setCloseable(boolean closeable) {
      // Rebuilds the children so the close button is present only when the tab is closeable;
      // getTabWidth checks that membership.
      if (closeable)
         this.getChildren().setAll(label, closeButton);
      else
         this.getChildren().setAll(label);
   }

   public FXIcon getIcon() {
      return null;
   }

   public final String getTitle() {
      return label.getText();
   }

   public final void setTitle(String title) {
      label.setText(title);
   }

   public final void setSelected(boolean selected) {
      selectedProperty.set(selected);
   }

   public final boolean isSelected() {
      return selectedProperty.get();
   }

   protected void onContextMenu(ContextMenuEvent e) {}

   public final TabBar getTabBar() {
      return UiUtil.findAncestorOfSkin(this, TabBar.class);
   }

   public final Object getData() {
      return data;
   }

   @Override
   public final void refresh() {
      // Refreshing drops only the attached data object, which findTab matches by identity.
      data = null;
   }
}
