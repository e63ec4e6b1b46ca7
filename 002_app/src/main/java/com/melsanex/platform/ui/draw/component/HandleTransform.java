package com.melsanex.platform.ui.draw.component;

/** A component whose handles move its points. */
public interface HandleTransform
{
}
