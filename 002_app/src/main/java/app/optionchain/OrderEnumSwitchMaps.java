/*
 * Builds two lookup tables that turn an order type or option strategy constant into a small case
 * number for switch statements. Each array is indexed by the constant's ordinal and holds 1 or 2
 * for LMT and STP, and 1 to 14 for the listed strategies. Any constant not listed keeps the
 * default 0, which matches no numbered case. Both tables are filled once, when the class is first
 * initialized.
 */
package app.optionchain;

import com.melsanex.platform.common.Enums;

/*
	switch 文で使う列挙型の序数対応表
*/
final class OrderEnumSwitchMaps {

    /**
     * Created in the static block below, sized from the enum so that every strategy has a slot,
     * with 0 for any not listed.
     */
    static  final int[] $SwitchMap$com$melsanex$platform$common$Enums$OptionStrategy;
    static  final int[] $SwitchMap$com$melsanex$platform$common$Enums$OrderType = new int[Enums.OrderType.values().length];

    static {
        try
        {
            // Example: if LMT had ordinal 3, slot 3 would hold 1, and a switch on that entry
            // reaches case 1 whatever the ordinal is.
            $SwitchMap$com$melsanex$platform$common$Enums$OrderType[Enums.OrderType.LMT.ordinal()] = 1;
        }
        catch(NoSuchFieldError _ex) { }
        try
        {
            $SwitchMap$com$melsanex$platform$common$Enums$OrderType[Enums.OrderType.STP.ordinal()] = 2;
        }
        catch(NoSuchFieldError _ex) { }
        // Must be allocated before the assignments below, since its declaration has no
        // initializer.
        $SwitchMap$com$melsanex$platform$common$Enums$OptionStrategy = new int[Enums.OptionStrategy.values().length];
        try
        {
            $SwitchMap$com$melsanex$platform$common$Enums$OptionStrategy[Enums.OptionStrategy.SINGLE.ordinal()] = 1;
        }
        catch(NoSuchFieldError _ex) { }
        try
        {
            $SwitchMap$com$melsanex$platform$common$Enums$OptionStrategy[Enums.OptionStrategy.VERTICAL.ordinal()] = 2;
        }
        catch(NoSuchFieldError _ex) { }
        try
        {
            $SwitchMap$com$melsanex$platform$common$Enums$OptionStrategy[Enums.OptionStrategy.BACK_RATIO.ordinal()] = 3;
        }
        catch(NoSuchFieldError _ex) { }
        try
        {
            $SwitchMap$com$melsanex$platform$common$Enums$OptionStrategy[Enums.OptionStrategy.CALENDAR.ordinal()] = 4;
        }
        catch(NoSuchFieldError _ex) { }
        try
        {
            $SwitchMap$com$melsanex$platform$common$Enums$OptionStrategy[Enums.OptionStrategy.DIAGONAL.ordinal()] = 5;
        }
        catch(NoSuchFieldError _ex) { }
        try
        {
            $SwitchMap$com$melsanex$platform$common$Enums$OptionStrategy[Enums.OptionStrategy.STRADDLE.ordinal()] = 6;
        }
        catch(NoSuchFieldError _ex) { }
        try
        {
            $SwitchMap$com$melsanex$platform$common$Enums$OptionStrategy[Enums.OptionStrategy.STRANGLE.ordinal()] = 7;
        }
        catch(NoSuchFieldError _ex) { }
        try
        {
            $SwitchMap$com$melsanex$platform$common$Enums$OptionStrategy[Enums.OptionStrategy.SYNTHETIC.ordinal()] = 8;
        }
        catch(NoSuchFieldError _ex) { }
        try
        {
            $SwitchMap$com$melsanex$platform$common$Enums$OptionStrategy[Enums.OptionStrategy.BUTTERFLY.ordinal()] = 9;
        }
        catch(NoSuchFieldError _ex) { }
        try
        {
            $SwitchMap$com$melsanex$platform$common$Enums$OptionStrategy[Enums.OptionStrategy.CONDOR.ordinal()] = 10;
        }
        catch(NoSuchFieldError _ex) { }
        try
        {
            $SwitchMap$com$melsanex$platform$common$Enums$OptionStrategy[Enums.OptionStrategy.IRON_CONDOR.ordinal()] = 11;
        }
        catch(NoSuchFieldError _ex) { }
        try
        {
            $SwitchMap$com$melsanex$platform$common$Enums$OptionStrategy[Enums.OptionStrategy.VERTICAL_ROLL.ordinal()] = 12;
        }
        catch(NoSuchFieldError _ex) { }
        try
        {
            $SwitchMap$com$melsanex$platform$common$Enums$OptionStrategy[Enums.OptionStrategy.DOUBLE_DIAGONAL.ordinal()] = 13;
        }
        catch(NoSuchFieldError _ex) { }
        try
        {
            // Numbers follow the listing order, so DOUBLE_CALENDAR gets 14; they must match the
            // case numbers of the switches that read this table.
            $SwitchMap$com$melsanex$platform$common$Enums$OptionStrategy[Enums.OptionStrategy.DOUBLE_CALENDAR.ordinal()] = 14;
        }
        catch(NoSuchFieldError _ex) { }
    }
}
