package app.analysis.scoring;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.melsanex.platform.common.Enums.RuleType;

import org.junit.jupiter.api.Test;

/** The scores a rule gives around its center or range. */
class ScoreRuleTest {
  /** A value just above a range's end gets the near band's part, as one just below its start does. */
  @Test
  void aValueJustAboveTheRangeEndScoresTheNearBand() {
    ScoreRule rule = new ScoreRule(10, 20, 1, null);
    assertEquals(.8, rule.evaluate(9.8, null), 1e-9);
    assertEquals(.8, rule.evaluate(20.5, null), 1e-9);
  }
}
