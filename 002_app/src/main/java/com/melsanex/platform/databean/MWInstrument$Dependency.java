/*
 * Turns another instrument's price into a derived price by optional reciprocal, then power, then
 * multiplier, and toString prints the same formula.
 */
package com.melsanex.platform.databean;

public class MWInstrument$Dependency implements Cloneable
{
	public MWInstrument$Dependency(MWInstrument instr, double multiplier, double exponent, boolean inverted)
	{
		this.instr = instr;
		this.multiplier = multiplier;
		this.inverted = inverted;
		this.exponent = exponent;
	}
	
	/**
	 * Steps run in a fixed order, and a value of 0 or 1 turns off the exponent and multiplier
	 * steps. Example: price 4, inverted, exponent 2, multiplier 10 gives 0.25, then 0.0625, then
	 * 0.625.
	 */
	public float adjust(float price)
	{
		if (inverted) price = 1.0f / price;
		if (exponent != 0 && exponent != 1.0) price = (float)Math.pow(price, exponent);
		if (multiplier == 0 || multiplier == 1) return price;
		return (float)(price * multiplier);
	}
	
	@Override
	public String toString()
	{
		String str = instr.getSymbolDisplay();
		if (inverted) str = "(1 / " + str + ")";
		// Wraps the text in the same order as adjust, e.g. 10.0*((1 / X)^2.0).
		if (exponent != 0 && exponent != 1) str = "(" + str + "^" + exponent + ")";
		if (multiplier != 0.0 && multiplier != 1.0) str = multiplier + "*" + str;
		return str;
	}

	/**
	 * Field-by-field copy, so the instrument reference is shared with the original.
	 */
	@Override
	public MWInstrument$Dependency clone()
	{
		try 
		{ 
			MWInstrument$Dependency copy = (MWInstrument$Dependency)super.clone(); 
			return copy;
		}
		catch(Exception ex) {  }
		return null;
	}
	
	public MWInstrument instr;
	public double multiplier;
	public boolean inverted = false;
	public double exponent;
}
