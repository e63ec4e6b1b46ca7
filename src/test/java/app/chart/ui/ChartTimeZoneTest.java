/*
 * Drives the chart settings dialog through reflection to pick a fixed time zone and applies it. It
 * then saves the analysis, loads that saved analysis into a fresh view, and checks that both the
 * live view and the reloaded one report the chosen zone. The dialog's page list, the picker's
 * check box and combo, and the apply button are private, so the field helper reads each of them
 * through its declaring class.
 */
package app.chart.ui;

import static app.chart.ui.ChartFixture.fx;
import static org.junit.jupiter.api.Assertions.*;

import app.analysis.ui.ChartSettingsDialog;
import app.analysis.ui.ChartSettingsTab;
import app.chart.CompositeGraphView;
import app.dialog.SettingsDialog;
import app.drawing2.AnalysisDocument;
import app.ui.ActionController;
import app.ui.ChartWindow2;
import app.ui.TimeZonePicker;

import java.lang.reflect.Field;
import java.util.List;
import java.util.TimeZone;

import javafx.scene.control.Button;
import javafx.scene.control.CheckBox;
import javafx.scene.control.ComboBox;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.Timeout;

/** A time zone chosen on the chart settings' General page, over an Exit that saves all analyses and a restart. */
class ChartTimeZoneTest {

  /**
   * Looks the field up on the class passed in rather than on the object's runtime class, so fields
   * declared on a superclass, such as the dialog's pages and apply button, are found.
   * getDeclaredField throws NoSuchFieldException if the name is absent.
   */
  private static Object field(Object o, Class<?> c, String name) throws Exception {
    Field f = c.getDeclaredField(name);
    f.setAccessible(true);
    return f.get(o);
  }

  @Test
  @Timeout(90)
  @SuppressWarnings("unchecked")
  void theTimeZoneChosenOnTheGeneralPageIsKeptWhenExitSavesAll() throws Exception {
    ChartFixture.open();
    ActionController c = fx(() -> new ActionController(new ChartWindow2()));
    CompositeGraphView v = ChartFixture.view(ChartFixture.chart(c, ChartFixture.stored("CTZ", 40, 100), 40));
    CompositeGraphView r = fx(() -> {
      ChartSettingsDialog d = new ChartSettingsDialog(v);
      d.selectPage("TAB_GENERAL");
      d.show();
      ChartSettingsTab tab = (ChartSettingsTab) ((List<?>) field(d, SettingsDialog.class, "pages")).stream().filter(ChartSettingsTab.class::isInstance).findFirst().get();
      TimeZonePicker picker = (TimeZonePicker) field(tab, ChartSettingsTab.class, "timeZoneCombo");
      ((CheckBox) field(picker, TimeZonePicker.class, "useDefaultCheck")).setSelected(false);
      ((ComboBox<Object>) field(picker, TimeZonePicker.class, "zoneCombo")).setValue("Asia/Tokyo");
      ((Button) field(d, SettingsDialog.class, "applyButton")).fire();
      // Exit's unsaved-changes dialog: Save all saves each running analysis (AnalysisDocument.saveData)
      v.getComposite().saveData();
      // A new document built from the same analysis and loaded reads back what saveData wrote, as
      // a restart would.
      AnalysisDocument doc = new AnalysisDocument(v.getComposite().getAnalysis());
      doc.load();
      // The new view gets a null first argument and the loaded document's default bar size, and
      // then takes the document as its composite, so its settings come from what was loaded.
      CompositeGraphView n = new CompositeGraphView(null, v.getInstrument(), doc.getDefaultBarSize());
      n.setComposite(doc);
      return n;
    });
    // Both checks compare TimeZone objects. TimeZone.getTimeZone returns GMT for an unknown ID, so
    // a misspelt zone would fail here rather than quietly match.
    assertEquals(TimeZone.getTimeZone("Asia/Tokyo"), fx(() -> v.getSettings().getTimeZone()));
    assertEquals(TimeZone.getTimeZone("Asia/Tokyo"), fx(() -> r.getSettings().getTimeZone()));
  }
}
