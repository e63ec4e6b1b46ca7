package com.melsanex.common.ui.dock;

/**
 * Represents a tool bar item with width = 0.
 */
final class ToolBarStrut {
}
