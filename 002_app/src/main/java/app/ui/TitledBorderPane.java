package app.ui;

import java.util.List;

import javafx.beans.InvalidationListener;
import javafx.scene.Node;
import javafx.scene.control.ComboBox;
import javafx.scene.control.Tab;
import javafx.scene.control.TabPane;
import javafx.scene.layout.BorderPane;
import javafx.scene.layout.GridPane;
import javafx.scene.layout.VBox;

/**
 * A settings tab of the study dialog: a border pane titled by a message key, with the JavaFX
 * control helpers. The dialog asks the tab whether it differs from the settings (isCloseable),
 * has it write the controls into the settings (onShown) and keep them as defaults (onHidden).
 * refresh runs whenever the pane's disabled state changes or one of its controls changes.
 */
public abstract class TitledBorderPane extends BorderPane implements Refreshable2 {
  private String title;
  private OverlayStage owner;

  protected TitledBorderPane(String titleKey) {
    title = getString(titleKey);
    disabledProperty().addListener((InvalidationListener) o -> refresh());
  }

  public final String getTitle() { return title; }

  /** The dialog the tab shows in; its stage hosts the tab's messages. */
  public final void setStudy(OverlayStage owner) { this.owner = owner; }

  @Override
  public final OverlayStage getOverlayStage() { return owner != null ? owner : Refreshable2.super.getOverlayStage(); }

  /** True when a control differs from the stored settings. */
  public abstract boolean isCloseable();

  /** Writes the controls' values into the settings. */
  public abstract void onShown();

  /** Keeps the controls' values as the defaults for new studies; a tab without defaults keeps nothing. */
  public void onHidden() {}

  /** Brings the controls' enabled states up to date. */
  public void refreshControls() {}
  @Override
  public void updateEnabledState() { refreshControls(); }
  /** A change of one of the tab's controls runs refresh. */
  @Override
  public void onInputChanged() { refresh(); }

  /** Updates the controls' states and lays the tab out again. */
  protected final void refreshContent() {
    refreshControls();
    requestLayout();
  }


  /** A tab pane with two fixed tabs, each holding its grid. */
  protected final TabPane createTabs(String title1, Node content1, String title2, Node content2) {
    TabPane tabs = new TabPane(new Tab(title1, content1), new Tab(title2, content2));
    tabs.setTabClosingPolicy(TabPane.TabClosingPolicy.UNAVAILABLE);
    return tabs;
  }

  protected final VBox createContentBox() {
    VBox box = createVBox();
    box.setPadding(uniformInsets(10));
    return box;
  }

  /** Lays the check boxes out top to bottom, starting a new column after every perColumn boxes. */
  protected final void layoutChecks(GridPane grid, List checks, int perColumn) {
    for (int i = 0; i < checks.size(); i++)
      grid.add((Node) checks.get(i), i / perColumn, i % perColumn);
  }
}
