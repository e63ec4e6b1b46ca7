/*
 * Exercises preference pages in SettingsDialog on headless JavaFX and checks what applyChanges
 * writes to ChartDefaults. Several tests take ChartDefaults.toXML2 before and after OK and use
 * changedLines to require that opening tabs saves nothing and that one user edit changes exactly
 * one line. Others check single values: bar sizes, the chart period, an Elliott wave line width, a
 * ratio set, watermark opacity and the Send test button state. UI work runs in Platform.runLater,
 * and results or failures return through a CompletableFuture. Most tests restore the ChartDefaults
 * values they change in a finally block.
 */
package app.dialog;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import app.chart.ChartSettings;
import app.chart.settings.BarSizesPane;
import app.chart.settings.ChartSettingsPage2;
import app.chart.settings.DockPreferencesDialog;
import app.chart.settings.ElliottWavePreferencesPanel;
import app.chart.settings.EmailSettingsPanel;
import app.chart.settings.FxTickChartSettingsPanel;
import app.chart.settings.OrderDisplayFxPanel;
import app.chart.settings.OrderSubmitPanel;
import app.chart.settings.PreferencesPage;
import app.chart.settings.RatioSetPanel2;
import app.chart.settings.TalnetiaOptionsPanel;
import app.chart.settings.ToolbarEditor;
import app.chart.settings.WatermarkDialog;
import app.ui.FontPickerBox;
import app.ui.LineWidthMenuButton;
import com.melsanex.platform.common.ChartDefaults;
import com.melsanex.platform.common.Enums.WaveDegree;
import com.melsanex.platform.common.WaveDegreeInfo;
import com.melsanex.platform.databean.MWInstrument;
import com.melsanex.platform.sdk.common.BarSize;
import com.melsanex.platform.sdk.common.Enums.BarSizeType;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;

import javafx.application.Platform;
import javafx.event.ActionEvent;
import javafx.scene.Node;
import javafx.scene.Parent;
import javafx.scene.control.CheckBox;
import javafx.scene.control.Button;
import javafx.scene.control.ComboBox;
import javafx.scene.control.PasswordField;
import javafx.scene.control.Slider;
import javafx.scene.control.TextField;
import javafx.scene.control.Tab;
import javafx.scene.control.TabPane;
import javafx.scene.input.MouseButton;
import javafx.scene.input.MouseEvent;
import javafx.scene.text.Font;
import javafx.scene.text.FontWeight;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

class PreferencesSaveTest {
  @BeforeAll
  static void startJavaFx() {
    // Headless Monocle with the software renderer, so JavaFX starts with no display.
    System.setProperty("glass.platform", "Monocle");
    System.setProperty("monocle.platform", "Headless");
    System.setProperty("prism.order", "sw");
    try {
      // IllegalStateException means JavaFX is already running in this JVM, which is fine.
      Platform.startup(() -> { });
    } catch (IllegalStateException alreadyStarted) {
    }
    // closing a test's window must not end JavaFX for the tests after it
    Platform.setImplicitExit(false);
    ChartDefaults.initDefaults();
  }

  /**
   * Returns the first CheckBox, in pre-order, whose text equals the given text exactly, or null.
   */
  private static CheckBox findCheckBox(Node node, String text) {
    if (node instanceof CheckBox box && text.equals(box.getText())) return box;
    if (node instanceof Parent parent)
      for (Node child : parent.getChildrenUnmodifiable()) {
        CheckBox box = findCheckBox(child, text);
        if (box != null) return box;
      }
    return null;
  }

  /**
   * Returns the first node of the type in pre-order, or null.
   */
  private static <T> T find(Node node, Class<T> type) {
    if (type.isInstance(node)) return type.cast(node);
    if (node instanceof Parent parent)
      for (Node child : parent.getChildrenUnmodifiable()) {
        T found = find(child, type);
        if (found != null) return found;
      }
    return null;
  }

  /**
   * Returns the lines of after that occur nowhere in before, ignoring order; for example, before
   * "a\nb" and after "a\nc" give ["c"], so a changed attribute line shows up once, with its new
   * content.
   */
  private static List<String> changedLines(String before, String after) {
    List<String> lines = new ArrayList<>(List.of(after.split("\n")));
    lines.removeAll(List.of(before.split("\n")));
    return lines;
  }

  /** The Order tab opens (its option grid sits in the page), and OK writes back only the option that was changed. */
  @Test
  void orderTabOpensAndOkSavesOnlyTheChange() throws Exception {
    CompletableFuture<List<String>> result = new CompletableFuture<>();
    Platform.runLater(() -> {
      // a tab is built by its selection listener, whose failures go to this handler
      List<Throwable> failures = new ArrayList<>();
      Thread.UncaughtExceptionHandler handler = Thread.currentThread().getUncaughtExceptionHandler();
      // The handler is swapped on the FX thread only for this test and restored in finally.
      Thread.currentThread().setUncaughtExceptionHandler((thread, e) -> failures.add(e));
      try {
        SettingsDialog dialog = new SettingsDialog();
        // The order pages sit in a TabGroup, which is itself one page of the dialog.
        TabGroup group = new TabGroup(dialog, "TITLE_ORDER_OPTIONS");
        dialog.addPage(group);
        OrderSubmitPanel page = new OrderSubmitPanel(dialog);
        group.addPage(page);
        group.addPage(new OrderDisplayFxPanel(dialog));
        // The first page added to the group is expected to be built already, with no tab selected
        // by the test.
        assertTrue(page.isInitialized());
        assertEquals(List.of(), failures);

        // OK with no edits must leave the saved XML identical.
        String saved = ChartDefaults.toXML2();
        dialog.applyChanges();
        assertEquals(saved, ChartDefaults.toXML2());

        CheckBox oco = findCheckBox(page, "LBL_SHOW_OCO_WARNING");
        // The one user edit: the OCO warning option flipped.
        oco.setSelected(!oco.isSelected());
        dialog.applyChanges();
        result.complete(changedLines(saved, ChartDefaults.toXML2()));
      } catch (Throwable e) {
        result.completeExceptionally(e);
      } finally {
        Thread.currentThread().setUncaughtExceptionHandler(handler);
      }
    });
    List<String> changed = result.get(30, TimeUnit.SECONDS);
    assertEquals(1, changed.size(), changed.toString());
    // The single changed line must carry clientOCO with the value now held in ChartDefaults.
    assertTrue(changed.get(0).contains("clientOCO=\"" + ChartDefaults.isShowOcoWarning() + "\""), changed.toString());
  }

  /** The chart tab shows the saved bar size, and a size chosen there is the period new charts get. */
  @Test
  void chartTabBarSizeIsThePeriodOfNewCharts() throws Exception {
    CompletableFuture<Object[]> result = new CompletableFuture<>();
    Platform.runLater(() -> {
      // Period saved so the finally block can put it back.
      int period = ChartDefaults.getChartPeriod((MWInstrument) null);
      try {
        // With 60 minutes stored, the bar-size box is expected to show the 60-minute linear size
        // (checked at the end).
        ChartDefaults.setIntervalMinutes(60);
        SettingsDialog dialog = new SettingsDialog();
        ChartSettingsPage2 page = new ChartSettingsPage2(dialog);
        dialog.addPage(page);
        ComboBox<?> sizes = null;
        // The last ComboBox whose first item is a BarSize is taken as the size box.
        for (ComboBox<?> box : findAll(page, ComboBox.class, new ArrayList<>()))
          if (!box.getItems().isEmpty() && box.getItems().get(0) instanceof BarSize) sizes = box;
        Object shown = sizes.getValue();
        // OK with another option changed keeps the period
        CheckBox other = findAll(page, CheckBox.class, new ArrayList<>()).get(0);
        other.setSelected(!other.isSelected());
        dialog.applyChanges();
        // Expected to stay 60, because only an unrelated check box changed.
        int kept = ChartDefaults.getChartPeriod((MWInstrument) null);
        // The box is flipped back, so the next OK changes the bar size and undoes the first edit.
        other.setSelected(!other.isSelected());
        ((ComboBox<BarSize>) sizes).setValue(BarSize.getBarSize(BarSizeType.LINEAR, 5));
        dialog.applyChanges();
        // A ChartSettings made for no instrument shows the period a new chart would get.
        result.complete(new Object[] {shown, kept, new ChartSettings((MWInstrument) null).getBarSize()});
      } catch (Throwable e) {
        result.completeExceptionally(e);
      } finally {
        ChartDefaults.setIntervalMinutes(period);
      }
    });
    Object[] r = result.get(30, TimeUnit.SECONDS);
    assertEquals(BarSize.getBarSize(BarSizeType.LINEAR, 60), r[0]);
    assertEquals(60, r[1]);
    assertEquals(BarSize.getBarSize(BarSizeType.LINEAR, 5), r[2]);
  }

  private static <T> List<T> findAll(Node node, Class<T> type, List<T> found) {
    if (type.isInstance(node)) found.add(type.cast(node));
    if (node instanceof Parent parent) for (Node child : parent.getChildrenUnmodifiable()) findAll(child, type, found);
    return found;
  }

  /**
   * The Toolbar, Talnetia and Tick charts tabs open; OK saves nothing; a new Talnetia label font is
   * saved alone (the other default fonts come back from their pickers unchanged).
   */
  @Test
  void toolbarTalnetiaAndTickChartTabsOpen() throws Exception {
    CompletableFuture<List<String>> result = new CompletableFuture<>();
    Platform.runLater(() -> {
      List<Throwable> failures = new ArrayList<>();
      Thread.UncaughtExceptionHandler handler = Thread.currentThread().getUncaughtExceptionHandler();
      // Tab building reports failures through the FX thread's handler; they are collected here and
      // checked below.
      Thread.currentThread().setUncaughtExceptionHandler((thread, e) -> failures.add(e));
      try {
        SettingsDialog dialog = new SettingsDialog();
        TalnetiaOptionsPanel talnetia = new TalnetiaOptionsPanel(dialog);
        FxTickChartSettingsPanel tick = new FxTickChartSettingsPanel(dialog);
        dialog.addPage(new ToolbarEditor(dialog));
        dialog.addPage(talnetia);
        dialog.addPage(tick);
        // Selecting each tab builds its page.
        for (Tab tab : dialog.tabPane.getTabs()) dialog.tabPane.getSelectionModel().select(tab);
        assertEquals(List.of(), failures);
        assertTrue(talnetia.isInitialized() && tick.isInitialized());

        // Opening the three tabs and pressing OK must save nothing.
        String saved = ChartDefaults.toXML2();
        dialog.applyChanges();
        assertEquals(saved, ChartDefaults.toXML2());

        FontPickerBox labelFont = find(talnetia, FontPickerBox.class);
        Font font = labelFont.getFont();
        // Same family and size, now bold, so only the weight differs.
        labelFont.setFont(Font.font(font.getFamily(), FontWeight.BOLD, font.getSize()));
        dialog.applyChanges();
        result.complete(changedLines(saved, ChartDefaults.toXML2()));
        // Runs after complete, so an exception here cannot change the result already handed to the
        // test thread.
        ChartDefaults.setTalnetiaLabelFont(null);
      } catch (Throwable e) {
        result.completeExceptionally(e);
      } finally {
        Thread.currentThread().setUncaughtExceptionHandler(handler);
      }
    });
    List<String> changed = result.get(30, TimeUnit.SECONDS);
    assertEquals(1, changed.size(), changed.toString());
    // The one changed line must be a font element with the bold weight.
    assertTrue(changed.get(0).contains("<font ") && changed.get(0).contains("bold"), changed.toString());
  }

  /** Selects every tab, and in a tab group every tab of its own; returns the tab of the page of the given type. */
  private static Tab selectAll(TabPane tabs, Class<?> type) {
    Tab found = null;
    for (Tab tab : tabs.getTabs()) {
      tabs.getSelectionModel().select(tab);
      // A tab's user data holds its page.
      if (type.isInstance(tab.getUserData())) found = tab;
      if (tab.getUserData() instanceof TabGroup group) {
        Tab inner = selectAll(group.tabPane, type);
        // A match inside a group returns the outer tab that holds the group, and selecting into
        // the group builds its inner pages too.
        if (inner != null) found = tab;
      }
    }
    return found;
  }

  /** With every tab opened, OK saves nothing; after the user changes one option, OK saves only that option. */
  @Test
  void preferencesSaveOnlyWhatTheUserChanged() throws Exception {
    CompletableFuture<List<String>> result = new CompletableFuture<>();
    Platform.runLater(() -> {
      try {
        // PreferencesPage is a SettingsDialog that brings its own set of pages.
        SettingsDialog dialog = new PreferencesPage();
        // Shown so the dialog has a scene, which the CSS pass and layout below work on.
        dialog.show();
        // general is the outer tab whose group holds the dock page.
        Tab general = selectAll(dialog.tabPane, DockPreferencesDialog.class);
        String saved = ChartDefaults.toXML2();
        // With every tab opened, OK must leave the saved XML unchanged.
        dialog.applyChanges();
        assertEquals(saved, ChartDefaults.toXML2());

        // the user opens the dock preferences and clicks its tab icons option
        dialog.tabPane.getSelectionModel().select(general);
        TabGroup group = (TabGroup) general.getUserData();
        Page dock = null;
        for (Tab tab : group.tabPane.getTabs())
          if (tab.getUserData() instanceof DockPreferencesDialog page) {
            group.tabPane.getSelectionModel().select(tab);
            dock = page;
          }
        // CSS and layout give the newly selected dock page its skins and children before the check
        // box is searched for.
        dialog.getScene().getRoot().applyCss();
        dialog.getScene().getRoot().layout();
        CheckBox icons = findCheckBox(dock, "LBL_SHOW_TAB_ICONS");
        // A primary-button press at (0, 0) with click count 1, delivered to the box before its
        // state changes, as a user's click would be.
        icons.fireEvent(new MouseEvent(MouseEvent.MOUSE_PRESSED, 0, 0, 0, 0, MouseButton.PRIMARY, 1,
            false, false, false, false, true, false, false, false, false, false, null));
        icons.setSelected(!icons.isSelected());
        dialog.applyChanges();
        dialog.hide();
        result.complete(changedLines(saved, ChartDefaults.toXML2()));
      } catch (Throwable e) {
        result.completeExceptionally(e);
      }
    });
    List<String> changed = result.get(60, TimeUnit.SECONDS);
    assertEquals(1, changed.size(), changed.toString());
    // Only the dockTabIcons line may change.
    assertTrue(changed.get(0).contains("dockTabIcons=\"" + ChartDefaults.isCompactMode() + "\""), changed.toString());
  }

  /** The bar sizes page starts from the saved sizes, so a size added there joins them instead of replacing them. */
  @Test
  void barSizesPageKeepsTheSavedSizes() throws Exception {
    CompletableFuture<List<BarSize>> result = new CompletableFuture<>();
    Platform.runLater(() -> {
      // The saved sizes are restored in the finally block.
      List<BarSize> before = ChartDefaults.getLinearBarSizes();
      try {
        // Seeds the saved sizes with 1 and 7 minutes.
        ChartDefaults.setLinearBarSizes(List.of(BarSize.getBarSize(BarSizeType.LINEAR, 1), BarSize.getBarSize(BarSizeType.LINEAR, 7)));
        SettingsDialog dialog = new SettingsDialog();
        BarSizesPane page = new BarSizesPane(dialog);
        dialog.addPage(page);
        // Adding 13 must give 1, 7 and 13 in that order, not 13 alone.
        page.addSize(BarSize.getBarSize(BarSizeType.LINEAR, 13));
        dialog.applyChanges();
        result.complete(ChartDefaults.getLinearBarSizes());
      } catch (Throwable e) {
        result.completeExceptionally(e);
      } finally {
        ChartDefaults.setLinearBarSizes(before);
      }
    });
    assertEquals(List.of(BarSize.getBarSize(BarSizeType.LINEAR, 1), BarSize.getBarSize(BarSizeType.LINEAR, 7),
        BarSize.getBarSize(BarSizeType.LINEAR, 13)), result.get(30, TimeUnit.SECONDS));
  }

  /** An Elliott wave degree's line width, edited before another degree is chosen, is saved. */
  @Test
  void elliottWaveDegreeEditSurvivesChoosingAnotherDegree() throws Exception {
    CompletableFuture<Float> result = new CompletableFuture<>();
    Platform.runLater(() -> {
      // The whole style map is put back in finally.
      Map saved = ChartDefaults.getStyleMap();
      try {
        SettingsDialog dialog = new SettingsDialog();
        ElliottWavePreferencesPanel page = new ElliottWavePreferencesPanel(dialog);
        dialog.addPage(page);
        dialog.show();
        ComboBox<Object> degrees = null;
        for (ComboBox<?> box : findAll(page, ComboBox.class, new ArrayList<>()))
          if (box.getItems().contains(WaveDegree.values()[0])) degrees = (ComboBox<Object>) box;
        WaveDegree first = WaveDegree.values()[0];
        degrees.getSelectionModel().select(first);
        // The width control is a private field, so it is read through reflection.
        java.lang.reflect.Field f = ElliottWavePreferencesPanel.class.getDeclaredField("degreeLineWidthModel");
        f.setAccessible(true);
        LineWidthMenuButton width = (LineWidthMenuButton) f.get(page);
        // The edit is the first degree's stored width plus 2.
        float edited = ((WaveDegreeInfo) ChartDefaults.getStyleMap().get(first)).getLineWidth() + 2;
        width.setLineWidth(edited);
        // Choosing another degree before OK is the case under test: the first degree's edit must
        // still be saved.
        degrees.getSelectionModel().select(WaveDegree.values()[1]);
        dialog.applyChanges();
        dialog.hide();
        // 0 means the saved width equals the edited one.
        result.complete(((WaveDegreeInfo) ChartDefaults.getStyleMap().get(first)).getLineWidth() - edited);
      } catch (Throwable e) {
        result.completeExceptionally(e);
      } finally {
        ChartDefaults.setStyleMap(saved);
      }
    });
    assertEquals(0f, result.get(30, TimeUnit.SECONDS));
  }

  /** The e-mail page: typing the recipient lights Send test at once. */
  @Test
  void typingTheRecipientEnablesSendTest() throws Exception {
    CompletableFuture<boolean[]> result = new CompletableFuture<>();
    Platform.runLater(() -> {
      try {
        SettingsDialog dialog = new SettingsDialog();
        EmailSettingsPanel page = new EmailSettingsPanel(dialog);
        dialog.addPage(page);
        dialog.show();
        List<TextField> fields = new ArrayList<>();
        // lookupAll matches the text-field style class, which password fields also carry, so they
        // and fields with a TextFormatter are left out.
        for (Node n : page.lookupAll(".text-field"))
          if (n instanceof TextField f && !(f instanceof PasswordField) && f.getTextFormatter() == null) fields.add(f);
        fields.forEach(f -> f.setText(""));
        CheckBox enable = findCheckBox(page, "LBL_ALLOW_OUTGOING_EMAIL");
        // Turning the option off and then on makes the page judge Send test against the emptied
        // fields.
        enable.setSelected(false);
        enable.setSelected(true);
        Button send = (Button) page.lookupAll(".button").stream().filter(b -> "BTN_SEND_TEST_EMAIL".equals(((Button) b).getText())).findFirst().orElseThrow();
        boolean before = send.isDisabled();
        fields.forEach(f -> f.setText("a@b.c"));
        result.complete(new boolean[] { before, send.isDisabled() });
        dialog.hide();
      } catch (Throwable e) {
        result.completeExceptionally(e);
      }
    });
    boolean[] disabled = result.get(30, TimeUnit.SECONDS);
    assertTrue(disabled[0], "with no recipient");
    assertTrue(!disabled[1], "Send test after typing the recipient");
  }

  /** A ratio box ticked in one set is kept when the user then picks another set and presses OK. */
  @Test
  void aRatioSetEditIsKeptWhenAnotherSetIsPicked() throws Exception {
    CompletableFuture<Boolean> result = new CompletableFuture<>();
    Platform.runLater(() -> {
      // The ratio sets are restored in finally.
      var before = ChartDefaults.getRatioSets();
      try {
        SettingsDialog dialog = new SettingsDialog();
        RatioSetPanel2 page = new RatioSetPanel2(dialog);
        dialog.addPage(page);
        // The first ComboBox on the page is the set chooser.
        ComboBox<Object> sets = find(page, ComboBox.class);
        Object shown = sets.getValue();
        CheckBox fib14 = findCheckBox(page, "LBL_FIB14");
        boolean ticked = !fib14.isSelected();
        fib14.setSelected(ticked);
        // Picks the first set other than the one shown.
        for (Object name : sets.getItems())
          if (!name.equals(shown)) { sets.getSelectionModel().select(name); break; }
        // the pick's action, as from the list
        sets.fireEvent(new ActionEvent());
        dialog.applyChanges();
        // The ratio 0.146 must be in the first set's standard ratios exactly when its box was left
        // ticked.
        result.complete(ChartDefaults.getRatioSets().get(shown).getStandardRatios().contains(0.146) == ticked);
      } catch (Throwable e) {
        result.completeExceptionally(e);
      } finally {
        ChartDefaults.setRatioSets(before);
      }
    });
    assertTrue(result.get(30, TimeUnit.SECONDS));
  }

  /** A stored watermark opacity of 53% shows as 53% and the page reports no change of its own. */
  @Test
  void theWatermarkPageShowsTheStoredOpacity() throws Exception {
    CompletableFuture<Object[]> result = new CompletableFuture<>();
    Platform.runLater(() -> {
      float opacity = ChartDefaults.getWatermarkOpacity();
      try {
        // Stored as the fraction 0.53; the slider is expected to show 53.0.
        ChartDefaults.setWatermarkOpacity(0.53f);
        SettingsDialog dialog = new SettingsDialog();
        WatermarkDialog page = new WatermarkDialog(dialog);
        dialog.addPage(page);
        // hasChanges must be false, since filling the slider from the stored value is not a user
        // change.
        result.complete(new Object[] {find(page, Slider.class).getValue(), page.hasChanges()});
      } catch (Throwable e) {
        result.completeExceptionally(e);
      } finally {
        // The original opacity is put back whatever the outcome.
        ChartDefaults.setWatermarkOpacity(opacity);
      }
    });
    Object[] r = result.get(30, TimeUnit.SECONDS);
    assertEquals(53.0, r[0]);
    assertEquals(false, r[1]);
  }
}
