/*
 * Holds one condition that compares a study's exported value with either a fixed value or a second
 * series: another study's value, or a bar input. evaluate counts bar indices back from the last
 * bar of each series in a map of data series keyed by study. It reads the current and previous
 * values and applies the operator; only the crossing operators use the previous pair. toXML writes
 * the condition as one element whose attributes read parses back, matching study names against a
 * supplied list and variable keys through each study's runtime descriptor.
 */
package com.melsanex.platform.databean;

import app.ui.StudyEntry;
import com.melsanex.common.CommonUtils;
import com.melsanex.common.HttpUtil;
import com.melsanex.platform.common.Enums.Operator;
import com.melsanex.platform.sdk.common.DataSeries;
import com.melsanex.platform.sdk.common.Enums.BarInput;
import com.melsanex.platform.sdk.common.desc.ValueDescriptor;

import java.util.List;
import java.util.Map;

import org.w3c.dom.Element;

public class StudyCondition
{
  /**
   * Fixed right-hand value, used only when iRelativeComparison is false; read sets it to the
   * parsed result for the variable's type or to one of the variable's choice objects.
   */
  private Object iValue;
  private Operator iOperator;
  private ValueDescriptor iVariable;
  private StudyEntry iStudy;
  private StudyEntry iStudy2;
  /**
   * When true the right-hand side comes from iVariable2 on iStudy2 or from iBarInput2, and iValue
   * is ignored.
   */
  private boolean iRelativeComparison = false;
  private ValueDescriptor iVariable2;
  private BarInput iBarInput2;

  /**
   * When true the bar is the last one after the ignoreIncompleteBar step-back; when false it is
   * iBarIndex bars further back.
   */
  private boolean iLatestBar = true;
  private int iBarIndex = 1;
  private boolean iLatestBar2 = true;
  private int iBarIndex2 = 1;

  public Object getValue()
  {
    return iValue;
  }

  public void setValue(Object value)
  {
    iValue = value;
  }

  public Operator getOperator()
  {
    return iOperator;
  }

  public void setOperator(Operator operator)
  {
    iOperator = operator;
  }

  public ValueDescriptor getVariable()
  {
    return iVariable;
  }

  public void setVariable(ValueDescriptor variable)
  {
    iVariable = variable;
  }

  public StudyEntry getStudy()
  {
    return iStudy;
  }

  public void setStudy(StudyEntry study)
  {
    iStudy = study;
  }

  public StudyEntry getStudy2()
  {
    return iStudy2;
  }

  public void setStudy2(StudyEntry study2)
  {
    iStudy2 = study2;
  }

  public boolean isRelativeComparison()
  {
    return iRelativeComparison;
  }

  public void setRelativeComparison(boolean relativeComparison)
  {
    iRelativeComparison = relativeComparison;
  }

  public ValueDescriptor getVariable2()
  {
    return iVariable2;
  }

  public void setVariable2(ValueDescriptor variable2)
  {
    iVariable2 = variable2;
    // Setting a non-null second variable clears the bar input, so at most one of the two
    // right-hand sources set through these setters is non-null.
    if (variable2 != null)
      iBarInput2 = null;
  }

  public BarInput getBarInput2()
  {
    return iBarInput2;
  }

  public void setBarInput2(BarInput barInput2)
  {
    iBarInput2 = barInput2;
    // Mirror of setVariable2: a non-null bar input clears the second variable.
    if (barInput2 != null)
      iVariable2 = null;
  }

  public boolean isLatestBar()
  {
    return iLatestBar;
  }

  public void setLatestBar(boolean latestBar)
  {
    iLatestBar = latestBar;
  }

  public int getBarIndex()
  {
    return iBarIndex;
  }

  public void setBarIndex(int barIndex)
  {
    iBarIndex = barIndex;
  }

  public boolean isLatestBar2()
  {
    return iLatestBar2;
  }

  public void setLatestBar2(boolean latestBar2)
  {
    iLatestBar2 = latestBar2;
  }

  public int getBarIndex2()
  {
    return iBarIndex2;
  }

  public void setBarIndex2(int barIndex2)
  {
    iBarIndex2 = barIndex2;
  }

  /** ignoreIncompleteBar is the number of bars to step back from the last bar of each series */
  public boolean evaluate(Map<?, ? extends DataSeries> map, int ignoreIncompleteBar)
  {
    if (CommonUtils.isEmpty(map)) return false;
    // The map is keyed by the object that getStudy returns, not by the StudyEntry itself.
    DataSeries ds = map.get(iStudy.getStudy());
    if (ds == null)
    {
      CommonUtils.logger.warning("StudyCondition::evaluate() study data is missing!");
      return false;
    }

    // Example: size 100, ignoreIncompleteBar 1, iLatestBar false and iBarIndex 2 give lastIdx 99,
    // idx 96, and prevVal from bar 95.
    int lastIdx = ds.size() - 1;
    int idx = lastIdx - ignoreIncompleteBar;
    if (!iLatestBar) idx -= iBarIndex;
    Object curVal = ds.getValue(idx, iVariable.getKey());
    Object prevVal = ds.getValue(idx - 1, iVariable.getKey());
    // A null current value on an incomplete bar shifts both reads one bar back, so the pair
    // becomes idx-1 and idx-2.
    if (curVal == null && !ds.isBarComplete(idx))
    {
      // if current bar is incomplete then use previous bars for the evaluation
      curVal = ds.getValue(idx - 1, iVariable.getKey());
      prevVal = ds.getValue(idx - 2, iVariable.getKey());
    }
    // In absolute mode the current and previous right-hand values are the same constant, so a
    // crossing means crossing a flat line.
    Object val = iValue;
    Object pval = iValue;

    if (iRelativeComparison)
    {
      if (iVariable2 != null)
      {
        if (iStudy2 == null)
        {
          CommonUtils.logger.warning("StudyCondition::evaluate() study2 is missing!");
          return false;
        }
        ds = map.get(iStudy2.getStudy());
        if (ds == null)
        {
          CommonUtils.logger.warning("StudyCondition::evaluate() study2 data is missing!");
          return false;
        }

        // The second series gets its own index from its own length and from iLatestBar2 and
        // iBarIndex2, so the two series may differ in length.
        lastIdx = ds.size() - 1;
        idx = lastIdx - ignoreIncompleteBar;
        if (!iLatestBar2) idx -= iBarIndex2;
        val = ds.getValue(idx, iVariable2.getKey());
        pval = ds.getValue(idx - 1, iVariable2.getKey());
        // Unlike the first series, this fallback applies only when ignoreIncompleteBar is 0.
        if (ignoreIncompleteBar == 0 && val == null && !ds.isBarComplete(idx))
        {
          // if current bar is incomplete then use previous bars for the evaluation
          val = ds.getValue(idx - 1, iVariable2.getKey());
          pval = ds.getValue(idx - 2, iVariable2.getKey());
        }
      }
      else if (iBarInput2 != null)
      {
        // ds still holds the first study's series here, so the bar input is read from that series
        // at the index computed for the first variable.
        val = ds.getDouble(idx, iBarInput2);
        pval = ds.getDouble(idx - 1, iBarInput2);
      }
    }

    // EQUALS compares the raw objects, which lets it match choice or boolean values; every other
    // operator converts all four values to double.
    if (iOperator == Operator.EQUALS)
    {
      return CommonUtils.areEqual(curVal, val);
    }

    double cv = CommonUtils.toDouble(curVal);
    double v = CommonUtils.toDouble(val);
    double pcv = CommonUtils.toDouble(prevVal);
    double pv = CommonUtils.toDouble(pval);

    switch (iOperator)
    {
    case GT:
      return (cv > v) ? true : false;
    case LT:
      return (cv < v) ? true : false;
    case GTE:
      return (cv >= v) ? true : false;
    case LTE:
      return (cv <= v) ? true : false;
    // Example: cv 5, v 4, pcv 3, pv 4 returns true as an upward cross. If neither direction
    // matches, control falls into CROSSES_ABOVE, whose same test fails and returns false.
    case CROSSES:
      if ((cv > v) && pcv <= pv)
        return true;
      if ((cv < v) && pcv >= pv)
        return true;
    case CROSSES_ABOVE:
      if ((cv > v) && pcv <= pv)
        return true;
      return false;
    case CROSSES_BELOW:
      if ((cv < v) && pcv >= pv)
        return true;
      return false;
    default:
      CommonUtils.logger.warning("StudyCondition::evaluate() unhandled operator: " + iOperator);
      return false;
    }
  }

  /**
   * Builds the element by string concatenation; study names and the fixed value are XML-escaped,
   * while variable keys and enum names are written as they are.
   */
  public String toXML()
  {
    String str = "<condition ";

    str += "study=\"" + HttpUtil.escapeXml(iStudy.toString()) + "\" ";
    str += "var=\"" + iVariable.getKeyAsString() + "\" ";
    str += "bar=\"" + iBarIndex + "\" ";
    str += "latest=\"" + iLatestBar + "\" ";
    str += "operator=\"" + iOperator.name() + "\" ";
    str += "relative=\"" + iRelativeComparison + "\" ";

    // In relative mode bar2 and latest2 are always written; study2 and var2 are written only when
    // both are set, otherwise barInput2 if present.
    if (iRelativeComparison)
    {
      if (iStudy2 != null && iVariable2 != null)
      {
        str += "study2=\"" + HttpUtil.escapeXml(iStudy2.toString()) + "\" ";
        str += "var2=\"" + iVariable2.getKeyAsString() + "\" ";
      }
      else if (iBarInput2 != null)
      {
        str += "barInput2=\"" + iBarInput2.name() + "\" ";
      }
      str += "bar2=\"" + iBarIndex2 + "\" ";
      str += "latest2=\"" + iLatestBar2 + "\"";
    }
    else
    {
      str += "value=\"" + HttpUtil.escapeXml(CommonUtils.valueToString(iValue)) + "\"";
    }

    str += "/>";
    return str;
  }

  /**
   * Returns null and logs a warning when the study, the variable, the operator, the second study
   * or second variable, or the fixed value cannot be resolved. Studies are matched by their
   * toString text, and the first match wins.
   */
  public static StudyCondition read(Element el, List<StudyEntry> studies)
  {
    StudyCondition cond = new StudyCondition();

    String str = el.getAttribute("study");
    StudyEntry study = null;
    for (StudyEntry se : studies)
    {
      if (CommonUtils.areEqual(se.toString(), str))
      {
        study = se;
        break;
      }
    }
    if (study == null)
    {
      CommonUtils.logger.warning("StudyCondition::read() study not found: " + str);
      return null;
    }
    cond.setStudy(study);

    String varId = el.getAttribute("var");
    ValueDescriptor var = study.getStudy().getRuntimeDescriptor().findExportedValue(varId);
    if (var == null)
    {
      CommonUtils.logger.warning("StudyCondition::read() varId not found: " + varId);
      return null;
    }
    cond.setVariable(var);

    String op = el.getAttribute("operator");
    try
    {
      // valueOf throws for an unknown or empty name; the catch turns that into a null result.
      Operator operator = Operator.valueOf(op);
      cond.setOperator(operator);
    }
    catch (Exception e)
    {
      CommonUtils.logger.warning("StudyCondition::read() invalid operator: " + op);
      return null;
    }

    cond.setBarIndex(CommonUtils.parseInt(el.getAttribute("bar")));
    cond.setLatestBar(CommonUtils.parseBoolean(el.getAttribute("latest")));
    cond.setRelativeComparison(CommonUtils.parseBoolean(el.getAttribute("relative")));

    if (cond.isRelativeComparison())
    {
      cond.setBarIndex2(CommonUtils.parseInt(el.getAttribute("bar2")));
      cond.setLatestBar2(CommonUtils.parseBoolean(el.getAttribute("latest2")));
      str = el.getAttribute("study2");
      // An empty study2 attribute means the right-hand side is a bar input instead of a second
      // study.
      if (!CommonUtils.isEmpty(str))
      {
        study = null;
        for (StudyEntry se : studies)
        {
          if (CommonUtils.areEqual(se.toString(), str))
          {
            study = se;
            break;
          }
        }
        if (study == null)
        {
          CommonUtils.logger.warning("StudyCondition::read() study2 not found: " + str);
          return null;
        }
        cond.setStudy2(study);

        varId = el.getAttribute("var2");
        // An empty var2 leaves iVariable2 null even though iStudy2 has been set.
        if (!CommonUtils.isEmpty(varId))
        {
          var = study.getStudy().getRuntimeDescriptor().findExportedValue(varId);
          if (var == null)
          {
            CommonUtils.logger.warning("StudyCondition::read() var2 not found: " + varId);
            return null;
          }
          cond.setVariable2(var);
        }
      }
      else if (!CommonUtils.isEmpty(el.getAttribute("barInput2")))
      {
        try
        {
          cond.setBarInput2(BarInput.valueOf(el.getAttribute("barInput2")));
        }
        catch (Exception e)
        {
          // An unknown bar input name is only printed; the condition still loads with no bar input
          // set.
          e.printStackTrace();
        }
      }
    }
    else
    {
      // getAttribute returns a String, so the casts below always succeed.
      Object value = el.getAttribute("value");
      switch (var.getType())
      {
      case BOOLEAN:
        cond.setValue(CommonUtils.parseBoolean((String)value));
        break;
      case INTEGER:
        cond.setValue(CommonUtils.parseInt((String)value));
        break;
      case DOUBLE:
        cond.setValue(CommonUtils.parseDouble((String)value));
        break;
      case CHOICE:
        // The loop does not stop at a match, so if several choices have the same text the last one
        // wins.
        for (Object o : var.getChoices())
        {
          if (CommonUtils.areEqual(o.toString(), value))
            cond.setValue(o);
        }
        break;
      }
      // A CHOICE value with no matching text, or a variable type the switch does not handle,
      // leaves the value null, so read rejects the element.
      if (cond.getValue() == null)
      {
        CommonUtils.logger.warning("StudyCondition::read() value not valid: " + value);
        return null;
      }
    }

    return cond;
  }

  @Override
  public String toString()
  {
    // Produces text such as "study.label[2] GT 5", adding the bar suffix only for a non-latest
    // bar.
    String str = iStudy.toString() + "." + iVariable.getLabel();
    if (!iLatestBar)
      str += "[" + iBarIndex + "]";
    str += " " + iOperator + " ";

    if (iRelativeComparison)
    {
      if (iVariable2 != null)
      {
        // Reference comparison: the second study's name is omitted only when it is the same entry
        // object as the first.
        if (iStudy2 != iStudy)
          str += iStudy2.toString() + ".";
        str += iVariable2.getLabel();
      }
      else if (iBarInput2 != null)
      {
        str += iBarInput2.getLabel();
      }
      if (!iLatestBar2)
        str += "[" + iBarIndex2 + "]";
    }
    else
    {
      str += iValue;
    }
    return str;
  }

}
