/*
 * Declares no members, so types can implement it only as a tag.
 */
package com.melsanex.platform.ui.component;

public abstract interface TickerTapeMarker {
}
