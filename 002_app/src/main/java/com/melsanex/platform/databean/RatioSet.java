package com.melsanex.platform.databean;

import com.melsanex.common.CommonUtils;
import com.melsanex.platform.common.Messages;

import java.util.SortedSet;
import java.util.TreeSet;

/**
 * Represents a named set of Expansion and Retracement ratios.
 */
public class RatioSet implements Cloneable {

  public RatioSet() {
  }

  public RatioSet(String name) {
    iName = name;
  }
  
  /** This set is the default ratio set. */
  public boolean isDefault() {
    return iDefault;
  }

  /** This set is the default ratio set. */
  public void setDefault(boolean isDefault) {
    iDefault = isDefault;
  }
  
  /** Returns true if this ratio set is based on the GANN ratios. */
  public boolean isGann() {
    // Matches the set's name against the localized names of the two Gann presets, not the ratios
    // it holds. A renamed copy of a Gann set is not reported as Gann, and the result depends on
    // the current language strings.
    return CommonUtils.equalsAny(getName(), new String[] {Messages.getString("SET_GANN_RATIOS"), Messages.getString("SET_GANN_EXT_RATIOS")});
  }
  
  /** Returns true if this ratio set is Normal Fibonacci. */
  public boolean isFibNormal() {
    // Like isGann, this tests only the name against the localized preset name.
    return CommonUtils.isEqual((Object)getName(), (Object)Messages.getString("SET_FIB_NORMAL_RATIOS"));
  }
  
  /** Returns true if this ratio set is Extended Fibonacci. */
  public boolean isFibExt() {
    return CommonUtils.isEqual((Object)getName(), (Object)Messages.getString("SET_FIB_EXT_RATIOS"));
  }
  
  /** Returns true if this ratio set is based on Fibonacci. Normal or Extended. */
  public boolean isFibonacci() {
    return CommonUtils.equalsAny(getName(), new String[] {Messages.getString("SET_FIB_NORMAL_RATIOS"), Messages.getString("SET_FIB_EXT_RATIOS")});
  }

  /** Return the name of this ratio set. */
  public String getName() {
    return iName;
  }

  /** Set the name of this ratio set. */
  public void setName(String name) {
    iName = name;
  }

  /** User defined ratio 1 flag */
  public boolean isCustom1() {
    return iCustom1;
  }

  /** User defined ratio 1 flag */
  public void setCustom1(boolean enabled) {
    iCustom1 = enabled;
  }

  /** User defined ratio 1 */
  public double getCustom1Value() {
    return iCustom1Value;
  }

  /** User defined ratio 1 */
  public void setCustom1Value(double value) {
    iCustom1Value = value;
  }

  /** User defined ratio 2 flag */
  public boolean isCustom2() {
    return iCustom2;
  }

  /** User defined ratio 2 flag */
  public void setCustom2(boolean enabled) {
    iCustom2 = enabled;
  }

  /** User defined ratio 2 */
  public double getCustom2Value() {
    return iCustom2Value;
  }

  /** User defined ratio 2 */
  public void setCustom2Value(double value) {
    iCustom2Value = value;
  }

  /** User defined ratio 3 flag */
  public boolean isCustom3() {
    return iCustom3;
  }

  /** User defined ratio 3 flag */
  public void setCustom3(boolean enabled) {
    iCustom3 = enabled;
  }

  /** User defined ratio 3 */
  public double getCustom3Value() {
    return iCustom3Value;
  }

  /** User defined ratio 3 */
  public void setCustom3Value(double value) {
    iCustom3Value = value;
  }

  /** User defined ratio 4 flag */
  public boolean isCustom4() {
    return iCustom4;
  }

  /** User defined ratio 4 flag */
  public void setCustom4(boolean enabled) {
    iCustom4 = enabled;
  }

  /** User defined ratio 4 */
  public double getCustom4Value() {
    return iCustom4Value;
  }

  /** User defined ratio 4 */
  public void setCustom4Value(double value) {
    iCustom4Value = value;
  }

  /** User defined ratio 5 flag */
  public boolean isCustom5() {
    return iCustom5;
  }

  /** User defined ratio 5 flag */
  public void setCustom5(boolean enabled) {
    iCustom5 = enabled;
  }

  /** User defined ratio 5 */
  public double getCustom5Value() {
    return iCustom5Value;
  }

  /** User defined ratio 5 */
  public void setCustom5Value(double value) {
    iCustom5Value = value;
  }

  /** User defined ratio 6 flag */
  public boolean isCustom6() {
    return iCustom6;
  }

  /** User defined ratio 6 flag */
  public void setCustom6(boolean enabled) {
    iCustom6 = enabled;
  }

  /** User defined ratio 6 */
  public double getCustom6Value() {
    return iCustom6Value;
  }

  /** User defined ratio 6 */
  public void setCustom6Value(double value) {
    iCustom6Value = value;
  }

  /** User defined ratio 7 flag */
  public boolean isCustom7() {
    return iCustom7;
  }

  /** User defined ratio 7 flag */
  public void setCustom7(boolean enabled) {
    iCustom7 = enabled;
  }

  /** User defined ratio 7 */
  public double getCustom7Value() {
    return iCustom7Value;
  }

  /** User defined ratio 7 */
  public void setCustom7Value(double value) {
    iCustom7Value = value;
  }

  /** User defined ratio 8 flag */
  public boolean isCustom8() {
    return iCustom8;
  }

  /** User defined ratio 8 flag */
  public void setCustom8(boolean enabled) {
    iCustom8 = enabled;
  }

  /** User defined ratio 8 */
  public double getCustom8Value() {
    return iCustom8Value;
  }

  /** User defined ratio 8 */
  public void setCustom8Value(double value) {
    iCustom8Value = value;
  }

  /** User defined ratio 9 flag */
  public boolean isCustom9() {
    return iCustom9;
  }

  /** User defined ratio 9 flag */
  public void setCustom9(boolean enabled) {
    iCustom9 = enabled;
  }

  /** User defined ratio 9 */
  public double getCustom9Value() {
    return iCustom9Value;
  }

  /** User defined ratio 9 */
  public void setCustom9Value(double value) {
    iCustom9Value = value;
  }

  /** User defined ratio 10 flag */
  public boolean isCustom10() {
    return iCustom10;
  }

  /** User defined ratio 10 flag */
  public void setCustom10(boolean enabled) {
    iCustom10 = enabled;
  }

  /** User defined ratio 10 */
  public double getCustom10Value() {
    return iCustom10Value;
  }

  /** User defined ratio 10 */
  public void setCustom10Value(double value) {
    iCustom10Value = value;
  }

  /** User defined ratio 11 flag */
  public boolean isCustom11() {
    return iCustom11;
  }

  /** User defined ratio 11 flag */
  public void setCustom11(boolean enabled) {
    iCustom11 = enabled;
  }

  /** User defined ratio 11 */
  public double getCustom11Value() {
    return iCustom11Value;
  }

  /** User defined ratio 11 */
  public void setCustom11Value(double value) {
    iCustom11Value = value;
  }

  /** User defined ratio 12 flag */
  public boolean isCustom12() {
    return iCustom12;
  }

  /** User defined ratio 12 flag */
  public void setCustom12(boolean enabled) {
    iCustom12 = enabled;
  }

  /** User defined ratio 12 */
  public double getCustom12Value() {
    return iCustom12Value;
  }

  /** User defined ratio 12 */
  public void setCustom12Value(double value) {
    iCustom12Value = value;
  }

  /** Returns the set of standard ratios defined in this set. */ 
  public SortedSet getStandardRatios() {
    // This is the live set, not a copy. Changes made through it do not reach getAllRatios until
    // updateAllRatios runs.
    return iStandardRatios;
  }
  
  /** Returns the set of all ratios defined in this set (including custom ones). */ 
  public SortedSet getAllRatios() {
    // This is derived data that only updateAllRatios rebuilds. It keeps its old contents after
    // custom flags, values or standard ratios change.
    return iAllRatios;
  }
  
  /** Rebuilds the set of all ratios from the standard ratios and the enabled custom ratios. */
  public void updateAllRatios() {
    // Clearing first drops custom ratios that were turned off since the last rebuild. The set is
    // sorted and holds no duplicates, so a value shared by a standard and a custom ratio appears
    // once. For example, standard ratios 0.618 and 1.0 plus custom 1 enabled at 1.0 give {0.618,
    // 1.0}.
    iAllRatios.clear();
    iAllRatios.addAll(iStandardRatios);
    // Custom values are added as Double, so the standard ratios must also be Double for the sorted
    // set to compare them. A disabled slot adds nothing, whatever its value.
    if (iCustom1)
      iAllRatios.add(iCustom1Value);
    if (iCustom2)
      iAllRatios.add(iCustom2Value);
    if (iCustom3)
      iAllRatios.add(iCustom3Value);
    if (iCustom4)
      iAllRatios.add(iCustom4Value);
    if (iCustom5)
      iAllRatios.add(iCustom5Value);
    if (iCustom6)
      iAllRatios.add(iCustom6Value);
    if (iCustom7)
      iAllRatios.add(iCustom7Value);
    if (iCustom8)
      iAllRatios.add(iCustom8Value);
    if (iCustom9)
      iAllRatios.add(iCustom9Value);
    if (iCustom10)
      iAllRatios.add(iCustom10Value);
    if (iCustom11)
      iAllRatios.add(iCustom11Value);
    if (iCustom12)
      iAllRatios.add(iCustom12Value);
  }
  
  /** Compares two objects for equality (including all child objects). */
  public boolean equals(Object o) {
    // Values of disabled custom slots still count, so two sets producing the same ratios can be
    // unequal. iAllRatios is left out because it is rebuilt from the fields compared here.
    if (o==null || !(o instanceof RatioSet)) return false;
    RatioSet set = (RatioSet)o;

    if (!CommonUtils.isEqual((Object)iName, (Object)set.iName)) return false;
    if (iDefault != set.iDefault) return false;
    if (iCustom1 != set.iCustom1) return false;
    if (iCustom1Value != set.iCustom1Value) return false;
    if (iCustom2 != set.iCustom2) return false;
    if (iCustom2Value != set.iCustom2Value) return false;
    if (iCustom3 != set.iCustom3) return false;
    if (iCustom3Value != set.iCustom3Value) return false;
    if (iCustom4 != set.iCustom4) return false;
    if (iCustom4Value != set.iCustom4Value) return false;
    if (iCustom5 != set.iCustom5) return false;
    if (iCustom5Value != set.iCustom5Value) return false;
    if (iCustom6 != set.iCustom6) return false;
    if (iCustom6Value != set.iCustom6Value) return false;
    if (iCustom7 != set.iCustom7) return false;
    if (iCustom7Value != set.iCustom7Value) return false;
    if (iCustom8 != set.iCustom8) return false;
    if (iCustom8Value != set.iCustom8Value) return false;
    if (iCustom9 != set.iCustom9) return false;
    if (iCustom9Value != set.iCustom9Value) return false;
    if (iCustom10 != set.iCustom10) return false;
    if (iCustom10Value != set.iCustom10Value) return false;
    if (iCustom11 != set.iCustom11) return false;
    if (iCustom11Value != set.iCustom11Value) return false;
    if (iCustom12 != set.iCustom12) return false;
    if (iCustom12Value != set.iCustom12Value) return false;
    if (!iStandardRatios.equals(set.iStandardRatios)) return false;
    return true;
  }
  
  /** Returns a human readable string representation */
  public String toString() {
    // May return null when the set was created without a name.
    return iName;
  }

  public RatioSet clone() {
    try {
      // super.clone copies fields shallowly. Both ratio sets are copied next so that edits to the
      // clone's ratios leave this set untouched.
      RatioSet theClone = (RatioSet)super.clone();
      theClone.iStandardRatios = new TreeSet(iStandardRatios);
      theClone.iAllRatios = new TreeSet(iAllRatios);
      return theClone;
    }
    catch (CloneNotSupportedException e) {
      // This class implements Cloneable, so this branch is not reached.
      throw new InternalError();
    }
  }

  private String iName;
  private boolean iDefault = false;
  /**
   * All custom slots start disabled with value 0, so a new set holds only its standard ratios.
   */
  private boolean iCustom1 = false, iCustom2 = false, iCustom3 = false, iCustom4 = false, iCustom5 = false, iCustom6 = false;
  private boolean iCustom7 = false, iCustom8 = false, iCustom9 = false, iCustom10 = false, iCustom11 = false, iCustom12 = false;
  private double iCustom1Value = 0, iCustom2Value = 0, iCustom3Value = 0, iCustom4Value = 0, iCustom5Value = 0, iCustom6Value = 0;
  private double iCustom7Value = 0, iCustom8Value = 0, iCustom9Value = 0, iCustom10Value = 0, iCustom11Value = 0, iCustom12Value = 0;
  private SortedSet iStandardRatios = new TreeSet();
  private SortedSet iAllRatios = new TreeSet();
}
