/*
 * Extends the platform Account with broker margin figures, an account type and an allocation
 * method. Each setter fires a property change carrying the old and new value, so bound listeners
 * see every update. format blanks four margin fields when they are missing or zero, and
 * isGroupAccount derives grouping from the account type.
 */
package app.norranor;

import com.melsanex.common.CommonUtils;
import com.melsanex.platform.common.ComponentFactory;
import com.melsanex.platform.common.Enums;
import com.melsanex.platform.databean.Account;

public final class IBAccount extends Account {

  public IBAccount(String name) { super(name); }

  @Override
  public final String format(String field) {
    // Only these four margin field names get special handling; any other field name goes to the
    // parent formatting unchanged.
    if (!CommonUtils.isOneOf(field, new String[] {"netLiquidationValue", "equityWithLoanValue", "excessLiquidity", "maintenanceMargin"})) return super.format(field);
    Double value = getDouble(field);
    // A null or exactly 0.0 value renders as an empty string, so an account with no reported
    // margin shows a blank cell; for example 0.0 gives "" while 1500.0 goes to
    // CommonUtils.formatNumber.
    return (value == null || value.doubleValue() == 0.0D) ? "" : CommonUtils.formatNumber(value.doubleValue());
  }

  public  final void setEquityWithLoanValue(double equityWithLoanValue)
  {
    // The old value is captured before assignment so the change event can carry both values.
    double oldValue = this.equityWithLoanValue;
    this.equityWithLoanValue = equityWithLoanValue;
    firePropertyChange("equityWithLoanValue", oldValue, this.equityWithLoanValue);
  }
  public final void setExcessLiquidity(double excessLiquidity){
    double oldValue = this.excessLiquidity;
    this.excessLiquidity=excessLiquidity;
    super.firePropertyChange("excessLiquidity", oldValue, excessLiquidity);
  }
  public final Enums.IBAccountType getIBAccountType() { return this.ibAccountType; }

  public  final void setIBAccountType(Enums.IBAccountType ibAccountType)
  {
    Enums.IBAccountType oldValue = this.ibAccountType;
    this.ibAccountType = ibAccountType;
    // The event is fired under the name "iBAccountType", so listeners must match that spelling.
    firePropertyChange("iBAccountType", oldValue, ibAccountType);
  }

  public final String getAllocationMethod() { return this.allocationMethod; }

  public final void setAllocationMethod(String allocationMethod)
  {
    String oldValue = this.allocationMethod;
    this.allocationMethod = allocationMethod;
    firePropertyChange("allocationMethod", oldValue, allocationMethod);
  }

  @Override
  public final boolean isGroupAccount() { return (this.ibAccountType == Enums.IBAccountType.ALLOCATION) || (this.ibAccountType == Enums.IBAccountType.GROUP); }

  private double equityWithLoanValue;
  private double excessLiquidity;
  private Enums.IBAccountType ibAccountType = Enums.IBAccountType.ACCOUNT;
  private String allocationMethod;
}
