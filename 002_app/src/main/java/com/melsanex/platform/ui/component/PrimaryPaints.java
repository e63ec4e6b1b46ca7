package com.melsanex.platform.ui.component;

import java.awt.Paint;

final class PrimaryPaints
{
	Paint textPaint, backgroundPaint, borderPaint;
	Paint highlightPaint, selectedPaint;
	Paint disabledPaint, hoverPaint;

	/**
	 * Private constructor, so only this class can create instances.
	 */
	private PrimaryPaints()
	{
	}
}
