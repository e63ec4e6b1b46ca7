/*
 * JavaFX dialog for naming a new or existing page and choosing its page type and dock layout. Each
 * supported PageType becomes one dock tab, and each tab holds a toggle button for every layout of
 * that type. OK stays disabled until the name has text, the validators report no errors and a
 * layout has been picked. The reset path sets confirmed and closes the dialog. Callers read
 * getPageName, getSelectedPageType, getSelectedLayout and isConfirmed after it closes.
 */
package app.instrument;

import app.layout.UiUtil;
import app.ui.ValidatedDialog;
import com.melsanex.common.CommonUtils;
import com.melsanex.common.ui.dock.DockPage;
import com.melsanex.common.ui.dock.DockStationFX;
import com.melsanex.platform.common.Enums.DockLayout;
import com.melsanex.platform.common.Enums.Icon;
import com.melsanex.platform.common.Enums.PageType;
import com.melsanex.platform.common.Messages;
import com.melsanex.platform.ui.console.ConsoleFrame;
import com.melsanex.platform.ui.console.dock.FxPage;

import java.util.ArrayList;
import java.util.List;

import javafx.scene.Node;
import javafx.scene.control.Button;
import javafx.scene.control.ScrollPane;
import javafx.scene.control.TextField;
import javafx.scene.control.ToggleButton;
import javafx.scene.control.ToggleGroup;
import javafx.scene.image.ImageView;
import javafx.scene.input.KeyCode;
import javafx.scene.layout.TilePane;
import javafx.scene.layout.VBox;
import javafx.stage.Stage;

public final class PageEditDialog2 extends ValidatedDialog
{
  private TextField nameField = new TextField();

  private DockStationFX dockPane;

  /**
   * Null until a layout button is picked; while it is null, OK stays disabled.
   */
  private DockLayout selectedLayout;

  private Button resetButton = new Button(Messages.getString("BTN_RESET_LAYOUT"));

  /**
   * Set only by the confirmed reset, never by OK.
   */
  private boolean confirmed = false;

  public PageEditDialog2(Stage stage, FxPage page)
  {
    super(stage);
    setTitle(Messages.getString(page == null ? "TITLE_NEW_PAGE" : "TITLE_EDIT_PAGE"));
    setIcon(Icon.LAYOUT);
    setTopLabel(page == null ? "MSG_NEW_PAGE" : "MSG_EDIT_PAGE", 700);
    createOkButton();
    // Reset is offered only when editing an existing page whose parent is a ConsoleFrame.
    if ((page != null) && ((getOwner() instanceof ConsoleFrame)))
      addButtons(new Button[] { okButton, resetButton, createCancelButton() });
    else
      addButtons(new Button[] { okButton, createCancelButton() });

    nameField.setPromptText(Messages.getString("LBL_ENTER_PAGE_NAME"));
    nameField.setPrefWidth(UiUtil.scale(350));
    requireField(nameField);
    // The duplicate-name check runs only when the stage is a ConsoleFrame.
    if ((stage instanceof ConsoleFrame))
    {
      List pageNames = new ArrayList();
      for (DockPage dockPage : ((ConsoleFrame)stage).getDockPane().getPages())
        pageNames.add(dockPage.getTitle());

      // Drops the edited page's own title so that keeping it is allowed. With pages "A" and "B"
      // and "B" being edited, the list becomes ["A"]: "B" passes and "A" is rejected. remove drops
      // only the first match.
      if (page != null)
        pageNames.remove(page.getTitle());

      addUniqueValidation(nameField, pageNames, Messages.getString("MSG_PAGE_EXISTS"));
    }

    if (page != null)
      nameField.setText(page.getTitle());

    dockPane = new DockStationFX();
    dockPane.disableMinimize(false);
    dockPane.disableRestore(false);
    dockPane.disableClose(false);
    dockPane.disableMaximize(false);
    dockPane.setClosableTabs(true);
    dockPane.setActive(true);
    dockPane.setPrefSize(UiUtil.scale(900), UiUtil.scale(470));
    VBox.setMargin(dockPane, UiUtil.insets(10, 0, 0, 0));

    ToggleGroup group = new ToggleGroup();
    // Defaults to the first type's tab; for an existing page, the tab matching its type replaces
    // it.
    FxPageTypeDock selectedDock = null;
    for (PageType type : PageType.getSupportedTypes())
    {
      TilePane tilePane = new TilePane(5.0D, 5.0D);
      ScrollPane scrollPane = new ScrollPane(tilePane);
      scrollPane.setFitToWidth(true);
      final FxPageTypeDock dock = new FxPageTypeDock(type, scrollPane);
      dockPane.addDockable(dock);
      if (selectedDock == null)
        selectedDock = dock;
      if ((page != null) && (page.getPageType() == type))
        selectedDock = dock;

      for (final DockLayout layout : type.getLayouts())
      {
        ToggleButton button = new ToggleButton("", new ImageView(layout.getFXImage()));
        // One ToggleGroup spans every tab, so at most one layout is selected across all page
        // types.
        button.setToggleGroup(group);
        button.setOnAction(event ->
        {
          // The action also fires on deselection; only a selection is recorded, so deselecting
          // leaves the previous layout in place.
          if (button.isSelected())
          {
            selectedLayout = layout;
            updateOkState();
          }
        });
        button.setOnMouseClicked(event ->
        {
          if (UiUtil.isDoubleClick(event))
          {
            selectedLayout = layout;
            updateOkState();
            // fire() does nothing while OK is disabled, so a double-click accepts only when the
            // other OK conditions already hold.
            okButton.fire();
          }
        });
        tilePane.getChildren().add(button);
      }
    }
    dockPane.setSelectedDockable(selectedDock);

    // Asks for confirmation first. On confirm it locks all buttons, marks the dialog confirmed and
    // closes it.
    resetButton.setOnAction(event -> showConfirm("TITLE_RESET_CONSOLE_LAYOUT", "MSG_RESET_CONSOLE_LAYOUT", confirmEvent ->
    {
      setButtonsEnabled(false);
      confirmed = true;
      close();
    }));
    nameField.setOnKeyReleased(event ->
    {
      if (event.getCode().equals(KeyCode.ENTER))
        okButton.fire();
      updateOkState();
    });
    UiUtil.bindEnterToControls(okButton, new Button[] { resetButton });
    setContent(createVBox(createRow(new Node[] { createFieldLabel("LBL_PAGE_NAME"), nameField }), dockPane));
    nameField.requestFocus();
    updateOkState();
  }

  public final boolean isConfirmed()
  {
    return confirmed;
  }
  public final DockLayout getSelectedLayout() {
    return selectedLayout;
  }
  public final String getPageName() {
    // Trimmed, so a name of only spaces counts as having no text in updateOkState.
    return CommonUtils.trimText(nameField.getText()); }

  public final PageType getSelectedPageType() {
    FxPageTypeDock selectedDock = (FxPageTypeDock)dockPane.getSelectedDockable();
    // Returns null when the dock has no selected tab.
    if (selectedDock == null)
      return null;
    return selectedDock.pageType;
  }

  @Override
  public final void updateOkState()
  {
    okButton.setDisable((!CommonUtils.hasText(getPageName())) || (hasErrors()) || (selectedLayout == null));
  }

  private void setButtonsEnabled(boolean enabled)
  {
    okButton.setDisable(!enabled);
    resetButton.setDisable(!enabled);
    // Cancel may not exist, hence the null check.
    if (cancelButton != null) cancelButton.setDisable(!enabled);
  }
}
