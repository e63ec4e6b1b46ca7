/*
 * Feeds hand-built scan XML to ScanInfo after setting its type, and reads the parsed criteria back
 * through the getters. A Talnetia config supplies a pattern, a bar size list and data limits. A
 * study config supplies eval, lookback, one bar size and empty studies and conditions, and a later
 * config shows which values a second setConfig keeps.
 */
package com.melsanex.platform.databean;

import static org.junit.jupiter.api.Assertions.*;

import com.melsanex.platform.common.ComponentFactory;
import com.melsanex.platform.common.Enums.EvalMethod;
import com.melsanex.platform.common.Enums.ScanType;
import com.melsanex.platform.common.Enums.TalnetiaScanPattern;
import com.melsanex.platform.sdk.common.BarSize;
import com.melsanex.platform.sdk.common.Enums.BarSizeType;

import java.util.List;

import org.junit.jupiter.api.Test;

/** A scan's config XML is parsed by its type; ScanInfo.equals compares the parsed criteria. */
class ScanInfoTest
{
  @Test
  void loadsCriteriaOfItsType()
  {
    BarSize m5 = BarSize.getBarSize(5), t100 = BarSize.getBarSize(BarSizeType.TICK, 100);
    // The 5-minute size appears twice in the list, so the parse can be seen to drop the repeat.
    String talnetia = "<scan type=\"TALNETIA\"><scan_list/><criteria pattern=\"CRAB\"><barSizes>"
        + ComponentFactory.toXml(m5) + ComponentFactory.toXml(t100) + ComponentFactory.toXml(m5) + "</barSizes>"
        + "<data minBars=\"120\" maxBars=\"400\" useAllData=\"true\" extendedData=\"true\"/></criteria></scan>";
    ScanInfo si = new ScanInfo("s");
    si.setType(ScanType.TALNETIA);
    si.setConfig(talnetia);
    assertEquals(TalnetiaScanPattern.CRAB, si.getTalnetiaPattern());
    assertEquals(List.of(m5, t100), si.getBarSizes()); // the repeated size is skipped
    assertEquals(120, si.getMinBars());
    assertEquals(400, si.getMaxBars());
    assertTrue(si.isUseAllData());
    assertTrue(si.isExtendedData());

    ScanInfo same = new ScanInfo("s");
    same.setType(ScanType.TALNETIA);
    // This is the same config with the BAT pattern, so the two scans differ only by pattern and
    // equals must see that.
    same.setConfig(talnetia.replace("CRAB", "BAT"));
    assertNotEquals(si, same);
    same.setTalnetiaPattern(TalnetiaScanPattern.CRAB);
    assertEquals(si, same);

    // a study scan reads eval and lookback; a single barSize child replaces the list
    ScanInfo study = new ScanInfo("q");
    study.setType(ScanType.STUDY);
    // Here the criteria hold a single 100-tick bar size element directly, instead of a barSizes
    // list.
    study.setConfig("<scan type=\"STUDY\"><scan_list/><criteria eval=\"ALL\" lookback=\"3\">"
        + ComponentFactory.toXml(t100) + "<data minBars=\"50\" extendedData=\"false\"/>"
        + "<studies/><conditions/></criteria></scan>");
    assertEquals(3, study.getLookback());
    assertEquals(EvalMethod.ALL, study.getEvalMethod());
    assertEquals(List.of(t100), study.getBarSizes());
    assertEquals(50, study.getMinBars());
    assertTrue(study.getConditions().isEmpty());
    // without eval/lookback attributes the current values stay
    study.setConfig("<scan type=\"STUDY\"><scan_list/><criteria>" + ComponentFactory.toXml(m5) + "</criteria></scan>");
    assertEquals(3, study.getLookback());
    assertEquals(List.of(m5), study.getBarSizes());
  }
}
