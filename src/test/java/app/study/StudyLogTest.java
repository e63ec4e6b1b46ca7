/*
 * Checks the study log's level filter and size limit through its static methods, which share one
 * log, so each test clears it before and after. The first test floods the log past ChartDefaults'
 * limit, and the second sets level 3 and a 40-entry limit with readConfig2.
 */
package app.study;

import static org.junit.jupiter.api.Assertions.*;

import com.melsanex.common.HttpUtil;
import com.melsanex.platform.common.ChartDefaults;
import com.melsanex.platform.common.Enums.LogType;
import com.melsanex.platform.databean.StudyLogEntry;

import java.util.List;

import org.junit.jupiter.api.Test;

/** The study log keeps entries of every level and, past its limit, the newest ones. */
class StudyLogTest {
  @Test
  void keepsEveryLevelAndTrimsToTheNewest() {
    StudyLog.clearLog();
    for (LogType t : LogType.values()) StudyLog.log(null, t, "level " + t);
    assertEquals(LogType.values().length, StudyLog.findEntries(null, null, null).size());
    // The loop above logged exactly one ERROR entry, so the type filter must return it alone.
    assertEquals(1, StudyLog.findEntries(null, LogType.ERROR, null).size());

    for (int i = 0; i < 2500; i++) StudyLog.log(null, LogType.INFO, "entry " + i);
    List<StudyLogEntry> kept = StudyLog.findEntries(null, null, null);
    // 2500 entries overflow the limit, and the trimmed log stays below it but keeps at least three
    // quarters of it, e.g. 750 to 999 entries with a limit of 1000.
    assertTrue(kept.size() < ChartDefaults.getLogMaxEntries(), "kept " + kept.size());
    assertTrue(kept.size() >= 3 * ChartDefaults.getLogMaxEntries() / 4);
    assertEquals("entry 2499", kept.get(kept.size() - 1).getMessage());
    // Consecutive IDs show that trimming dropped the oldest entries as one block and left no gaps.
    for (int i = 1; i < kept.size(); i++) assertEquals(kept.get(i - 1).getID() + 1, kept.get(i).getID());
    StudyLog.clearLog();
  }

  /** The level and size set for the study log in the configuration are the ones it keeps to. */
  @Test
  void keepsToTheConfiguredLevelAndSize() throws Exception {
    ChartDefaults.readConfig2(HttpUtil.parseXmlString("<config><sdk logLevel=\"3\" logMaxEntries=\"40\"/></config>").getDocumentElement(), false);
    try {
      StudyLog.clearLog();
      StudyLog.log(null, LogType.INFO, "info");
      for (int i = 0; i < 100; i++) StudyLog.log(null, LogType.ERROR, "error " + i);
      List<StudyLogEntry> kept = StudyLog.findEntries(null, null, null);
      // Level 3 is expected to leave out the INFO entry, and the 100 errors overflow the 40-entry
      // limit.
      assertTrue(kept.size() < 40 && kept.stream().allMatch(e -> e.getType() == LogType.ERROR), kept.size() + " kept");
    } finally {
      ChartDefaults.readConfig2(HttpUtil.parseXmlString("<config><sdk logLevel=\"0\" logMaxEntries=\"0\"/></config>").getDocumentElement(), false);
      StudyLog.clearLog();
    }
  }
}
