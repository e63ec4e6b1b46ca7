package com.melsanex.platform.databean;

/**
 * This composite converter chains two conversions: the value is converted by the first converter and the result
 * is converted by the second converter.
 */
final class CompositeConverter extends Converter
{
	/**
	 * Creates a composite converter between two other converters.
	 * 
	 * @param converterName name of the converter.
	 * @param first converter to perform first conversion.
	 * @param second converter to perform second conversion.
	 */
	CompositeConverter(String converterName, Converter first, Converter second)
	{
		super(converterName);
		this.second = second;
		this.first = first;
	}

	@Override
	final double convert(final double value)
	{
		// The first converter's output feeds the second, so the result is second(first(value)).
		final double intermediate = first.convert(value);
		return second.convert(intermediate);
	}

	@Override
	final double convertInverse(final double value)
	{
		final double intermediate = second.convertInverse(value);
		return first.convertInverse(intermediate);
	}

	@Override
	final boolean isExpired()
	{
		// Expiry counts from construction, not from last use: once 60000 ms (one minute) have
		// passed, the converter always reports itself expired.
		if( System.currentTimeMillis()-createdTime > 60000 )
			return true;
		else
			return false;
	}

	/**
	 * Returns the description of the converter.
	 * 
	 * @return description of the converter.
	 */
	@Override
	public final String toString()
	{
		return new StringBuilder("Composite Converter: ").append(name).append(" ").append(second).append(" ").append(first).toString();
	}

	//Fields

	private long createdTime = System.currentTimeMillis();
	private Converter second;
	private Converter first;
}
