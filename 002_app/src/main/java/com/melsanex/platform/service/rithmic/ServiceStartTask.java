/*
 * Runnable that starts quote consumption by calling the service's consumeQuotes on whichever
 * thread runs it.
 */
package com.melsanex.platform.service.rithmic;

final class ServiceStartTask implements Runnable {
  private RithmicService2 service;

  ServiceStartTask(RithmicService2 service) {
    this.service = service;
  }

  @Override
  public final void run() {
    service.consumeQuotes();
  }
}
