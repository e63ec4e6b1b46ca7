package com.melsanex.platform.ui.component;

import java.awt.Paint;

final class PrimaryPaints
{
	Paint textPaint, backgroundPaint, borderPaint;
	Paint highlightPaint, selectedPaint;
	Paint disabledPaint, hoverPaint;

	/**
	 * Package-private: only the quote boxes of this package create instances.
	 */
	PrimaryPaints()
	{
	}
}
