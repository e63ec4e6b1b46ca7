/*
 * Two tests of the JavaFX RepositoryPane. The first writes an analysis to the database store, then
 * points the dialog at an empty temporary folder, unticks database use and presses OK. It checks
 * that the instrument's analysis names no longer include the database one. The second stores
 * database use with a folder and checks that the unchanged dialog's OK button is disabled. Both
 * reset AnalysisSources in finally blocks because those settings are shared with later tests.
 */
package app.chart.settings;

import static app.chart.ui.ChartFixture.fx;
import static org.junit.jupiter.api.Assertions.*;

import app.chart.ui.ChartFixture;

import com.melsanex.platform.common.AnalysisSources;
import com.melsanex.platform.databean.Analysis;
import com.melsanex.platform.databean.AnalysisDirectory;
import com.melsanex.platform.databean.MWInstrument;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import javafx.scene.Node;
import javafx.scene.control.Button;
import javafx.scene.control.CheckBox;
import javafx.scene.control.TextField;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.Timeout;

/** Repository settings: after the analyses move from the database to a folder, the instrument's analysis list is the folder's. */
class RepositoryStorageSwitchTest {
  @Test
  @Timeout(90)
  void theAnalysisListFollowsTheStorageAtOnce() throws Exception {
    ChartFixture.open();
    MWInstrument in = ChartFixture.stored("RSSW", 40, 100);
    AnalysisDirectory.write(new Analysis("InDatabase", in), true);
    assertTrue(AnalysisDirectory.getNames(in).contains("InDatabase"));
    File folder = Files.createTempDirectory("repository").toFile();
    new File(folder, "analysis").mkdirs();
    try {
      fx(() -> {
        RepositoryPane d = new RepositoryPane();
        d.show();
        // the folder as the directory chooser gives it, then "use database" unticked
        for (Node n : d.getScene().getRoot().lookupAll(".text-field"))
          if (n instanceof TextField t && !t.isEditable()) t.setText(folder.getAbsolutePath());
        for (Node n : d.getScene().getRoot().lookupAll(".check-box"))
          if (n instanceof CheckBox c && d.translate("LBL_REPOSITORY_USE_DATABASE").equals(c.getText())) c.fire();
        d.clickOk();
        return null;
      });
      // This confirms that OK switched the storage before the name list is read again.
      assertTrue(AnalysisSources.isFileStorage());
      // The current names are the failure message.
      assertFalse(AnalysisDirectory.getNames(in).contains("InDatabase"), AnalysisDirectory.getNames(in).toString());
    } finally {
      AnalysisSources.setUseDatabase(true);
      AnalysisSources.setDirectory(null);
      AnalysisDirectory.clear();
    }
  }

  /** Stored database use with a stored folder: the dialog opened and left as it is offers no OK. */
  @Test
  @Timeout(90)
  void theUnchangedDialogOffersNoOk() throws Exception {
    ChartFixture.open();
    File folder = Files.createTempDirectory("repository").toFile();
    AnalysisSources.setUseDatabase(true);
    AnalysisSources.setDirectory(folder);
    try {
      // Collects the disabled state of every button whose text is the translated OK label.
      List<Boolean> ok = fx(() -> {
        RepositoryPane d = new RepositoryPane();
        d.show();
        List<Boolean> disabled = new ArrayList<>();
        for (Node n : d.getScene().getRoot().lookupAll(".button"))
          if (n instanceof Button b && d.translate("BTN_OK").equals(b.getText())) disabled.add(b.isDisabled());
        d.hide();
        return disabled;
      });
      // Exactly one OK button must be found, and it must be disabled.
      assertEquals(List.of(true), ok);
    } finally {
      AnalysisSources.setDirectory(null);
      folder.delete();
    }
  }
}
