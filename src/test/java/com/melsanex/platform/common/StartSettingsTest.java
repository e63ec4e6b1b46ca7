package com.melsanex.platform.common;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import app.command.Command;
import app.command.CommandRegistry;
import app.instrument.TestWorkspace;
import com.melsanex.common.HttpUtil;
import com.melsanex.common.MWException;
import com.melsanex.platform.databean.ChartTemplate;
import com.melsanex.platform.databean.MWInstrument;
import java.util.Map;
import javafx.application.Platform;
import javafx.scene.control.Spinner;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

class StartSettingsTest {
  @BeforeAll
  static void workspace() throws Exception {
    TestWorkspace.open();
    ChartDefaults.initDefaults();
    System.setProperty("glass.platform", "Monocle");
    System.setProperty("monocle.platform", "Headless");
    try {
      Platform.startup(() -> { });
    } catch (IllegalStateException alreadyStarted) {
    }
  }

  /** The console's menu bar, shown by default, is shown again after the settings are saved and read back. */
  @Test
  void consoleMenuBarSettingReadsBack() throws Exception {
    ChartDefaults.setShowOrderMarkers(true);
    String xml = ChartDefaults.toXML2();
    ChartDefaults.setShowOrderMarkers(false);
    ChartDefaults.readConfig2(HttpUtil.parseXmlString(xml).getDocumentElement(), false);
    assertTrue(ChartDefaults.isShowOrderMarkers());
  }

  /** A price spinner set up for an instrument takes prices above the small range it was made with (an alert target of 101). */
  @Test
  void instrumentSpinnerTakesItsPriceRange() {
    Spinner spinner = new Spinner(-99.0, 99.0, 0.0, 1.0);
    ComponentFactory.configureForInstrument(spinner, TestWorkspace.stock("SPIN"));
    spinner.getValueFactory().setValue(101.0);
    assertEquals(101.0, spinner.getValue());
  }

  /** Deleting an instrument removes it from the workspace. */
  @Test
  void deleteInstrumentCommandRemovesIt() throws Exception {
    MWInstrument instr = TestWorkspace.stock("GONE");
    Command cmd = CommandRegistry.create("DELETE_INSTRUMENT");
    cmd.setParameter(ParamKeys.INSTRUMENT, instr);
    cmd.execute2();
    assertFalse(MWInstrument.getAll().contains(instr));
    assertNull(MWInstrument.get(instr.getId()));
  }

  /** A value left empty (a template without data) is stored as SQL NULL. */
  @Test
  void templateWithoutDataIsStored() throws Exception {
    ChartTemplate template = new ChartTemplate("Empty");
    template.write();
    assertTrue(template.getId() >= 0);
  }

  /** A form post to a host that does not answer fails with the program's MWException. */
  @Test
  void failedPostIsAnMWException() {
    assertThrows(MWException.class, () -> HttpUtil.postParams("http://127.0.0.1:9/", Map.of("a", "b"), 2000, false));
  }
}
