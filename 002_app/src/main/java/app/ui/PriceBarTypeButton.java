/*
 * Drop-down toolbar button listing thirteen price bar styles, each option pairing a chart action
 * with its icon and PriceBarType. The no-argument constructor builds the options in a fixed order
 * without choosing one. The typed constructor runs it first and then selects the given type, or
 * the chart default when the type is null.
 */
package app.ui;

import com.melsanex.common.CommonUtils;
import com.melsanex.common.ui.util.DropDownButton;
import com.melsanex.platform.common.ChartDefaults;
import com.melsanex.platform.sdk.common.Enums.PriceBarType;

import app.action.ChartActions;
import app.layout.UiUtil;

import java.awt.Dimension;

public final class PriceBarTypeButton extends DropDownButton
{

	public PriceBarTypeButton()
	{
		// The button starts with the OHLC icon, the same icon as the first option, and uses a
		// popup menu created by UiUtil.
		super(CommonUtils.loadIcon("images/icons/action/ohlc.png"), UiUtil.createPopupMenu());
		// Options appear in the order they are added here, and each ties one ChartActions entry to
		// the PriceBarType it stands for.
		addOption(ChartActions.OHLC_BARS.getAction(), "images/icons/action/ohlc.png", PriceBarType.OHLC);
		addOption(ChartActions.HLC_BARS.getAction(), "images/icons/action/hlc.png", PriceBarType.HLC);
		addOption(ChartActions.CANDLESTICKS.getAction(), "images/icons/action/candlesticks.png", PriceBarType.CANDLESTICK);
		addOption(ChartActions.TRENDSTICKS.getAction(), "images/icons/action/trendsticks.png", PriceBarType.TRENDSTICK);
		addOption(ChartActions.THREEDSTICKS.getAction(), "images/icons/action/three_d_sticks.png", PriceBarType.THREED_STICK);
		addOption(ChartActions.HOLLOWSTICKS.getAction(), "images/icons/action/hollowsticks.png", PriceBarType.HOLLOWSTICK);
		addOption(ChartActions.FLATSTICKS.getAction(), "images/icons/action/flatsticks.png", PriceBarType.FLATSTICK);
		addOption(ChartActions.LINE_CHART.getAction(), "images/icons/action/line_chart.png", PriceBarType.LINE);
		addOption(ChartActions.LINE_FILL.getAction(), "images/icons/action/line_fill.png", PriceBarType.LINE_FILL);
		addOption(ChartActions.LINE_GRADIENT.getAction(), "images/icons/action/line_gradient.png", PriceBarType.LINE_GRADIENT);
		addOption(ChartActions.BARS.getAction(), "images/icons/action/bars.png", PriceBarType.BAR);
		addOption(ChartActions.BARS_FLAT.getAction(), "images/icons/action/flat_bars.png", PriceBarType.BAR_FLAT);
		addOption(ChartActions.BARS_3D.getAction(), "images/icons/action/bars_3d.png", PriceBarType.BAR_3D);
		setFocusable(false);
		// In a non-headless run the width is fixed at 38 pixels and the look-and-feel height is
		// kept; a headless run leaves the preferred size alone.
		if (!CommonUtils.isHeadless())
			setPreferredSize(new Dimension(38, getPreferredSize().height));
	}

	public PriceBarTypeButton(PriceBarType type)
	{
		this();
		// The parameter is reassigned only so that a null type becomes
		// ChartDefaults.getPriceBarType() before selectOption runs.
		selectOption(((type = type != null ? type : ChartDefaults.getPriceBarType())));
	}	
}
