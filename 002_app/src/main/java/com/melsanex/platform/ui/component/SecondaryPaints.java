package com.melsanex.platform.ui.component;

import java.awt.Paint;

final class SecondaryPaints

{
	Paint linePaint, fillPaint;
	Paint strokePaint, shadowPaint;

	/**
	 * Package-private: only the quote boxes of this package create instances.
	 */
	SecondaryPaints()
	{
	}
}
