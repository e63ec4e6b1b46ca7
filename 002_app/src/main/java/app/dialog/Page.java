package app.dialog;

import app.ui.Refreshable2;

import java.util.List;

import javafx.event.ActionEvent;
import javafx.event.EventHandler;
import javafx.geometry.Insets;
import javafx.scene.Node;
import javafx.scene.control.CheckBox;
import javafx.scene.control.ComboBox;
import javafx.scene.control.Label;
import javafx.scene.control.RadioButton;
import javafx.scene.control.TextField;
import javafx.scene.control.ToggleGroup;
import javafx.scene.layout.BorderPane;
import javafx.scene.layout.GridPane;
import javafx.scene.layout.HBox;

/**
 * One page of a SettingsDialog. Its controls are built by initialize() the first time the page is
 * shown; hasChanges() and deactivate() do nothing for a page never shown. Rows go into a two
 * column grid: a label, then the control.
 */
public abstract class Page extends BorderPane implements Refreshable2 {
  protected SettingsDialog dialog;
  private String title;
  private String message;
  protected GridPane grid;
  protected int rowIndex;
  private boolean initialized;
  private Node initialFocus;

  protected Page(SettingsDialog dialog, String title, String message) {
    this.dialog = dialog;
    this.title = title;
    this.message = message;
    grid = createGridPane();
    grid.setPadding(insets(10, 10, 10, 10));
  }

  protected Page(SettingsDialog dialog, String title) { this(dialog, title, null); }

  /** The page's title key, by which SettingsDialog.findPage and selectPage know it. */
  public final String getName() { return title; }

  public String getTitle() { return getString(title); }

  /** Builds the page on its first activation, then gives the focus to its initial control. */
  public void activate() {
    if (!initialized) {
      initialized = true;
      if (message != null && !message.isEmpty()) setTop(createTopLabel(message, 400));
      setCenter(grid);
      initialize();
      updateEnabledState();
    }
    if (initialFocus != null) focusNode(initialFocus);
  }

  public final boolean isInitialized() { return initialized; }

  /** Only a page that was shown can have changes. */
  public boolean hasChanges() { return initialized && checkChanges(); }

  /** Writes the page's values back, if it was shown. */
  public void deactivate() { if (initialized) onDeactivate(); }

  protected abstract void initialize();

  protected abstract boolean checkChanges();

  protected void onDeactivate() {}

  /** Called each time the page's tab is selected. */
  public void onShow() {}

  /** Called each time the page's tab is left. */
  public void onHide() {}

  /** Tells the dialog that a value of this page changed. */
  protected final void notifyChanged() {
    updateEnabledState();
    if (dialog != null) dialog.updateApplyState();
  }

  /** A control of this page reported a change (Refreshable2.notifyInputChanged). */
  @Override
  public void onInputChanged() { notifyChanged(); }

  protected final void setInitialFocus(Node node) { this.initialFocus = node; }

  /** A new grid for a block of controls, which the page then places as one of its rows. */
  public final GridPane getGrid() { return createGridPane(); }

  public final void addRow(Node... nodes) { grid.addRow(rowIndex++, nodes); }

  public final void addRow(String labelKey, Node node) { grid.addRow(rowIndex++, createLabel(labelKey), node); }

  public final void addLabeledRow(String labelKey, Node node) { addRow(labelKey, node); }

  /** Adds the node alone on a new row, spanning the given number of columns. */
  public final void addWideNode(Node node, int columns) { grid.add(node, 0, rowIndex++, columns, 1); }

  public final void addRow(Node node, int columns) { addWideNode(node, columns); }

  /** Pads the grid, returning the insets so they can be used elsewhere too. */
  /**
   * Lays two columns of labelled controls side by side from the next row on; the right column
   * stands gap pixels (scaled) right of the left one.
   */
  public final void addPairRows(List left, List right, int gap) {
    int rows = Math.max(left.size(), right.size());
    for (int i = 0; i < rows; i++) {
      if (i < left.size()) addPair((LabeledControl) left.get(i), 0, rowIndex + i, 0);
      if (i < right.size()) addPair((LabeledControl) right.get(i), 2, rowIndex + i, gap);
    }
    rowIndex += rows;
  }

  private void addPair(LabeledControl pair, int column, int row, int gap) {
    Node first = pair.getLabelKey() == null ? pair.getControl() : createLabel(pair.getLabelKey());
    if (pair.getLabelKey() == null) grid.add(first, column, row, 2, 1);
    else {
      grid.add(first, column, row);
      grid.add(pair.getControl(), column + 1, row);
    }
    if (gap > 0) GridPane.setMargin(first, new Insets(0, 0, 0, scale(gap)));
  }

  /** Lays the nodes out in two columns (down the first, then the second), gap pixels apart. */
  public final void addTwoColumns(List nodes, int gap) { addColumns(nodes, 2, gap); }

  public final void addThreeColumns(List nodes, int gap) { addColumns(nodes, 3, gap); }

  private void addColumns(List nodes, int columns, int gap) {
    int rows = (nodes.size() + columns - 1) / columns;
    for (int i = 0; i < nodes.size(); i++) {
      Node node = (Node) nodes.get(i);
      grid.add(node, i / rows, rowIndex + i % rows);
      if (i >= rows) GridPane.setMargin(node, new Insets(0, 0, 0, scale(gap)));
    }
    rowIndex += rows;
  }

  /**
   * Adds each node on a row of its own, indented by the given pixels; a grid of its own (from
   * getGrid) is then placed as the page's next row.
   */
  public final void addRows(GridPane grid, List nodes, int indent) {
    for (Object n : nodes) {
      grid.add((Node) n, 0, grid == this.grid ? rowIndex++ : grid.getRowCount());
      GridPane.setMargin((Node) n, new Insets(0, 0, 0, scale(indent)));
    }
    if (grid != this.grid) addWideNode(grid, 2);
  }

  public final void setRowSpacing(GridPane grid, int gap) { grid.setVgap(scale(gap)); }

  /** Shows the message of the key above the page. */
  public final void setHeader(String key) { setTop(createTopLabel(key, 400)); }

  protected final Insets setGridMargin(int top, int right, int bottom, int left) {
    Insets i = insets(top, right, bottom, left);
    grid.setPadding(i);
    return i;
  }

  protected final CheckBox createCheckBox(boolean selected) { return createOptionCheckBox("", selected); }

  /** A check box that reports its changes to the dialog. */
  protected final CheckBox createOptionCheckBox(String key, boolean selected) {
    return createCheckBox(key, selected, e -> notifyChanged());
  }

  protected final CheckBox createNamedCheckBox(String key, boolean selected) { return createOptionCheckBox(key, selected); }

  protected final RadioButton createRadioButton(String key, boolean selected, ToggleGroup group) {
    RadioButton b = new RadioButton(getString(key));
    b.setToggleGroup(group);
    b.setSelected(selected);
    return b;
  }

  protected final Label createUnitLabel(String key) { return createHintLabel(key); }

  protected final Label createHelpLabel(String key) { return createHintLabel(key); }

  /** A field that takes digits only (and a leading minus sign when negatives are allowed). */
  protected final TextField createIntField(int value, boolean allowNegative) {
    TextField field = createTextField(Integer.toString(value));
    field.textProperty().addListener((v, old, text) -> {
      if (!text.matches(allowNegative ? "-?\\d*" : "\\d*")) field.setText(old);
    });
    return field;
  }

  protected final HBox createSpacedRow(int spacing, Node... nodes) { return createHBox(spacing, nodes); }

  protected final HBox combineNodes(Node... nodes) { return createHBox(nodes); }
}
