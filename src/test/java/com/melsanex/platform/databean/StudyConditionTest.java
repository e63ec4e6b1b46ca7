/*
 * Builds five-bar data series holding a variable "v" and evaluates StudyCondition objects against
 * a map from study to series. The shift argument counts back from the last bar. The first test
 * compares against fixed numbers, and the second against a second study's variable or a bar input.
 * The third checks that a bar input chosen after a second study still reaches the XML.
 */
package com.melsanex.platform.databean;

import static org.junit.jupiter.api.Assertions.*;

import app.bar.BaseBar;
import app.drawing2.StudyModel;
import app.study.DataSeriesImpl;
import app.ui.StudyEntry;

import com.melsanex.platform.common.Enums.Operator;
import com.melsanex.platform.sdk.common.BarSize;
import com.melsanex.platform.sdk.common.DataSeries;
import com.melsanex.platform.sdk.common.Enums.BarData;
import com.melsanex.platform.sdk.common.Enums.BarInput;
import com.melsanex.platform.sdk.common.desc.ValueDescriptor;
import com.melsanex.platform.sdk.study.Study;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.Test;

/** The scanner evaluates each condition with a bar shift 0..lookback; the shift steps back from the last bar. */
class StudyConditionTest
{
  private static DataSeries series(double... v)
  {
    BarSize size = BarSize.getBarSize(1);
    List bars = new ArrayList();
    // Bars start one minute apart; the fixed close of 3 is what the CLOSE bar input compares
    // against in the second test.
    for (int i = 0; i < v.length; i++) bars.add(new BaseBar(size, i * 60000L, 10, 0, 3, 3, 1)); // close 3
    DataSeries s = new DataSeriesImpl(bars, size, BarData.PRICE, null, null);
    // Values go in by bar index, so index 4, the last bar, holds the last argument; for 1, 2, 3,
    // 5, 4 that is 4.
    for (int i = 0; i < v.length; i++) s.setDouble(i, "v", v[i]);
    return s;
  }

  /**
   * Builds a condition on variable "v" of the given study; value is the fixed operand and is null
   * for relative comparisons.
   */
  private static StudyCondition cond(StudyEntry se, Operator op, Object value)
  {
    StudyCondition c = new StudyCondition();
    c.setStudy(se);
    c.setVariable(new ValueDescriptor("v", "V"));
    c.setOperator(op);
    c.setValue(value);
    return c;
  }

  @Test
  void fixedValueOperatorsFollowTheBarShift()
  {
    StudyEntry se = new StudyEntry(new Study() {}, new StudyModel());
    Map<Study, DataSeries> map = new HashMap<>();
    map.put(se.getStudy(), series(1, 2, 3, 5, 4));

    StudyCondition gt = cond(se, Operator.GT, 3.5);
    assertTrue(gt.evaluate(map, 0));   // last bar 4
    assertFalse(gt.evaluate(map, 2));  // three bars back: 3
    gt.setLatestBar(false);            // bar index 1 steps one more bar back: 5
    assertTrue(gt.evaluate(map, 0));
    assertFalse(gt.evaluate(map, 1));  // 3

    // The crossing operators compare the bar at the shift with the bar before it: shift 1 reads
    // index 3 (5) against index 2 (3).
    StudyCondition above = cond(se, Operator.CROSSES_ABOVE, 3.5);
    assertTrue(above.evaluate(map, 1));  // 3 -> 5
    assertFalse(above.evaluate(map, 0)); // 5 -> 4 stays above
    StudyCondition below = cond(se, Operator.CROSSES_BELOW, 4.5);
    assertTrue(below.evaluate(map, 0));  // 5 -> 4
    assertFalse(below.evaluate(map, 1));
    StudyCondition cross = cond(se, Operator.CROSSES, 4.5);
    assertTrue(cross.evaluate(map, 0));  // downward
    assertTrue(cross.evaluate(map, 1));  // upward 3 -> 5
    assertFalse(cross.evaluate(map, 3)); // 1 -> 2, no cross
    // EQUALS and LTE also read the last bar: 4 equals 4.0 and is not at most 3.0.
    assertTrue(cond(se, Operator.EQUALS, 4.0).evaluate(map, 0));
    assertFalse(cond(se, Operator.LTE, 3.0).evaluate(map, 0));

    // a study with no data, or no data at all, never matches
    assertFalse(cond(new StudyEntry(new Study() {}, new StudyModel()), Operator.GT, 0.0).evaluate(map, 0));
    assertFalse(gt.evaluate(new HashMap<>(), 0));
  }

  @Test
  void relativeOperandsComeFromSecondStudyOrBarInput()
  {
    StudyEntry se = new StudyEntry(new Study() {}, new StudyModel());
    StudyEntry se2 = new StudyEntry(new Study() {}, new StudyModel());
    Map<Study, DataSeries> map = new HashMap<>();
    map.put(se.getStudy(), series(1, 2, 3, 5, 4));
    // The second study's series stays flat at 4 until the last bar, where it jumps to 6.
    map.put(se2.getStudy(), series(4, 4, 4, 4, 6));

    // With relative comparison the fixed value stays null, and the right-hand operand comes from
    // the second study's variable.
    StudyCondition c = cond(se, Operator.CROSSES_ABOVE, null);
    c.setRelativeComparison(true);
    c.setStudy2(se2);
    c.setVariable2(new ValueDescriptor("v", "V"));
    assertTrue(c.evaluate(map, 1));  // 3 -> 5 over a flat 4
    assertFalse(c.evaluate(map, 0)); // 5 -> 4 while the other goes 4 -> 6
    c.setOperator(Operator.LT);
    assertTrue(c.evaluate(map, 0));
    c.setLatestBar2(false);          // second operand one bar back: 4 < 4 fails
    assertFalse(c.evaluate(map, 0));
    // Without a series for the second study the condition returns false.
    map.remove(se2.getStudy());
    assertFalse(c.evaluate(map, 0));

    StudyCondition close = cond(se, Operator.GT, null);
    close.setRelativeComparison(true);
    close.setBarInput2(BarInput.CLOSE); // closes are all 3
    assertTrue(close.evaluate(map, 0));
    // At the last bar 4 is above the close of 3, but at shift 2 (index 2) the value 3 is not.
    assertFalse(close.evaluate(map, 2));
  }

  @Test
  void barInputChosenAfterASecondStudyIsSaved()
  {
    StudyCondition c = cond(new StudyEntry(new Study() {}, new StudyModel()), Operator.GT, null);
    c.setRelativeComparison(true);
    c.setStudy2(new StudyEntry(new Study() {}, new StudyModel()));
    c.setVariable2(new ValueDescriptor("v", "V"));
    c.setBarInput2(BarInput.CLOSE); // clears the second variable
    assertTrue(c.toXML().contains("barInput2=\"CLOSE\""));
  }
}
