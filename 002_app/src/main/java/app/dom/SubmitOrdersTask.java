/*
 * Places a list of orders with a single placeOCOOrders2 call. An MWException is caught and shown
 * on the Swing event thread through ShowSubmitErrorRunnable, which reads the package-visible panel
 * field.
 */
package app.dom;

import com.melsanex.common.MWException;
import com.melsanex.platform.service.ServiceHome;

import java.util.List;

import javax.swing.SwingUtilities;

import task.AbstractTask;

final class SubmitOrdersTask extends AbstractTask
{   private List orders;
  
  SubmitOrdersTask(OrderPanel p, List list)
    { super();
      panel = p;
      orders = list;
    }

  @Override
  public final void execute()
    { try
      { if(false) throw (MWException) null;
        ServiceHome.placeOCOOrders2(orders, panel);
        
        return;
      }
      catch(MWException exception)
        { SwingUtilities.invokeLater(new ShowSubmitErrorRunnable(this, exception));
          
          return;
        }
    }

  final OrderPanel panel;
}
