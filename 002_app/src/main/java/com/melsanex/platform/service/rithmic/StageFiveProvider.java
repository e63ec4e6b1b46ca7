/*
 * Wraps a new StageFiveService in RithmicService2 through its one-argument constructor.
 */
package com.melsanex.platform.service.rithmic;

public class StageFiveProvider extends RithmicService2
{
  public StageFiveProvider() {
    super(new StageFiveService());
  }
}
