/*
 * Holds one alert test: an input, an operator that defaults to CROSSES, and a target that is
 * either a fixed value or another input. eval decides whether the test fires from the current and
 * previous bar values of both sides, which the caller passes in.
 */
package com.melsanex.platform.databean;

import com.melsanex.platform.common.Enums.AlertOperator;

public class AlertCondition {
	private String iInput;
	private String iTargetInput;
	private double iTargetValue;
	private boolean iUseTargetInput = false;
	private AlertOperator iOperator = AlertOperator.CROSSES;
	private String iTargetOption;

	public String getInput() {
		return iInput;
	}

	public void setInput(String input) {
		this.iInput = input;
	}

	public AlertOperator getOperator() {
		return iOperator;
	}

	public void setOperator(AlertOperator operator) {
		this.iOperator = operator;
	}

	public double getTargetValue() {
		return iTargetValue;
	}

	public void setTargetValue(double targetValue) {
		this.iTargetValue = targetValue;
	}

	public boolean isUseTargetInput() {
		return iUseTargetInput;
	}

	public void setUseTargetInput(boolean useTargetInput) {
		this.iUseTargetInput = useTargetInput;
	}

	public String getTargetInput() {
		return iTargetInput;
	}

	public void setTargetInput(String targetInput) {
		this.iTargetInput = targetInput;
	}

	public String getTargetOption() {
		return iTargetOption;
	}

	public void setTargetOption(String targetOption) {
		this.iTargetOption = targetOption;
	}

	/** Return true if this condition is satisfied */
	public boolean eval(double pos, double prevBarPos, double pos2, double prevBarPos2) {
		AlertOperator operator = getOperator();
		// A null operator never fires.
		if (operator == null) return false;
		switch (operator) {
		// Fires only on an upward cross: the current value must be strictly above the target and
		// the previous value at or below it. For example, pos=10 with pos2=9 and prevBarPos=8 with
		// prevBarPos2=9 gives true.
		case CROSSES_ABOVE:
			if (pos <= pos2) return false;
			if (prevBarPos <= prevBarPos2) return true;
			return false;
		case CROSSES_BELOW:
			if (pos >= pos2) return false;
			if (prevBarPos >= prevBarPos2) return true;
			return false;
		// Fires on a strict cross in either direction. Equality on the current bar does not count.
		case CROSSES:
			if (pos > pos2 && prevBarPos <= prevBarPos2) return true;
			if (pos < pos2 && prevBarPos >= prevBarPos2) return true;
			return false;
		// Like CROSSES, but also counts equality on the current bar, so pos=9 with pos2=9 and
		// prevBarPos=8 with prevBarPos2=9 fires.
		case TOUCHES:
			if (pos >= pos2 && prevBarPos <= prevBarPos2) return true;
			if (pos <= pos2 && prevBarPos >= prevBarPos2) return true;
		}
		// Any operator not handled above evaluates to false.
		return false;
	}
}
