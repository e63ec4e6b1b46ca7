/*
 * Holds one broker account's live money figures on top of the platform Account bean and keeps them
 * consistent. Setting unrealized profit recomputes equity, day profit and usable margin, and
 * setting used margin recomputes usable margin; each change is announced through
 * firePropertyChange. getProperty exposes the extra figures by name, and format turns them into
 * display text, blanking amounts that round to zero. Day profit includes the balance change only
 * after setPrevBalance has stored a positive starting balance.
 */
package app.pridaria;

import com.melsanex.common.CommonUtils;
import com.melsanex.platform.common.ComponentFactory;
import com.melsanex.platform.databean.Account;

public final class FxcmAccount extends Account {
    /**
     * Second identifier, separate from iID; isAccount matches on it and getProperty returns it
     * under the name iD2.
     */
    private String accountId;
    private double useableMargin;
    private double dayPL;
    private double grossPL;
    private double usedMargin;
    /**
     * Stored as a plain ratio, not multiplied by 100: 8150 usable over 10150 equity gives about
     * 0.803.
     */
    private double useableMarginPercent;
    private double prevBalance;
    
    public FxcmAccount(String iID) {
        super(iID);
    }
    
    @Override
    public double getUnrealizedPL() {
        return grossPL;
    }
    
    public String getAccountId() {
        return accountId;
    }
    
    public void setAccountId(String accountId) {
        this.accountId = accountId;
    }
    
    @Override
    public boolean isAccount(String value) {
        if (com.melsanex.common.CommonUtils.isEqual(value, iID)) return true;
        if (com.melsanex.common.CommonUtils.isEqual(value, accountId)) return true;
        if (com.melsanex.common.CommonUtils.isEqual(value, accountName)) return true;
        return false;
    }
    
    @Override
    public String format(String name) {
        // The value is read through getProperty, so this class's fields win over the base bean;
        // names not listed fall to the base formatter.
        Object value = getProperty(name);
        if (com.melsanex.common.CommonUtils.isOneOf(name, new String[]{"useableMarginPercent"})) return CommonUtils.formatDecimal(useableMarginPercent, 2);
        if (com.melsanex.common.CommonUtils.isOneOf(name, new String[]{"equity", "usedMargin", "useableMargin", "dayPL", 
                "grossPL", "unrealizedPL"})) {
            // With dayPL at 0.004 the cell is blank, while 0.01 fails the upper bound and goes to
            // formatAmount.
            double val = CommonUtils.toDouble(value);
            // values within a cent of zero are shown blank
            if (val == 0 || (val > -0.01 && val < 0.01)) return "";
            return ComponentFactory.formatAmount(val);
        } 
        return super.format(name);
    }
    
    @Override
    public Object getProperty(String name) {
        // grossPL and unrealizedPL read the same field, primitive fields come back boxed as
        // Double, and marginCall always yields null.
        if ("dayPL".equals(name)) return dayPL;
        else if ("grossPL".equals(name)) return grossPL;
        else if ("unrealizedPL".equals(name)) return grossPL;
        else if ("usedMargin".equals(name)) return usedMargin;
        else if ("useableMargin".equals(name)) return useableMargin;
        else if ("useableMarginPercent".equals(name)) return useableMarginPercent;
        else if ("prevBalance".equals(name)) return prevBalance;
        else if ("marginCall".equals(name)) return null;
        else if ("iD2".equals(name)) return accountId;
        else return super.getProperty(name);
    }
    
    public void setPrevBalance(double dayStartBalance) {
        double old = this.prevBalance;
        this.prevBalance = dayStartBalance;
        firePropertyChange("prevBalance", old, prevBalance);
    }
    
    @Override
    public void setUnrealizedPL(double unrealizedPL) {
        // With balance 10000, prevBalance 9800 and unrealized 150, equity becomes 10150 and dayPL
        // becomes 200 + 150 = 350; with prevBalance 0, dayPL is just 150.
        setEquity(balance+unrealizedPL);
        double dpl = 0;
        if (prevBalance > 0) dpl = balance - prevBalance;
        
        double old = dayPL;
        dayPL = dpl+unrealizedPL;
        firePropertyChange("dayPL", old, dayPL);
        
        old = grossPL;
        grossPL = unrealizedPL;
        firePropertyChange("grossPL", old, grossPL);
        // Sent with the same old and new values as grossPL, because both names read that one
        // field.
        firePropertyChange("unrealizedPL", old, grossPL);

        // Must follow setEquity so that getEquity already holds the new equity; the base class is
        // told last.
        updateUseableMargin(getEquity() - usedMargin);
        super.setUnrealizedPL(unrealizedPL);
    }
    
    public void setUsedMargin(double usedMargin) {
        double old = this.usedMargin;
        this.usedMargin = usedMargin;
        firePropertyChange("usedMargin", old, this.usedMargin);
        updateUseableMargin(getEquity() - this.usedMargin);
    }
    
    private void updateUseableMargin(double usableM) {
        double old = useableMargin;
        useableMargin = usableM;
        firePropertyChange("useableMargin", old, useableMargin);
        old = useableMarginPercent;
        // With equity 0 this double division gives Infinity or NaN rather than throwing.
        useableMarginPercent = useableMargin / getEquity();
        firePropertyChange("useableMarginPercent", old, useableMarginPercent);
    }
}
