/*
 * Runnable that hands control to the given service's consumeCommand each time it is run, so the
 * service's command handling can be scheduled on another thread.
 */
package com.melsanex.platform.service;

final class ConsumeCommandTask implements Runnable
{
  private AbstractService service;
  
  ConsumeCommandTask(AbstractService service)
  {
    this.service = service;
  }
  
  @Override
  public final void run()
  {
    service.consumeCommand();
  }
}
