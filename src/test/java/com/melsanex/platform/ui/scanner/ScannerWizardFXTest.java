/*
 * Drives the scanner's New scan screens with no data service. The first test checks that
 * AddInstrumentDialog lists a stock of the workspace. It then steps ScannerWizardFX from its intro
 * page to the instruments and bar sizes pages, recording whether Next is disabled as each list
 * fills or empties. The second test checks that selecting a study or a bar size enables the
 * buttons that act on it. The field helper names the declaring class, so fields of a superclass
 * such as WizardDialog can be read. FX work runs in runLater and reports back through a
 * CompletableFuture.
 */
package com.melsanex.platform.ui.scanner;

import static org.junit.jupiter.api.Assertions.*;

import app.instrument.AddInstrumentDialog;
import app.instrument.TestWorkspace;
import app.study.StudyFactory;
import app.ui.FxInstrumentPanel;
import app.ui.StudyEntry;
import app.ui2.WizardDialog;

import com.melsanex.platform.common.Enums.ScanType;
import com.melsanex.platform.databean.MWInstrument;
import com.melsanex.platform.sdk.common.BarSize;
import com.melsanex.platform.sdk.common.Enums.BarSizeType;
import com.melsanex.platform.sdk.study.Study;

import java.lang.reflect.Field;
import java.util.List;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;

import javafx.application.Platform;
import javafx.scene.control.Button;
import javafx.scene.control.ComboBox;
import javafx.scene.control.ListView;

import javax.swing.SwingUtilities;

import org.junit.jupiter.api.Test;

/** The console's New scan without any service: instruments of the workspace are picked, and each page's Next follows its list. */
class ScannerWizardFXTest
{
  /**
   * Taking the declaring class lets superclass fields be read; the unchecked cast to T fails with
   * ClassCastException only where the result is assigned.
   */
  @SuppressWarnings("unchecked")
  private static <T> T field(Class<?> type, Object owner, String name) throws Exception
  {
    Field f = type.getDeclaredField(name);
    f.setAccessible(true);
    return (T) f.get(owner);
  }

  @Test
  void instrumentsAreOfferedOfflineAndNextFollowsEachList() throws Exception
  {
    TestWorkspace.startFx();
    TestWorkspace.open();
    MWInstrument in = TestWorkspace.stock("SWZA");

    // A one-element array lets the event-thread lambda hand the dialog back, since a lambda cannot
    // assign a local variable.
    AddInstrumentDialog[] picker = new AddInstrumentDialog[1];
    SwingUtilities.invokeAndWait(() -> picker[0] = new AddInstrumentDialog(null, false));
    assertTrue(((List<?>) field(AddInstrumentDialog.class, picker[0], "instruments")).contains(in));
    // The dialog is disposed on the event thread, where it was built.
    SwingUtilities.invokeAndWait(picker[0]::dispose);

    CompletableFuture<List<Boolean>> disabled = new CompletableFuture<>();
    Platform.runLater(() -> {
      try
      {
        ScannerWizardFX wizard = new ScannerWizardFX();
        Button next = field(WizardDialog.class, wizard, "nextButton");
        // The intro page's instrumentsPanel is a ScanEditDialog, and its typeCombo picks the scan
        // type before Next is pressed.
        ComboBox type = field(ScanEditDialog.class, field(IntroPage.class, wizard.getPage(ScannerWizardFX.Panel.INTRO), "instrumentsPanel"), "typeCombo");
        type.setValue(ScanType.STUDY);
        wizard.next();
        // Expected true: the instruments page starts with an empty list.
        boolean noInstrument = next.isDisabled();
        FxInstrumentPanel instruments = field(ScanListPanel.class, field(InstrumentsWizardPage.class,
            wizard.getPage(ScannerWizardFX.Panel.CHOOSE_INSTRUMENTS), "scanListPanel"), "studyList");
        instruments.setItems(List.of(in));
        // One listed instrument is enough to enable Next, so false is expected.
        boolean oneInstrument = next.isDisabled();
        // a listed bar size keeps the page from opening its add dialog
        ListView sizes = field(BarSizesPane.class, field(BarSizesPage.class,
            wizard.getPage(ScannerWizardFX.Panel.CHOOSE_BAR_SIZES), "barSizesPane"), "barSizeList");
        sizes.getItems().add(BarSize.getBarSize(BarSizeType.LINEAR, 1440));
        wizard.next();
        // Taken on the bar sizes page with one size listed, so false is expected.
        boolean oneSize = next.isDisabled();
        sizes.getItems().clear();
        // After the sizes are cleared, Next is read again and should be disabled; the list order
        // matches the expected list.
        disabled.complete(List.of(noInstrument, oneInstrument, oneSize, next.isDisabled()));
      }
      catch (Throwable e)
      {
        disabled.completeExceptionally(e);
      }
    });
    assertEquals(List.of(true, false, false, true), disabled.get(30, TimeUnit.SECONDS));
  }

  /** Selecting an entry enables the buttons that act on it: edit and remove for a study, remove for a bar size. */
  @Test
  void selectingAnEntryEnablesItsButtons() throws Exception
  {
    TestWorkspace.startFx();
    TestWorkspace.open();
    Study sma = StudyFactory.createStudy(StudyFactory.getStudyInfo("com.melsanex", "SMA"));
    // The entry pairs the SMA study with a config made from it, the form the study list holds.
    StudyEntry entry = new StudyEntry(sma, StudyFactory.createStudyConfig(sma));

    CompletableFuture<List<Boolean>> enabled = new CompletableFuture<>();
    Platform.runLater(() -> {
      try
      {
        ScannerWizardFX wizard = new ScannerWizardFX();
        StudyListPane studies = wizard.getSelectedStudies();
        ListView studyList = field(StudyListPane.class, studies, "studyList");
        studyList.getItems().add(entry);
        // Selecting the entry just added at index 0 should enable both edit and remove.
        studyList.getSelectionModel().select(0);
        BarSizesPane barSizes = field(BarSizesPage.class, wizard.getPage(ScannerWizardFX.Panel.CHOOSE_BAR_SIZES), "barSizesPane");
        ListView sizes = field(BarSizesPane.class, barSizes, "barSizeList");
        sizes.getItems().add(BarSize.getBarSize(BarSizeType.LINEAR, 1440));
        // Selecting a bar size should enable that pane's own remove button.
        sizes.getSelectionModel().select(0);
        enabled.complete(List.of(!((Button) field(StudyListPane.class, studies, "editButton")).isDisabled(),
            !((Button) field(StudyListPane.class, studies, "removeButton")).isDisabled(),
            !((Button) field(BarSizesPane.class, barSizes, "removeButton")).isDisabled()));
      }
      catch (Throwable e)
      {
        enabled.completeExceptionally(e);
      }
    });
    // All three values are negated disabled states, so each true means that button is enabled.
    assertEquals(List.of(true, true, true), enabled.get(30, TimeUnit.SECONDS));
  }
}
