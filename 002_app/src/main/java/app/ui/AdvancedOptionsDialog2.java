/*
 * Builds an options dialog offering two maintenance actions. Each action asks for confirmation
 * first and then runs a registered command on a background task through Context.submitTask, with a
 * wait cursor shown while the command runs. After clearing data, every graph in every open
 * ChartWindow2 stage is reloaded. A second constructor builds a separate yes/cancel prompt whose
 * yes button opens a download link and closes the dialog.
 */
package app.ui;

import com.melsanex.common.Context;
import com.melsanex.platform.common.Enums;
import com.melsanex.platform.common.Messages;
import com.melsanex.platform.common.ParamKeys;
import com.melsanex.platform.databean.MWInstrument;
import com.melsanex.platform.service.ServiceHome;

import app.chart.CompositeGraphView;
import app.chart.DataLoadListener;
import app.chart.ui.ChartWindow;
import app.command.CommandRegistry;
import app.layout.UiUtil;

import javafx.geometry.Pos;
import javafx.scene.control.Button;
import javafx.scene.layout.VBox;
import javafx.stage.Stage;

public class AdvancedOptionsDialog2 extends ValidatedDialog
{
	public AdvancedOptionsDialog2()
	{
		super();
		setTitle(getString("TITLE_ADVANCED_INSTRUMENT_OPTIONS"));
		setTopLabel("MSG_ADVANCED_INSTRUMENT_OPTIONS", 450);
		setIcon(Enums.Icon.PREFERENCES);
		
		Button b1 = createButton("BTN_CLEAR_ALL_DATA");
		Button b2 = createButton("BTN_REMOVE_UNUSED_EXCHANGES");
		Button b3 = createCloseButton("BTN_CLOSE");
		
		VBox p1 = createVBox(b1, b2, b3);
		p1.setAlignment(Pos.CENTER);
		setContent(p1);
		
		// Event Handlers
		
		b1.setOnAction((e) -> {
          // Nothing runs unless the user confirms; the confirm callback only submits the work, so
          // the command itself runs off the confirming event.
          showConfirm("TITLE_CLEAR_ALL_DATA", "MSG_CLEAR_ALL_DATA", ev ->
          {
             Context.submitTask(() ->
             {
                
                // The try/finally restores the default cursor even if creating or executing the
                // command throws.
                try
                {
                   showWaitCursor();
                   app.command.Command cmd = CommandRegistry.create("DELETE_ALL_MARKET_DATA");
                   // The instrument parameter is explicitly null. The cast on clearCache's null
                   // argument selects its MWInstrument overload.
                   cmd.set(ParamKeys.INSTRUMENT, null);
                   cmd.execute();
                   ServiceHome.clearCache((MWInstrument)null);
                }
                finally
                {
                   showDefaultCursor();
                }
                
                // The reload runs only after the command and cache clear finish and the cursor is
                // restored. It walks every stage, every window item and every graph, passing no
                // load listener.
                for (Stage stage : UiUtil.getStages())
                {
                   if (stage instanceof ChartWindow2)
                   {
                      ChartWindow2 cw = (ChartWindow2)stage;
                      for (ChartWindow w2 : cw.getWindowItems())
                      {
                         for (CompositeGraphView cg2 : w2.getGraphs())
                         {
                            cg2.reloadAll((DataLoadListener) null);
                         }
                      }
                   }
                }
             });
          });
		});
		
		b2.setOnAction((e) -> {
          showConfirm("TITLE_REMOVE_UNUSED_EXCHANGES", "MSG_REMOVE_UNUSED_EXCHANGES", ev ->
	      {
             // Same confirm, cursor and background pattern as the clear-all action, but no chart
             // reload follows.
             Context.submitTask(() ->
             {
               
               try
               {
                   showWaitCursor();   
                   app.command.Command cmd = CommandRegistry.create("DELETE_UNUSED_EXCHANGES");
		           cmd.execute();
		       }
		       finally
		       {
			       showDefaultCursor();	
		       }   
             });
	      });
	   });
   }

   /**
    * This constructor is independent of the first and shares none of its buttons or handlers.
    */
   public AdvancedOptionsDialog2(Stage parent)
	{
		super(parent);
		setTitle(Messages.getString("TITLE_UPDATE_AVAILABLE"));
		setTopLabel("MSG_DOWNLOAD_UPDATE", 400);
		Button b1 = new Button(Messages.getString("BTN_YES"));
		addButtons(b1, createCancelButton());
		
		b1.setOnAction((e) -> {
			// The busy flag is cleared before the link opens and the dialog closes.
			this.setBusy(false);
			UiUtil.openLink("http://www.vendor.example/download.htm");
			close();
		});
	}
	
}
