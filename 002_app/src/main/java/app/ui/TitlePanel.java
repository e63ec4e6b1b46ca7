/*
 * A collapsible JavaFX panel: a header row holding a bold title, a fill region and a toolbar sits
 * on top, and the content node fills the centre only while openProperty is true. The hide button
 * and a double-click on the header both flip openProperty, and two listeners on it swap the button
 * icon and set or clear the centre. Subclasses add header buttons through createExtraButtons,
 * which the constructor calls, and set the protected content field.
 */
package app.ui;

import com.melsanex.common.CommonErrors;
import com.melsanex.common.ui.fx.PseudoClassBooleanProperty;
import com.melsanex.platform.common.Enums.Icon;

import java.util.ArrayList;
import java.util.List;

import javafx.beans.property.BooleanProperty;
import javafx.scene.Node;
import javafx.scene.control.Button;
import javafx.scene.control.Label;
import javafx.scene.control.ToolBar;
import javafx.scene.input.MouseEvent;
import javafx.scene.layout.BorderPane;
import javafx.scene.layout.HBox;

import app.layout.UiUtil;

public class TitlePanel extends BorderPane implements Refreshable2 {
  protected Node content;
  private HBox header;
  private Label titleLabel;
  private ToolBar toolBar;
  private BooleanProperty openProperty = new PseudoClassBooleanProperty(false, "open", this);

  public TitlePanel(String title) {
    getStyleClass().add("title-panel");

    titleLabel = createTitleLabel(title);
    titleLabel.getStyleClass().add("label-bold");
    titleLabel.setPadding(insets(0, 0, 1, 6));

    // Listeners fire only on changes, so the panel starts closed with the HIDE icon and an empty
    // centre. content is read at the moment the panel opens, so a new content shows only on the
    // next opening.
    Button hideButton = createButton(Icon.HIDE, CommonErrors.getString("TIP_SHOW_HIDE"), e -> openProperty.setValue(!openProperty.get()));
    openProperty.addListener((obs, ov, nv) -> hideButton.setGraphic(openProperty.get() ? Icon.SHOW.get() : Icon.HIDE.get()));
    openProperty.addListener((obs, ov, nv) -> setCenter(openProperty.get() ? content : null));

    toolBar = new ToolBar();
    // The returned list must be mutable because hideButton is appended, which keeps it last in the
    // toolbar.
    List buttons = createExtraButtons();
    buttons.add(hideButton);

    toolBar.getItems().setAll(buttons);
    toolBar.setPadding(insets(0, 0, 1, 6));

    header = new HBox(titleLabel, UiUtil.createFillRegion(), toolBar);
    header.getStyleClass().add("title-area");
    setTop(header);

    // A double-click anywhere on the header, the title included, toggles the panel.
    header.addEventHandler(MouseEvent.MOUSE_CLICKED, e -> {
      if (UiUtil.isDoubleClick(e)) openProperty.setValue(!openProperty.get());
    });
  }

  @Override
  public void refresh() {
  }

  protected List createExtraButtons() {
    return new ArrayList();
  }

  public final void setOpen(boolean open) {
    openProperty.set(open);
  }
}
