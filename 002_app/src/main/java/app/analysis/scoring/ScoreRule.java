package app.analysis.scoring;

import com.melsanex.common.Context;
import com.melsanex.common.LocalizedMessage;
import com.melsanex.platform.common.Enums.RuleType;

import java.util.List;

/**
 * Weighted rule that scores a value by how close it is to a threshold
 */
public final class ScoreRule {
  /**
   * Define a rule.
   *
   * @param ruleType  rule type
   * @param weight    rule weight. Can be positive or negative
   * @param context   the message describing the rule
   */
  public ScoreRule(RuleType ruleType, double weight,
      LocalizedMessage context) {
    // Only the type, weight and message are set here, so center and every band stay 0.0 and
    // evaluate compares values against zero.
    this.ruleType = ruleType;
    this.weight = weight;
    this.context = context;
  }

  // The near values lie in steps of 3%, 6% and 9% of the given value
  // (of 1 when the value is 0) around it.
  /**
   * Define a rule.
   *
   * @param ruleType  rule type
   * @param value     center value
   * @param weight    rule weight. Can be positive or negative
   * @param context   the message describing the rule
   */
  public ScoreRule(RuleType ruleType, double value, double weight, LocalizedMessage context) {
    this.ruleType = ruleType;
    center = value;
    upper = value;
    this.weight = weight;
    this.context = context;
    // A zero center would collapse all bands onto it, so 1 sets the width instead. With center 100
    // the bands are 97..103 near, 94..106 mid, 91..109 far.
    double ud = center != 0.0 ? Math.abs(center) : 1;
    lowerNear = center - (ud * .03);
    upperNear = center + (ud * .03);
    lowerMid = center - (ud * .06);
    upperMid = center + (ud * .06);
    lowerFar = center - (ud * .09);
    upperFar = center + (ud * .09);
  }

  /**
   * Define a range rule.
   *
   * @param value1  start of the range
   * @param value2  end of the range
   * @param weight  rule weight. Can be positive or negative
   * @param context the message describing the rule
   */
  public ScoreRule(double value1, double value2, double weight, LocalizedMessage context) {
    // The bands are built around value1, the start of the range. Only the range end is added here.
    this(RuleType.BETWEEN, value1, weight, context);
    upper = value2;
  }

  /**
   * Test a value against the rule
   *
   * @param value     value to test
   * @param drivers   list of drivers; only checked for null
   * @return the weighted score, or 0 if the rule does not match
   */
  public final double evaluate(double value, List drivers) {
    double f = 0.0;
    switch (ruleType) {
      case LT:
        // Further below the center scores more. With center 100: 90 scores weight, 92 scores .8,
        // 95 scores .6, 98 scores .5 and 100 or more scores 0.
        if (value < lowerFar) f = weight;
        else if (value < lowerMid) f = .8 * weight;
        else if (value < lowerNear) f = .6 * weight;
        else if (value < center) f = .5 * weight;
        break;
      case LTE:
        if (value <= lowerFar) f = weight;
        else if (value <= lowerMid) f = .8 * weight;
        else if (value <= lowerNear) f = .6 * weight;
        else if (value <= center) f = .5 * weight;
        break;
      case GT:
        if (value > upperFar) f = weight;
        else if (value > upperMid) f = .8 * weight;
        else if (value > upperNear) f = .6 * weight;
        else if (value > center) f = .5 * weight;
        break;
      case GTE:
        if (value >= upperFar) f = weight;
        else if (value >= upperMid) f = .8 * weight;
        else if (value >= upperNear) f = .6 * weight;
        else if (value >= center) f = .5 * weight;
        break;
      case EQUALS:
        // Closer to the center scores more. The bounds are strict, so a value exactly on a band
        // edge drops to the next tier.
        if (value > lowerNear && value < upperNear) { f = weight; break; }
        if (value > lowerMid && value < upperMid) { f = .8 * weight; break; }
        if (value > lowerFar && value < upperFar) { f = .6 * weight; break; }
        // no match: falls through to the range checks
      case BETWEEN:
        // The range is inclusive at both ends. With range 10..20, 10 to 20 scores weight, 9.7
        // scores .8, 9.5 scores .6 and 9.3 scores 0.
        if (value >= center && value <= upper) f = weight;
        else if (value >= lowerNear && value <= upper + (upper * .03)) f = .8 * weight;
        else if (value >= lowerMid && value <= upper + (upper * .06)) f = .6 * weight;
        break;
      default:
        break;
    }
    if (f != 0 && drivers != null) {
      boolean debug = Context.debug;
    }
    return f;
  }

  /**
   * Test a value against the rule using a different base value
   *
   * @param value     value to test
   * @param baseValue the alternate base value
   * @param drivers   list of drivers; only checked for null
   * @param sign      not used
   * @return the weighted score, or 0 if the rule does not match
   */
  public final double evaluateWithBase(double value, double baseValue, List drivers, String sign) {
    double f = 0.0;
    // The band width comes from baseValue but the bands stay around center. The last tier compares
    // against baseValue, not center. With center 100 and base 50, the near band is 98.5..101.5.
    double ud = baseValue != 0.0 ? baseValue : 1;
    double lowerNear = center - ud * .03;
    double upperNear = center + ud * .03;
    double lowerMid = center - ud * .06;
    double upperMid = center + ud * .06;
    double lowerFar = center - ud * .09;
    double upperFar = center + ud * .09;
    switch (ruleType) {
      case LT:
        if (value < lowerFar) f = weight;
        else if (value < lowerMid) f = .8 * weight;
        else if (value < lowerNear) f = .6 * weight;
        else if (value < baseValue) f = .5 * weight;
        break;
      case LTE:
        if (value <= lowerFar) f = weight;
        else if (value <= lowerMid) f = .8 * weight;
        else if (value <= lowerNear) f = .6 * weight;
        else if (value <= baseValue) f = .5 * weight;
        break;
      case GT:
        if (value > upperFar) f = weight;
        else if (value > upperMid) f = .8 * weight;
        else if (value > upperNear) f = .6 * weight;
        else if (value > baseValue) f = .5 * weight;
        break;
      case GTE:
        if (value >= upperFar) f = weight;
        else if (value >= upperMid) f = .8 * weight;
        else if (value >= upperNear) f = .6 * weight;
        else if (value >= baseValue) f = .5 * weight;
        break;
      // Unlike evaluate, EQUALS does not fall through here, and BETWEEN rules always score 0.
      case EQUALS:
        if (value > lowerNear && value < upperNear) f = weight;
        else if (value > lowerMid && value < upperMid) f = .8 * weight;
        else if (value > lowerFar && value < upperFar) f = .6 * weight;
        break;
      default:

        break;
    }

    if (f != 0 && drivers != null) {
      boolean debug = Context.debug;
    }
    return f;
  }

  /**
   * Rule weight
   * @return the rule weight
   */
  public final double getWeight()
  {
    return weight;
  }

  /**
   * Positive rule weight
   * @return 0 when the weight is not positive. Otherwise the weight is returned
   */
  public final double getPositiveWeight()
  {
    // Negative weights count as 0, so callers can sum only the rewarding rules.
    return (weight > 0) ? weight : 0.0;
  }

  private RuleType ruleType;
  private double center;
  private double upper;
  private double upperNear;
  private double lowerNear;
  private double upperMid;
  private double lowerMid;
  private double upperFar;
  private double lowerFar;
  private double weight;
  private LocalizedMessage context;
}
