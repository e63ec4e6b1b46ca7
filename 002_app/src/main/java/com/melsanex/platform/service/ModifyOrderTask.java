/*
 * Runs one order modification as a queued task, tags any MWException with the order, and clears
 * the order's update-in-progress flag afterwards.
 */
package com.melsanex.platform.service;

import com.melsanex.common.MWException;
import com.melsanex.platform.databean.MWOrder;

import lombok.SneakyThrows;

import task.AbstractTask;

final class ModifyOrderTask extends AbstractTask
{
  private AbstractService service;
  private MWOrder order;

  ModifyOrderTask(AbstractService service, MWOrder order)
  {
    super();
    this.service = service;
    this.order = order;
  }

  @Override
  @SneakyThrows
  public final void execute()
  {
    try
    {
      this.service.modifyOrder(this.order);
    }
    catch (MWException e)
    {
      // The error carries the order so the handler can identify which modification failed.
      e.setSource(this.order);
      throw e;
    } 
    finally
    {
      // The flag is not set here, only cleared, and that happens on success and failure alike.
      this.order.setUpdateInProgress(false);
    }
  }
}
