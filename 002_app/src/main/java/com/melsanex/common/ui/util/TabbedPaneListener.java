/*
 * An interface that declares no methods.
 */
package com.melsanex.common.ui.util;

public interface TabbedPaneListener {
}
