/*
 * Holds how an optimization runs: the optimizer, the ranking metric, the result limit and search
 * parameters such as generations, population, crossover, mutation and elite size. Per input name
 * it also holds the candidate values to try. These are lists of bar inputs, moving-average methods
 * or booleans, or min/max/step ranges for doubles and ints. Each value kind has its own
 * insertion-ordered map keyed by name, so getAllEntries and writeXml list names in the order they
 * were set or read. readXml and writeXml read and write one opt_settings element, with scalars as
 * attributes and each value kind in its own child block. clone and deepCopy give the copy its own
 * maps and lists.
 */
package com.melsanex.platform.ui.strategy_analysis;

import com.melsanex.common.CommonUtils;
import com.melsanex.common.HttpUtil;
import com.melsanex.common.NameValue;
import com.melsanex.platform.common.Enums.OptimizeMetric;
import com.melsanex.platform.common.Enums.Optimizer;
import com.melsanex.platform.sdk.common.Enums.BarInput;
import com.melsanex.platform.sdk.common.Enums.MAMethod;

import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.w3c.dom.Element;

/** Optimizer settings and the value ranges of the optimized inputs, stored as XML */
public final class OptimizeSettings implements Cloneable {
  /**
   * These defaults stay in effect whenever readXml finds the matching attribute missing or empty.
   */
  private OptimizeMetric metric = OptimizeMetric.NET_PROFIT;
  private Optimizer optimizer = Optimizer.EXHAUSTIVE;
  private int maxResults = 10;
  private int generations = 5, populationSize = 25, eliteSize = 2;
  private double crossOverProbability = 0.5, mutationProbability = 0.20, mutationStrength = 0.25;

  /**
   * The maps are raw. Values are Lists of BarInput in inputs, Lists of MAMethod in maMethods,
   * DoubleRange in doubleValues, SteppedRange in intValues and Lists of Boolean in booleanValues.
   */
  private Map inputs = new LinkedHashMap();
  private Map maMethods = new LinkedHashMap();
  private Map doubleValues = new LinkedHashMap();
  private Map intValues = new LinkedHashMap();
  private Map booleanValues = new LinkedHashMap();

  public OptimizeMetric getMetric() { return metric; }
  public void setMetric(OptimizeMetric metric) { this.metric = metric; }

  public Optimizer getOptimizer() { return optimizer; }
  public void setOptimizer(Optimizer optimizer) { this.optimizer = optimizer; }

  public int getMaxResults() { return maxResults; }
  public void setMaxResults(int maxResults) { this.maxResults = maxResults; }

  public int getGenerations() { return generations; }
  public void setGenerations(int generations) { this.generations = generations; }

  public int getPopulationSize() { return populationSize; }
  public void setPopulationSize(int populationSize) { this.populationSize = populationSize; }

  public double getCrossOverProbability() { return crossOverProbability; }
  public void setCrossOverProbability(double crossOverProbability) { this.crossOverProbability = crossOverProbability; }

  public double getMutationProbability() { return mutationProbability; }
  public void setMutationProbability(double mutationProbability) { this.mutationProbability = mutationProbability; }

  public double getMutationStrength() { return mutationStrength; }
  public void setMutationStrength(double mutationStrength) { this.mutationStrength = mutationStrength; }

  public int getEliteSize() { return eliteSize; }
  public void setEliteSize(int eliteSize) { this.eliteSize = eliteSize; }

  /**
   * The getters return the stored list itself, or null for an unknown name; each setter replaces
   * any earlier entry under that name.
   */
  public List getInput(String name) { return (List)inputs.get(name); }
  public void setInput(String name, List input) { inputs.put(name, input); }

  public List getMaMethod(String name) { return (List)maMethods.get(name); }
  public void setMaMethod(String name, List method) { maMethods.put(name, method); }

  public List getBooleanValue(String name) { return (List)booleanValues.get(name); }
  public void setBooleanValue(String name, List values) { booleanValues.put(name, values); }

  /**
   * The DoubleRange and SteppedRange casts are safe as long as the maps are filled only through
   * these setters and readXml.
   */
  public DoubleRange getDoubleValue(String name) { return (DoubleRange)doubleValues.get(name); }
  public void setDoubleValue(String name, DoubleRange range) { doubleValues.put(name, range); }

  public SteppedRange getIntValue(String name) { return (SteppedRange)intValues.get(name); }
  public void setIntValue(String name, SteppedRange range) { intValues.put(name, range); }

  /**
   * Flattens all maps into NameValue pairs in a fixed kind order: doubles, ints, booleans, bar
   * inputs, then MA methods. Within each kind, insertion order is kept. A name used in two maps
   * appears twice, and each value is the stored object, not a copy.
   */
  public List getAllEntries() {
    List list = new ArrayList();
    Iterator iter = doubleValues.keySet().iterator();
    String key;
    while(iter.hasNext()) {
      key = (String)iter.next();
      list.add(new NameValue(key, doubleValues.get(key)));
    }
    iter = intValues.keySet().iterator();
    while(iter.hasNext()) {
      key = (String)iter.next();
      list.add(new NameValue(key, intValues.get(key)));
    }
    iter = booleanValues.keySet().iterator();
    while(iter.hasNext()) {
      key = (String)iter.next();
      list.add(new NameValue(key, booleanValues.get(key)));
    }
    iter = inputs.keySet().iterator();
    while(iter.hasNext()) {
      key = (String)iter.next();
      list.add(new NameValue(key, inputs.get(key)));
    }
    iter = maMethods.keySet().iterator();
    while(iter.hasNext()) {
      key = (String)iter.next();
      list.add(new NameValue(key, maMethods.get(key)));
    }
    return list;
  }
  

  /**
   * super.clone copies the scalar settings. Each map is then rebuilt so the copy does not share
   * maps or lists with this object. Every stored value must be non-null, because new ArrayList and
   * copy() are called on each one.
   */
  public OptimizeSettings deepCopy() {
    OptimizeSettings obj;
    try {
      obj = (OptimizeSettings)super.clone();
      obj.inputs = new LinkedHashMap();
      Iterator iter = inputs.keySet().iterator();
      String key;
      while(iter.hasNext()) {
        key = (String)iter.next();
        obj.inputs.put(key, new ArrayList((Collection)inputs.get(key)));
      }
      obj.maMethods = new LinkedHashMap();
      iter = maMethods.keySet().iterator();
      while(iter.hasNext()) {
        key = (String)iter.next();
        obj.maMethods.put(key, new ArrayList((Collection)maMethods.get(key)));
      }

      obj.booleanValues = new LinkedHashMap();
      iter = booleanValues.keySet().iterator();
      while(iter.hasNext()) {
        key = (String)iter.next();
        obj.booleanValues.put(key, new ArrayList((Collection)booleanValues.get(key)));
      }

      obj.doubleValues = new LinkedHashMap();
      iter = doubleValues.keySet().iterator();
      while(iter.hasNext()) {
        key = (String)iter.next();
        // Ranges are duplicated through their own copy() method rather than shared by reference.
        obj.doubleValues.put(key, ((DoubleRange)doubleValues.get(key)).copy());
      }
      obj.intValues = new LinkedHashMap();
      iter = intValues.keySet().iterator();
      while(iter.hasNext()) {
        key = (String)iter.next();
        obj.intValues.put(key, ((SteppedRange)intValues.get(key)).copy());
      }
    }
    catch(CloneNotSupportedException e) {
      e.printStackTrace();
      return null;
    }
    return obj;
  }
  

  /**
   * Only the five value maps are compared, so two settings that differ only in optimizer, metric,
   * maxResults or search parameters count as equal.
   */
  @Override
  public boolean equals(Object obj) {
    if (obj == null) return false;
    if (obj == this) return true;
    if (!(obj instanceof OptimizeSettings)) return false;
    
    OptimizeSettings opts = (OptimizeSettings)obj;
    return CommonUtils.isEqual(inputs, opts.inputs) && CommonUtils.isEqual(maMethods, opts.maMethods) &&
      CommonUtils.isEqual(doubleValues, opts.doubleValues) && CommonUtils.isEqual(intValues, opts.intValues) &&
      CommonUtils.isEqual(booleanValues, opts.booleanValues);
  }
  
  /**
   * readXml merges into the current state rather than resetting it. A name read from the XML
   * replaces its entry, and names not in the XML keep their earlier values. An unknown enum name
   * makes valueOf throw IllegalArgumentException.
   */
  public void readXml(Element root) {
    Element elem;
    String str;
    Iterator iter;

    if (!CommonUtils.isEmpty(str = root.getAttribute("optimizer")))
      optimizer = Optimizer.valueOf(str);
    if (!CommonUtils.isEmpty(str = root.getAttribute("metric")))
      metric = OptimizeMetric.valueOf(str);
    if (!CommonUtils.isEmpty(str = root.getAttribute("max_results")))
      maxResults = CommonUtils.parseInt(str);
    if (!CommonUtils.isEmpty(str = root.getAttribute("generations")))
      generations = CommonUtils.parseInt(str);
    if (!CommonUtils.isEmpty(str = root.getAttribute("populationSize")))
      populationSize = CommonUtils.parseInt(str);
    if (!CommonUtils.isEmpty(str = root.getAttribute("crossOverProbability")))
      crossOverProbability = CommonUtils.parseDouble(str);
    if (!CommonUtils.isEmpty(str = root.getAttribute("mutationProbability")))
      mutationProbability = CommonUtils.parseDouble(str);
    if (!CommonUtils.isEmpty(str = root.getAttribute("mutationStrength")))
      mutationStrength = CommonUtils.parseDouble(str);
    if (!CommonUtils.isEmpty(str = root.getAttribute("eliteSize")))
      eliteSize = CommonUtils.parseInt(str);

    // elem is reused: first as the block element, then as each child inside the loop.
    if ((elem = HttpUtil.getChild("inputs", root)) != null) {
      iter = HttpUtil.getChildren("input", elem).iterator();
      while(iter.hasNext()) {
        elem = (Element)iter.next();
        List input = new ArrayList();
        // The values attribute is split on commas, and each token must exactly match a BarInput
        // constant name.
        Iterator iter2 = CommonUtils.splitToList(elem.getAttribute("values"), ',').iterator();
        while(iter2.hasNext()) {
          str = (String)iter2.next();
          input.add(BarInput.valueOf(str));
        }
        inputs.put(elem.getAttribute("name"), input);
      }
    }
    
    if ((elem = HttpUtil.getChild("ma_methods", root)) != null) {
      iter = HttpUtil.getChildren("ma_method", elem).iterator();
      while(iter.hasNext()) {
        elem = (Element)iter.next();
        List list = new ArrayList();
        Iterator iter2 = CommonUtils.splitToList(elem.getAttribute("values"), ',').iterator();
        while(iter2.hasNext()) {
          str = (String)iter2.next();
          list.add(MAMethod.valueOf(str));
        }
        maMethods.put(elem.getAttribute("name"), list);
      }
    }
    
    if ((elem = HttpUtil.getChild("boolean_values", root)) != null) {
      iter = HttpUtil.getChildren("boolean_value", elem).iterator();
      while(iter.hasNext()) {
        elem = (Element)iter.next();
        List list = new ArrayList();
        Iterator iter2 = CommonUtils.splitToList(elem.getAttribute("values"), ',').iterator();
        while(iter2.hasNext()) {
          str = (String)iter2.next();
          // Each comma-separated token is converted by CommonUtils.parseBoolean, the same
          // separator that writeXml uses.
          list.add(CommonUtils.parseBoolean(str));
        }
        booleanValues.put(elem.getAttribute("name"), list);
      }
    }

    if ((elem = HttpUtil.getChild("double_values", root)) != null) {
      iter = HttpUtil.getChildren("double_value", elem).iterator();
      while(iter.hasNext()) {
        elem = (Element)iter.next();
        // The min, max and step attributes become the range's start, end and step, mirroring the
        // getStart, getEnd and getStep that writeXml writes out.
        DoubleRange range = new DoubleRange(CommonUtils.parseDouble(elem.getAttribute("min")), CommonUtils.parseDouble(elem.getAttribute("max")), CommonUtils.parseDouble(elem.getAttribute("step")));
        doubleValues.put(elem.getAttribute("name"), range);
      }
    }

    if ((elem = HttpUtil.getChild("int_values", root)) != null) {
      iter = HttpUtil.getChildren("int_value", elem).iterator();
      while(iter.hasNext()) {
        elem = (Element)iter.next();
        // Int ranges follow the same min/max/step mapping but are parsed as integers.
        SteppedRange range = new SteppedRange(CommonUtils.parseInt(elem.getAttribute("min")), CommonUtils.parseInt(elem.getAttribute("max")), CommonUtils.parseInt(elem.getAttribute("step")));
        intValues.put(elem.getAttribute("name"), range);
      }
    }
  }
  
  /**
   * Enums are written with name() and numbers in Java's default text form, so readXml's valueOf
   * and parse calls can read them back. For example, a crossover probability of 0.5 is written as
   * "0.5".
   */
  public void writeXml(PrintWriter out, String indent) {
    out.println(indent + "<opt_settings optimizer=\"" + optimizer.name() + "\" metric=\"" + metric.name() + "\" max_results=\"" + maxResults + 
      "\" generations=\"" + generations + "\" populationSize=\"" + populationSize + "\" crossOverProbability=\"" + crossOverProbability +
      "\" mutationProbability=\"" + mutationProbability + "\" mutationStrength=\"" + mutationStrength + "\" eliteSize=\"" + eliteSize + "\">");
    // An empty map writes no block. Entries with empty lists are skipped inside the loop, so a map
    // holding only empty lists still writes an empty inputs block.
    if (!CommonUtils.isEmptyMap(inputs)) {
      out.println(indent + " <inputs>");
      Iterator iter = inputs.keySet().iterator();
      String key;
      while(iter.hasNext()) {
        key = (String)iter.next();
        List input = (List)inputs.get(key);
        if (CommonUtils.isEmptyCollection(input)) continue;
        String names = "";
        Iterator iter2 = input.iterator();
        BarInput barInput;
        while(iter2.hasNext()) {
          barInput = (BarInput)iter2.next();
          // Null elements are dropped, and a comma is added only before the second and later
          // names. A three-element list with a null in the middle yields two names joined by one
          // comma.
          if (barInput == null) continue;
          if (!CommonUtils.isEmpty(names)) names += ",";
          names += barInput.name();
        }
        // Only the key is escaped; the values are enum constant names and are written as they are.
        out.println(indent + "  <input name=\"" + HttpUtil.escapeXml(key) + "\" values=\"" + names + "\"/>");
      }
      out.println(indent + " </inputs>");
    }

    if (!CommonUtils.isEmptyMap(maMethods)) {
      out.println(indent + " <ma_methods>");
      Iterator iter = maMethods.keySet().iterator();
      String key;
      while(iter.hasNext()) {
        key = (String)iter.next();
        List list = (List)maMethods.get(key);
        if (CommonUtils.isEmptyCollection(list)) continue;
        String names = "";
        Iterator iter2 = list.iterator();
        MAMethod maMethod;
        while(iter2.hasNext()) {
          maMethod = (MAMethod)iter2.next();
          // As with bar inputs, null methods are dropped so the written list parses cleanly with
          // MAMethod.valueOf.
          if (maMethod == null) continue;
          if (!CommonUtils.isEmpty(names)) names += ",";
          names += maMethod.name();
        }
        out.println(indent + "  <ma_method name=\"" + HttpUtil.escapeXml(key) + "\" values=\"" + names + "\"/>");
      }
      out.println(indent + " </ma_methods>");
    }

    if (!CommonUtils.isEmptyMap(booleanValues)) {
      out.println(indent + " <boolean_values>");
      Iterator iter = booleanValues.keySet().iterator();
      String key;
      while(iter.hasNext()) {
        key = (String)iter.next();
        List list = (List)booleanValues.get(key);
        if (CommonUtils.isEmptyCollection(list)) continue;
        String value = "";
        Iterator iter2 = list.iterator();
        boolean b;
        while(iter2.hasNext()) {
          // Unlike the enum lists, null elements are not skipped: unboxing needs every element to
          // be a non-null Boolean.
          b = (Boolean)iter2.next();
          if (!CommonUtils.isEmpty(value)) value += ",";
          // Each boolean is appended as true or false, which readXml passes back through
          // parseBoolean.
          value += b;
        }
        out.println(indent + "  <boolean_value name=\"" + HttpUtil.escapeXml(key) + "\" values=\"" + value + "\"/>");
      }
      out.println(indent + " </boolean_values>");
    }

    
    if (!CommonUtils.isEmptyMap(doubleValues)) {
      out.println(indent + " <double_values>");
      Iterator iter = doubleValues.keySet().iterator();
      String key;
      DoubleRange range;
      while(iter.hasNext()) {
        key = (String)iter.next();
        range = (DoubleRange)doubleValues.get(key);
        // Null ranges are skipped, so a name stored with null is dropped from the output.
        if (range == null) continue;
        out.println(indent + "  <double_value name=\"" + HttpUtil.escapeXml(key) + "\" min=\"" + range.getStart() + "\" max=\"" + range.getEnd() + "\" step=\"" + range.getStep() + "\"/>");
      }
      out.println(indent + " </double_values>");
    }

    if (!CommonUtils.isEmptyMap(intValues)) {
      out.println(indent + " <int_values>");
      Iterator iter = intValues.keySet().iterator();
      String key;
      SteppedRange range;
      while(iter.hasNext()) {
        key = (String)iter.next();
        range = (SteppedRange)intValues.get(key);
        if (range == null) continue;
        out.println(indent + "  <int_value name=\"" + HttpUtil.escapeXml(key) + "\" min=\"" + range.getStart() + "\" max=\"" + range.getEnd() + "\" step=\"" + range.getStep() + "\"/>");
      }
      out.println(indent + " </int_values>");
    }

    out.println(indent + "</opt_settings>");
  }

  @Override
  public Object clone() {
    return deepCopy();
  }

} /* OptimizeSettings */
