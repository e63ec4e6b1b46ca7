package app.ui;

import app.layout.UiUtil;

import com.melsanex.common.ui.util.FXIcon;
import com.melsanex.platform.common.Messages;
import com.melsanex.platform.ui.component.WarningMessagePane;
import actions.ActionDescriptor2;
import app.columns.ColumnConfig;
import app.format.ColumnBuilder;
import java.util.List;
import javax.swing.SwingConstants;

import java.util.Collection;
import java.util.function.Predicate;

import javafx.collections.ObservableList;
import javafx.event.ActionEvent;
import javafx.event.EventHandler;
import javafx.geometry.Insets;
import javafx.geometry.Pos;
import javafx.scene.Node;
import javafx.scene.control.Button;
import javafx.scene.control.CheckBox;
import javafx.scene.control.CheckMenuItem;
import javafx.scene.control.ComboBox;
import javafx.scene.control.Control;
import javafx.scene.control.Label;
import javafx.scene.control.ListView;
import javafx.scene.control.Menu;
import javafx.scene.control.MenuItem;
import javafx.scene.control.SelectionMode;
import javafx.scene.control.Spinner;
import javafx.scene.control.Tab;
import javafx.scene.control.TableView;
import javafx.scene.control.TextField;
import javafx.scene.control.TextFormatter;
import javafx.scene.control.ToolBar;
import javafx.scene.control.Tooltip;
import javafx.scene.layout.Background;
import javafx.scene.layout.BackgroundFill;
import javafx.scene.layout.GridPane;
import javafx.scene.layout.HBox;
import javafx.scene.layout.Priority;
import javafx.scene.layout.Region;
import javafx.scene.layout.VBox;
import javafx.scene.paint.Color;
import javafx.scene.text.Text;
import javafx.scene.text.TextFlow;
import javafx.scene.web.WebView;
import javafx.stage.Window;

/**
 * A JavaFX part that can be refreshed, with the factory helpers its controls are built with.
 * Text arguments are message keys; a key without a message shows as given.
 */
public interface Refreshable2 {
  default void refresh() {}
  default void dispose() {}
  /** Brings the enabled states of the part's controls up to date. */
  default void updateEnabledState() {}
  /** Releases the part's bindings to its model. */
  default void unbind() {}
  /** Loads what the part shows for its current address or input. */
  default void onNavigate() {}
  /** Called when something this part shows was invalidated. */
  default void invalidate() { refresh(); }

  // Validation, kept by the form that owns the fields; a part without one accepts everything.
  default void requireField(Control field) {}
  default void addValidation(Control field, Predicate predicate, String messageKey, boolean required) {}
  default void addValidation(Control field, Predicate predicate, String messageKey) { addValidation(field, predicate, messageKey, false); }
  default boolean hasErrors() { return false; }
  default void notifyListeners() {}
  default void updateOkState() {}
  default void clickOk() {}
  default void clickCancel() {}

  default String getString(String key, Object... params) { return Messages.getString(key, params); }
  default String localize(String key, Object... params) { return Messages.getString(key, params); }
  default String translate(String key, Object... params) { return Messages.getString(key, params); }
  default String getMessage(String key, Object... params) { return Messages.getString(key, params); }

  default int scale(int px) { return UiUtil.scale(px); }
  default int scaled(int px) { return UiUtil.scale(px); }
  default Insets insets(int top, int right, int bottom, int left) { return UiUtil.insets(top, right, bottom, left); }
  default Insets createInsets(int top, int right, int bottom, int left) { return UiUtil.insets(top, right, bottom, left); }
  default Insets paddingInsets(int top, int right, int bottom, int left) { return UiUtil.insets(top, right, bottom, left); }
  default Insets uniformInsets(int size) { return UiUtil.uniformInsets(size); }
  default Insets createPadding(int size) { return UiUtil.uniformInsets(size); }
  default int spacing() { return UiUtil.smallGap(); }
  default int defaultSpacing() { return UiUtil.smallGap(); }
  default int getDefaultSpacing() { return UiUtil.smallGap(); }
  default int mediumGap() { return UiUtil.mediumGap(); }

  default Label createLabel(String key) { return new Label(getString(key)); }
  /** A label with the given style class (label-field, label-hint, label-caption, label-header...). */
  private Label styled(String key, String style) {
    Label l = createLabel(key);
    l.getStyleClass().add(style);
    return l;
  }
  default Label createFieldLabel(String key) { return styled(key, "label-field"); }
  default Label createHintLabel(String key) { return styled(key, "label-hint"); }
  default Label createCaptionLabel(String key) { return styled(key, "label-caption"); }
  default Label createHeaderLabel(String key) { return styled(key, "label-header"); }
  default Label createGroupLabel(String key) { return styled(key, "label-group"); }
  default Label createTitleLabel(String key) { return UiUtil.createTitleLabel(getString(key)); }
  default Label createHeader(String key) { return UiUtil.createTitleLabel(getString(key)); }
  /** A message that wraps at the given width. */
  default Label createMessage(String key, int width) {
    Label l = createLabel(key);
    l.setWrapText(true);
    l.setPrefWidth(scale(width));
    return l;
  }
  default Label createTopLabel(String key, int width) { return createMessage(key, width); }
  default Label createMessageText(String key, int width) { return createMessage(key, width); }
  default Label createWelcomeText(String key, int width) { return createMessage(key, width); }
  default TextFlow createMessagePane(String key, int width) { return createTextPane(key, width); }
  default Label createDescription(String key, int width) { return createMessage(key, width); }
  default Label createHint(String key) { return createHintLabel(key); }
  default TextFlow createTextPane(String key, int width) {
    TextFlow flow = new TextFlow(new Text(getString(key)));
    flow.setPrefWidth(scale(width));
    return flow;
  }

  default Region createSpacer(int width) { return createHorizontalSpacer(width); }
  default Region createHorizontalSpacer(int width) {
    Region r = new Region();
    r.setMinWidth(scale(width));
    r.setPrefWidth(scale(width));
    return r;
  }
  default Region createVerticalSpacer(int height) {
    Region r = new Region();
    r.setMinHeight(scale(height));
    r.setPrefHeight(scale(height));
    return r;
  }

  default CheckBox createCheckBox(String key, boolean selected) {
    CheckBox box = UiUtil.createCheckBox(getString(key), selected);
    return reportChanges(box, box.selectedProperty());
  }
  default CheckBox createCheckBox(String key) { return createCheckBox(key, false); }
  default CheckBox createLocalizedCheckBox(String key, boolean selected) { return createCheckBox(key, selected); }
  default CheckBox createActionCheckBox(String key, EventHandler<ActionEvent> action) {
    CheckBox box = createCheckBox(key, false);
    box.setOnAction(action);
    return box;
  }

  default Spinner createSpinner(int value, int min, int max, int step) { return reportChanges(UiUtil.createSpinner(value, min, max, step)); }
  default Spinner createIntSpinner(int value, int min, int max, int step) { return reportChanges(UiUtil.createSpinner(value, min, max, step)); }
  default Spinner createDoubleSpinner(double value, double min, double max, double step) { return reportChanges(UiUtil.createSpinner(value, min, max, step)); }
  /** A spinner for a value of the graph: by the instrument's tick when the graph has one. */
  default Spinner createSpinner(app.chart.Graph graph, double value) {
    if (graph != null && graph.getAlertInstrument() != null) return reportChanges(com.melsanex.platform.common.ComponentFactory.createSpinner(graph.getAlertInstrument(), (float) value));
    return createDoubleSpinner(value, -999999, 999999, 0.01);
  }

  /** A price spinner stepping by the instrument's tick; without an instrument, by 0.01. */
  default Spinner createPriceSpinner(com.melsanex.platform.databean.MWInstrument instr, double value) {
    if (instr != null) return reportChanges(com.melsanex.platform.common.ComponentFactory.createSpinner(instr, (float) value));
    return createDoubleSpinner(value, -999999, 999999, 0.01);
  }

  default Button buildButton(String key, boolean isDefault, EventHandler action) {
    Button b = new Button(getString(key));
    b.setDefaultButton(isDefault);
    if (action != null) b.setOnAction(action);
    return b;
  }
  default Button createButton(String key) { return buildButton(key, false, null); }
  default Button createButton(String key, EventHandler action) { return buildButton(key, false, action); }
  default Button createIconButton(FXIcon icon) { return createIconButton(icon, null); }
  default Button createIconButton(FXIcon icon, EventHandler action) {
    Button b = new Button(null, icon.get());
    if (action != null) b.setOnAction(action);
    return b;
  }
  default Button createButton(FXIcon icon, EventHandler action) { return createIconButton(icon, action); }
  /** A button with the key's text and the graphic before it. */
  default Button createButton(String key, Node graphic, EventHandler action) {
    Button b = buildButton(key, false, action);
    b.setGraphic(graphic);
    return b;
  }
  default Button createButton(FXIcon icon, String tipKey, EventHandler action) {
    Button b = createIconButton(icon, action);
    b.setTooltip(new Tooltip(getString(tipKey)));
    return b;
  }

  default FXColorMenuButton createColorPicker(java.awt.Color color) { return createColorButton(UiUtil.toFxColor(color)); }
  default FXColorMenuButton createColorButton(java.awt.Color color) { return createColorPicker(color); }
  default FXColorMenuButton createColorButton(Color color) {
    FXColorMenuButton button = new FXColorMenuButton(color);
    return reportChanges(button, button.colorPropertyValue());
  }
  default LineWidthMenuButton createLineWidthButton(float width) {
    LineWidthMenuButton button = new LineWidthMenuButton(width);
    return reportChanges(button, button.lineWidthProperty());
  }
  default LineDashMenuButton createLineDashButton(float[] dash) {
    LineDashMenuButton button = new LineDashMenuButton(dash);
    return reportChanges(button, button.dashPatternProperty());
  }
  default FontPickerBox createFontPicker(java.awt.Font font) { return reportChanges(new FontPickerBox(UiUtil.toFxFont(font))); }
  default FontPickerBox createFontPicker(java.awt.Font font, java.awt.Color color) { return reportChanges(new FontPickerBox(font, color)); }
  /**
   * The controls above (and check boxes, spinners, text fields and the combo boxes that follow their value) report
   * each change of their value through notifyInputChanged once they stand in a showing window: a form
   * being built or filled in reports nothing.
   */
  private <T extends Node> T reportChanges(T control, javafx.beans.value.ObservableValue<?> value) {
    value.addListener((v, old, now) -> {
      Window window = control.getScene() == null ? null : control.getScene().getWindow();
      if (window != null && window.isShowing()) notifyInputChanged();
    });
    return control;
  }
  private Spinner reportChanges(Spinner spinner) { return reportChanges(spinner, spinner.valueProperty()); }
  /** The font picker reports the user's choices only. */
  private FontPickerBox reportChanges(FontPickerBox picker) {
    picker.addChangeListener(changed -> notifyInputChanged());
    return picker;
  }

  default TextField createTextField(String text) {
    TextField field = new TextField(text == null ? "" : text);
    return reportChanges(field, field.textProperty());
  }
  /** A text field showing the value; a required one is validated as such. */
  default TextField createTextField(Object value, boolean required) {
    TextField field = createTextField(value == null ? "" : String.valueOf(value));
    if (required) requireField(field);
    return field;
  }
  default TextField createTextField(Object value, int width, boolean required) {
    TextField field = createTextField(value, required);
    field.setPrefWidth(scale(width));
    return field;
  }
  /** A text field that takes only a signed decimal number. */
  default TextField createNumberField(Object value, boolean required) {
    TextField field = createTextField(value, required);
    field.setTextFormatter(new TextFormatter<>(c -> c.getControlNewText().matches("-?\\d*\\.?\\d*") ? c : null));
    return field;
  }
  default WebView createWebView() { return new WebView(); }
  default Background createBackground(Color color) { return new Background(new BackgroundFill(color, null, null)); }

  default ComboBox createComboBox() { return new ComboBox(); }
  /** A combo box of the items; every change of its value runs updateEnabledState, and is reported. */
  default ComboBox createComboBox(Object[] items, Object selected) { return followValue(UiUtil.createComboBox(items, selected)); }
  default ComboBox createComboBox(Collection items, Object selected) { return followValue(UiUtil.createComboBox(items, selected)); }
  private ComboBox followValue(ComboBox box) {
    box.valueProperty().addListener((v, old, value) -> updateEnabledState());
    return reportChanges(box, box.valueProperty());
  }
  default ComboBox createComboBoxFromArray(Object[] items, Object selected) { return UiUtil.createComboBox(items, selected); }
  default TimeZonePicker createTimeZonePicker(java.util.TimeZone zone) { return new TimeZonePicker(zone); }

  /** A combo box of sound files offering the recently used files, each shown by its name. */
  default ComboBox createSoundFileField(java.io.File file) {
    ComboBox box = new ComboBox();
    for (Object f : com.melsanex.platform.common.ChartDefaults.getRecentFiles())
      if (f instanceof java.io.File && !box.getItems().contains(f)) box.getItems().add(f);
    box.setConverter(new javafx.util.StringConverter() {
      @Override public String toString(Object f) { return f == null ? "" : ((java.io.File) f).getName(); }
      @Override public Object fromString(String s) { return s == null || s.isEmpty() ? null : new java.io.File(s); }
    });
    setSoundFile(box, file);
    return reportChanges(box, box.valueProperty());
  }
  default ComboBox createSoundFileControl(java.io.File file) { return createSoundFileField(file); }
  default java.io.File getSoundFile(Control field) { return (java.io.File) ((ComboBox) field).getValue(); }
  default void setSoundFile(Control field, java.io.File file) {
    ComboBox box = (ComboBox) field;
    if (file != null && !box.getItems().contains(file)) box.getItems().add(0, file);
    box.setValue(file);
  }
  /** Lets the user pick a sound file, starting in the folder of the given one; null when cancelled. */
  default java.io.File askPath(java.io.File current) {
    javafx.stage.FileChooser chooser = new javafx.stage.FileChooser();
    if (current != null && current.getParentFile() != null && current.getParentFile().isDirectory())
      chooser.setInitialDirectory(current.getParentFile());
    chooser.getExtensionFilters().add(new javafx.stage.FileChooser.ExtensionFilter(getString("LBL_SOUND_FILES"), "*.wav", "*.au", "*.aif", "*.aiff", "*.mp3"));
    return chooser.showOpenDialog(getOverlayStage());
  }
  default java.io.File browseFile(java.io.File current) { return askPath(current); }
  default ComboBox createCombo(Object[] items, Object selected) { return UiUtil.createComboBox(items, selected); }
  default ComboBox createCombo(Collection items, Object selected) { return UiUtil.createComboBox(items, selected); }
  /** Gives the combo back the focus it loses when the layout around it is rebuilt. */
  default void refreshCombo(ComboBox combo) { focusNode(combo); }

  default GridPane createGridPane() {
    GridPane grid = new GridPane();
    grid.setHgap(scale(10));
    grid.setVgap(spacing());
    return grid;
  }
  default GridPane createGrid() { return createGridPane(); }
  default HBox createHBox(Node... nodes) {
    HBox box = new HBox(spacing(), nodes);
    box.setAlignment(Pos.CENTER_LEFT);
    return box;
  }
  default HBox createRow(Node... nodes) { return createHBox(nodes); }
  default VBox createVBox(Node... nodes) { return new VBox(spacing(), nodes); }
  default VBox createBox(Node... nodes) { return createVBox(nodes); }

  default ListView createListView(boolean multiple) {
    ListView list = new ListView();
    if (multiple) list.getSelectionModel().setSelectionMode(SelectionMode.MULTIPLE);
    VBox.setVgrow(list, Priority.ALWAYS);
    configureList(list);
    return list;
  }
  default ListView createListView(int width, boolean multiple) {
    ListView list = createListView(multiple);
    list.setPrefWidth(scale(width));
    return list;
  }
  default ListView createListView(int width, int height, boolean multiple) {
    ListView list = createListView(width, multiple);
    list.setPrefHeight(scale(height));
    return list;
  }

  /** Runs the action on every change of the items of the list or table, or of the given list. */
  default void onItemsChanged(Object source, Runnable action) {
    ObservableList items = (source instanceof ListView) ? ((ListView) source).getItems()
        : (source instanceof TableView) ? ((TableView) source).getItems() : (ObservableList) source;
    items.addListener(new RunnableChangeListener(this, action));
  }
  default void onIconsChanged(ObservableList icons, Runnable action) { onItemsChanged(icons, action); }

  default void focusNode(Node node) { if (node != null) UiUtil.runOnUiThread(node::requestFocus); }

  /** The overlay stage this part shows in: itself, the window of its node, else the focused stage. */
  default OverlayStage getOverlayStage() {
    if (this instanceof OverlayStage) return (OverlayStage) this;
    Window w = (this instanceof Node && ((Node) this).getScene() != null) ? ((Node) this).getScene().getWindow() : UiUtil.getFocusedStage();
    return (w instanceof OverlayStage) ? (OverlayStage) w : null;
  }
  default OverlayStage getOverlay() { return getOverlayStage(); }
  default OverlayStage getDialogs() { return getOverlayStage(); }

  /** The field must hold a value none of the given names has (compared ignoring case). */
  default void addUniqueValidation(TextField field, List names, String messageKey) {
    addValidation(field, text -> names.stream().noneMatch(n -> String.valueOf(n).equalsIgnoreCase(String.valueOf(text).trim())), messageKey, true);
  }
  default void requireUnique(TextField field, List names, String messageKey) { addUniqueValidation(field, names, messageKey); }
  /** Every edit of the field rechecks whether OK may be pressed. */
  default void registerField(TextField field) { field.textProperty().addListener((v, old, text) -> updateOkState()); }
  /** Called when an input registered with registerInput, or a control made here, changes: the enabled states follow it. */
  default void onInputChanged() { updateEnabledState(); }
  /** Tells this part, and the dialog it sits in, that its input changed; the dialog then rechecks OK. */
  default void notifyInputChanged() {
    onInputChanged();
    OverlayStage stage = getOverlayStage();
    if (stage != null && stage != this) stage.onInputChanged();
    if (stage != null) stage.updateOkState();
  }
  /** Reports the field's edits through notifyInputChanged; a field is registered once. */
  default void registerInput(TextField field) {
    if (field.getProperties().putIfAbsent("inputListener", Boolean.TRUE) == null)
      field.textProperty().addListener((v, old, text) -> notifyInputChanged());
  }
  /** A text field that takes only a whole number. */
  default TextField createIntField(Object value, boolean required) {
    TextField field = createTextField(value, required);
    field.setTextFormatter(new TextFormatter<>(c -> c.getControlNewText().matches("-?\\d*") ? c : null));
    return field;
  }
  /** A button drawn as a link. */
  default Button createLinkButton(String key, EventHandler action) {
    Button button = buildButton(key, false, action);
    button.getStyleClass().setAll("hyperlink");
    return button;
  }
  default void focusFirst(Node node) { focusNode(node); }

  /** Disables this part and shows the wait cursor while busy. */
  default void setBusy(boolean busy) {
    if (this instanceof Node) ((Node) this).setDisable(busy);
    OverlayStage stage = getOverlayStage();
    if (stage == null) return;
    if (busy) stage.showWaitCursor();
    else stage.showDefaultCursor();
  }
  default void setUpdating(boolean updating) { setBusy(updating); }
  /** Shows the (already localized) warning until answered; the pane tells the answer. */
  default WarningMessagePane showConfirm(String title, String message) {
    WarningMessagePane pane = new WarningMessagePane(title, message);
    pane.showModal(getOverlayStage());
    return pane;
  }
  /** Where errors of this part are shown. */
  default OverlayStage getNotifier() { return getOverlayStage(); }

  default int scaledWidth(int px) { return scale(px); }
  default Label createSectionLabel(String key) { return createHeaderLabel(key); }
  default Label createHeader(String key, int width) {
    Label l = createHeader(key);
    l.setWrapText(true);
    l.setPrefWidth(scale(width));
    return l;
  }
  default Label createMessageLabel(String key) { return createMessageLabel(key, 400); }
  default Label createMessageLabel(String key, int width) { return createMessage(key, width); }
  default CheckBox createCheckBox(String key, boolean selected, EventHandler<ActionEvent> action) {
    CheckBox box = createCheckBox(key, selected);
    box.setOnAction(action);
    return box;
  }
  default HBox createHBox(int spacing, Node... nodes) {
    HBox box = createHBox(nodes);
    box.setSpacing(scale(spacing));
    return box;
  }
  default ComboBox createComboBox(Object[] items) { return createComboBox(items, null); }
  default ComboBox createComboBox(Collection items) { return createComboBox(items, null); }
  /** A combo box of the items showing the prompt until one is chosen. */
  default ComboBox createPromptComboBox(Collection items, String prompt) {
    ComboBox box = createComboBox(items);
    box.setPromptText(prompt);
    return box;
  }
  default Spinner createWideSpinner(int value, int min, int max, int step) {
    Spinner spinner = createSpinner(value, min, max, step);
    spinner.setEditable(true);
    spinner.setPrefWidth(scale(100));
    return spinner;
  }
  default Button createActionButton(String key, EventHandler action) { return buildButton(key, false, action); }
  default Button createActionButton(String key, boolean isDefault, EventHandler action) { return buildButton(key, isDefault, action); }
  default Button createButtonWith(String key, boolean isDefault, EventHandler action) { return buildButton(key, isDefault, action); }
  default Button createDialogButton(String key) { return buildButton(key, false, null); }
  default Button createIconButton(FXIcon icon, String tipKey, EventHandler action) { return createButton(icon, tipKey, action); }
  default Button iconButton(FXIcon icon, EventHandler action) { return createIconButton(icon, action); }
  /** Gives the button the focus when the part is shown. */
  default void setButtonBar(Button button) { focusNode(button); }

  /** A grid row: the label, then the field growing to the width. */
  default GridPane createFormRow(Label label, TextField field) {
    GridPane grid = createGridPane();
    grid.addRow(0, label, field);
    GridPane.setHgrow(field, Priority.ALWAYS);
    return grid;
  }
  default VBox createLabeledBox(Label label, Node content) {
    VBox box = new VBox(scale(3), label, content);
    VBox.setVgrow(content, Priority.ALWAYS);
    return box;
  }
  /** The nodes stacked and padded; the last one takes the height left. */
  default VBox createContentBox(Node... nodes) {
    VBox box = new VBox(spacing(), nodes);
    box.setPadding(uniformInsets(10));
    if (nodes.length > 0) VBox.setVgrow(nodes[nodes.length - 1], Priority.ALWAYS);
    return box;
  }
  /** Tool bars (or a form row) over a list or table that takes the height left. */
  default VBox createToolPane(Node... nodes) {
    VBox box = new VBox(nodes);
    if (nodes.length > 0) VBox.setVgrow(nodes[nodes.length - 1], Priority.ALWAYS);
    return box;
  }
  default Tab createTab(String key, Node content) {
    Tab tab = new Tab(getString(key), content);
    tab.setClosable(false);
    return tab;
  }

  default TableView createTableView(boolean multiple) {
    TableView table = new TableView();
    if (multiple) table.getSelectionModel().setSelectionMode(SelectionMode.MULTIPLE);
    VBox.setVgrow(table, Priority.ALWAYS);
    return table;
  }
  default TableView createTable(boolean multiple) { return createTableView(multiple); }
  /**
   * Runs updateEnabledState and updateOkState on every selection change, so buttons follow the
   * selection (a dialog keeps its button rules in updateOkState).
   */
  default void configureTable(TableView table) { followSelection(table.getSelectionModel().getSelectedItems()); }
  default void configureList(ListView list) { followSelection(list.getSelectionModel().getSelectedItems()); }
  private void followSelection(ObservableList selected) {
    selected.addListener(new RunnableChangeListener(this, () -> {
      updateEnabledState();
      updateOkState();
    }));
  }
  /** A column showing the named property of the row beans under the header of the key. */
  default ColumnConfig stringColumn(String property, String key, int width) { return new ColumnConfig(property, getString(key), width, SwingConstants.LEFT, new ColumnBuilder(), String.class); }
  default ColumnConfig numberColumn(String property, String key, int width) { return new ColumnConfig(property, getString(key), width, SwingConstants.RIGHT, new ColumnBuilder(), Number.class); }
  default ColumnConfig enumColumn(String property, String key, int width) { return new ColumnConfig(property, getString(key), width, SwingConstants.LEFT, new ColumnBuilder(), Enum.class); }

  // Menus: the target is a Menu, a ContextMenu or a list of menu items; texts are message keys.
  private static List<MenuItem> itemsOf(Object target) {
    if (target instanceof Menu) return ((Menu) target).getItems();
    if (target instanceof javafx.scene.control.ContextMenu) return ((javafx.scene.control.ContextMenu) target).getItems();
    return (List<MenuItem>) target;
  }
  default MenuItem createMenuItem(String key, EventHandler<ActionEvent> action) { return UiUtil.createMenuItem(getString(key), null, action); }
  default Menu createMenu(String key) { return new Menu(getString(key)); }
  default void addMenuItem(Object target, String key, EventHandler<ActionEvent> action) { addMenuItem(target, key, null, action); }
  default void addMenuItem(Object target, String key, FXIcon icon, EventHandler<ActionEvent> action) { itemsOf(target).add(UiUtil.createMenuItem(getString(key), icon, action)); }
  default void addMenuItem(Object target, ActionDescriptor2 action, EventHandler<ActionEvent> handler) {
    MenuItem item = new MenuItem(action.getName(), action.getGraphic());
    item.setDisable(!action.isAllowed());
    item.setOnAction(handler);
    itemsOf(target).add(item);
  }
  /** An item enabled only when the flag is set. */
  default void addCheckMenuItem(Object target, boolean enabled, String key, FXIcon icon, EventHandler<ActionEvent> action) { itemsOf(target).add(UiUtil.createMenuItem(enabled, getString(key), icon, action)); }
  default void addCheckMenuItem(Object target, String key, boolean selected, EventHandler<ActionEvent> action) {
    CheckMenuItem item = new CheckMenuItem(getString(key));
    item.setSelected(selected);
    item.setOnAction(action);
    itemsOf(target).add(item);
  }
  default void addCheckMenuItem(Object target, ActionDescriptor2 action, boolean selected, EventHandler<ActionEvent> handler) {
    CheckMenuItem item = new CheckMenuItem(action.getName(), action.getGraphic());
    item.setSelected(selected);
    item.setDisable(!action.isAllowed());
    item.setOnAction(handler);
    itemsOf(target).add(item);
  }
  default Menu addSubMenu(Object target, Object name) {
    Menu menu = createMenu(String.valueOf(name));
    itemsOf(target).add(menu);
    return menu;
  }
  default void addSeparator(Object target) { UiUtil.addSeparator(target); }
}
