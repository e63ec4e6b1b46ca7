package com.melsanex.platform.ui.component;

import java.awt.Paint;

final class SecondaryPaints

{
	Paint linePaint, fillPaint;
	Paint strokePaint, shadowPaint;

	/**
	 * Private constructor, so only this class can create instances.
	 */
	private SecondaryPaints()
	{
	}
}
