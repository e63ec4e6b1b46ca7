package app.ui;

import app.layout.UiUtil;

import com.melsanex.common.ui.util.FXIcon;
import com.melsanex.platform.common.Messages;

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
import javafx.scene.control.ComboBox;
import javafx.scene.control.Control;
import javafx.scene.control.Label;
import javafx.scene.control.ListView;
import javafx.scene.control.SelectionMode;
import javafx.scene.control.Spinner;
import javafx.scene.control.TableView;
import javafx.scene.control.TextField;
import javafx.scene.control.TextFormatter;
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
  default String translate(String key) { return Messages.getString(key); }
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
  default Label createMessagePane(String key, int width) { return createMessage(key, width); }
  default Label createDescription(String key, int width) { return createMessage(key, width); }
  default Label createHint(String key) { return createHintLabel(key); }
  default Node createTextPane(String key, int width) {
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

  default CheckBox createCheckBox(String key, boolean selected) { return UiUtil.createCheckBox(getString(key), selected); }
  default CheckBox createCheckBox(String key) { return createCheckBox(key, false); }
  default CheckBox createLocalizedCheckBox(String key, boolean selected) { return createCheckBox(key, selected); }
  default CheckBox createActionCheckBox(String key, EventHandler<ActionEvent> action) {
    CheckBox box = createCheckBox(key, false);
    box.setOnAction(action);
    return box;
  }

  default Spinner createSpinner(int value, int min, int max, int step) { return UiUtil.createSpinner(value, min, max, step); }
  default Spinner createIntSpinner(int value, int min, int max, int step) { return UiUtil.createSpinner(value, min, max, step); }
  default Spinner createDoubleSpinner(double value, double min, double max, double step) { return UiUtil.createSpinner(value, min, max, step); }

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
  default Button createButton(FXIcon icon, String tipKey, EventHandler action) {
    Button b = createIconButton(icon, action);
    b.setTooltip(new Tooltip(getString(tipKey)));
    return b;
  }

  default FXColorMenuButton createColorPicker(java.awt.Color color) { return new FXColorMenuButton(UiUtil.toFxColor(color)); }
  default FXColorMenuButton createColorButton(java.awt.Color color) { return createColorPicker(color); }
  default LineWidthMenuButton createLineWidthButton(float width) { return new LineWidthMenuButton(width); }
  default LineDashMenuButton createLineDashButton(float[] dash) { return new LineDashMenuButton(dash); }
  default FontPickerBox createFontPicker(java.awt.Font font) { return new FontPickerBox(UiUtil.toFxFont(font)); }
  default FontPickerBox createFontPicker(java.awt.Font font, java.awt.Color color) { return new FontPickerBox(font, color); }

  default TextField createTextField(String text) { return new TextField(text == null ? "" : text); }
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
  default ComboBox createComboBox(Object[] items, Object selected) { return UiUtil.createComboBox(items, selected); }
  default ComboBox createComboBox(Collection items, Object selected) { return UiUtil.createComboBox(items, selected); }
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
    return box;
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
}
