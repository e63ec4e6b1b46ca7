package com.melsanex.platform.ui.draw.component;

import app.api.Handle;

/** A component whose handles move its points. */
public interface HandleTransform
{
  /** The handle paired with the given one (the opposite end of a line), or null. */
  Handle mapHandle(Handle h);
}
