package com.melsanex.platform.common;

import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import app.drawing2.AnalysisDocument;
import app.instrument.TestWorkspace;
import app.license.CurrentLicense;
import com.melsanex.platform.common.Enums.Edition;
import com.melsanex.platform.databean.AnalysisDirectory;
import com.melsanex.platform.databean.MWInstrument;
import com.melsanex.platform.databean.TradingHours;

import java.io.File;
import java.nio.file.Files;
import java.util.TimeZone;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/** The repository (analyses and settings as files in a folder) behind the fullest edition's licence. */
class RepositoryStorageTest {
  private File folder;

  @BeforeEach
  void fileStorage() throws Exception {
    TestWorkspace.open();
    folder = Files.createTempDirectory("repository").toFile();
    AnalysisSources.setUseDatabase(false);     // as Configure > Repository settings leaves it
    AnalysisSources.setDirectory(folder);
  }

  @AfterEach
  void databaseAgain() {
    AnalysisSources.setUseDatabase(true);
    AnalysisSources.setDirectory(null);
  }

  @Test
  void fullestEditionOffersTheRepositoryAndASavedAnalysisLandsInTheFolder() throws Exception {
    CurrentLicense licence = new CurrentLicense("TEST-REPO-SITO-RYST-ORAG-ETST");
    licence.setEdition(Edition.ULTIMATE);
    CurrentLicense.setCurrent(licence);
    assertTrue(Entitlements.hasRepository());

    MWInstrument in = TestWorkspace.stock("REPO");
    AnalysisDocument doc = new AnalysisDocument(AnalysisDirectory.load(in, "Saved"));     // as a chart opens it
    doc.load();
    doc.saveData();     // File > Chart > Save
    assertTrue(new File(folder, "analysis/STOCK/REPO/Saved.mwml").length() > 0);
    assertNotNull(AnalysisDirectory.load(in, "Saved").getData());     // read again from the folder
  }

  @Test
  void hoursReadFromTheFolderAllReachTheDatabaseWhenItIsUsedAgain() throws Exception {
    for (String name : new String[] {"Early", "Late"}) {
      TradingHours hours = new TradingHours(name, name, TimeZone.getTimeZone("America/New_York"));
      hours.addMonFriRegularHours(7, 0, 16, 0);
      TradingHours.register(hours);
    }
    TradingHours.saveAll();     // File > Exit in file storage
    TradingHours.clear();
    TradingHours.loadTradingHours();     // the next start reads the folder
    AnalysisSources.setUseDatabase(true);     // "use database" on again
    TradingHours.saveAll();     // File > Exit
    TradingHours.clear();
    TradingHours.loadTradingHours();     // the next start reads the database
    assertNotNull(TradingHours.get("Early"));
    assertNotNull(TradingHours.get("Late"));
  }
}
