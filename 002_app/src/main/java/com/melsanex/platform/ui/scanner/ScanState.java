package com.melsanex.platform.ui.scanner;

/**
 * Represents the current state of the scan process
 */
enum ScanState
{
  /**
   * isScanning treats IN_PROGRESS and PAUSED as active.
   */
  NOT_STARTED, IN_PROGRESS, PAUSED, COMPLETE;
}
