/*
 * The lifecycle states of one scan run, driven by the scanner's start button.
 */
package com.melsanex.platform.ui.console.dock;

enum DockableScannerFX$ScanState {
    NOT_STARTED,
    IN_PROGRESS,
    PAUSE_IN_PROGRESS,
    PAUSED,
    COMPLETE
}
