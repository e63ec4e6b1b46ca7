/*
 * Account bean that adds its own fields to the platform Account class. Each setter stores the new
 * value and then fires a property change with the old and new values, so listeners hear of every
 * update through the inherited event mechanism. format gives custom text for two keys and passes
 * every other key to Account.format.
 */
package app.orders2;

import com.melsanex.common.CommonUtils;
import com.melsanex.platform.common.ComponentFactory;
import com.melsanex.platform.databean.Account;

public final class TdaAccount extends Account {

    /**
     * Starts at 0, which format shows as an empty string until a non-zero value is set.
     */
    private double dayTradingBuyingPower;
    private int roundTrips;
    private boolean associatedAccount;
    private String cdi;

    private String company;
    private String segment;

    public TdaAccount(String accountName) {
        super(accountName);
        setUseAccountName(true);
    }

    @Override
    public String format(String key) {
        // A stored 0.0 formats as an empty string (so does -0.0, since -0.0 == 0 holds); any other
        // value goes through CommonUtils.formatNumber, and associatedAccount shows as Y or N.
        if (CommonUtils.equalsAny(key, new String[]{"dayTradingBuyingPower"})) {
            double d = getDouble(key);
            if (d == 0) return "";
            return CommonUtils.formatNumber(d);
        } else if (CommonUtils.equalsAny(key, new String[]{"associatedAccount"})) {
            return getBoolean(key) ? "Y" : "N";
        }
        return super.format(key);
    }

    public void setDayTradingBuyingPower(double dayTradingBuyingPower) {
        // The old value is captured before the assignment so the event can carry both values;
        // every setter in this class follows the same order.
        double oldVal = this.dayTradingBuyingPower;
        this.dayTradingBuyingPower = dayTradingBuyingPower;
        firePropertyChange("dayTradingBuyingPower", oldVal, this.dayTradingBuyingPower);
    }

    public void setRoundTrips(int roundTrips) {
        int oldVal = this.roundTrips;
        this.roundTrips = roundTrips;
        firePropertyChange("roundTrips", oldVal, this.roundTrips);
    }

    public boolean isAssociatedAccount() {
        return associatedAccount;
    }

    public void setAssociatedAccount(boolean associated) {
        boolean oldVal = this.associatedAccount;
        this.associatedAccount = associated;
        firePropertyChange("associatedAccount", oldVal, this.associatedAccount);
    }

    public void setCdi(String cdi) {
        String oldVal = this.cdi;
        this.cdi = cdi;
        // The event name is fired as cDI with this exact casing, so a listener must register under
        // that spelling to receive it.
        firePropertyChange("cDI", oldVal, this.cdi);
    }

    public String getCompany() {
        return company;
    }

    public void setCompany(String company) {
        String oldVal = this.company;
        this.company = company;
        // The event name matches the property name "company", as exposed by getCompany().
        firePropertyChange("company", oldVal, this.company);
    }

    public String getSegment() {
        return segment;
    }

    public void setSegment(String segment) {
        String oldVal = this.segment;
        this.segment = segment;
        firePropertyChange("segment", oldVal, this.segment);
    }

}
