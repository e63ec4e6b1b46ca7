package com.melsanex.platform.ui.draw.component;

/** A drawing on a chart that the user can style, lock and attach alerts to. */
public interface ExtendedDrawable
{
}
