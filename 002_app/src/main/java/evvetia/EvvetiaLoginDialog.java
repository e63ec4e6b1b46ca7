/*
 * Login dialog offering to connect, to work offline (relabeled Cancel in cancel mode) or, in some
 * cases, to quit. Connect runs its work on a background task through Context.submitTask: it either
 * connects directly or first shows a LoginStage on the JavaFX thread, passes the stage's access
 * code to the service and then connects. Offline and quit each set a flag, notify the monitor
 * shared with the caller and close the dialog. The caller then reads the outcome through
 * isOffline, isQuit and isConnected.
 */
package evvetia;

import com.melsanex.common.CommonUtils;
import com.melsanex.common.Context;
import com.melsanex.common.MWException;
import com.melsanex.platform.common.ChartDefaults;
import com.melsanex.platform.common.Enums.Icon;
import com.melsanex.platform.ui.console.Console2;

import app.layout.UiUtil;
import app.ui.ValidatedDialog;

import crypto.ObjectHolder;

import javafx.application.Platform;
import javafx.scene.control.Button;
import javafx.stage.Stage;

public final class EvvetiaLoginDialog extends ValidatedDialog {
   private EvvetiaService service;
   private boolean offline = false;
   private boolean quit = false;
   private boolean connected = false;
   private Button connectButton = new Button(getString("BTN_CONNECT"));
   private Button offlineButton = new Button(getString("BTN_WORK_OFFLINE"));
   private Button quitButton = new Button(getString("BTN_QUIT"));
   /**
    * Passed to every service.connect call, and also decides whether the second button reads Cancel
    * instead of offline.
    */
   private boolean cancelMode;

   public EvvetiaLoginDialog(Stage frame, EvvetiaService service, Object monitor, boolean cancel) {
      super(frame, false);
      this.cancelMode = cancel;
      this.service = service;
      this.setTitle(getString("TITLE_LOGIN", this.service.getDescriptor().getUsername()));
      this.setIcon(Icon.KEY);
      this.setTopLabel("MSG_EVVETIA_LOGIN", 450);
      this.connectButton.setOnAction((evt) -> {
         this.showWaitCursor();
         // Blocks a second connect attempt while one is running; the button is enabled again below
         // whatever the outcome.
         this.connectButton.setDisable(true);
         Context.submitTask(() -> {
            try {
               // Reset first, so a failed retry neither reports an earlier success nor reuses an
               // earlier code.
               this.connected = false;
               this.service.setAuthCode(null);
               if (ChartDefaults.isResizeHandles()) {
                  this.connected = this.service.connect(null, null, "", null, this.cancelMode);
               } else {
                  // the authorization code is obtained from the browser login stage first
                  ObjectHolder stageHolder = new ObjectHolder();
                  // The holder carries the stage out of the lambda, so its access code can be read
                  // on this task afterwards.
                  UiUtil.runAndWait(() -> {
                     LoginStage stage;
                     stage = new LoginStage(this, this.service);
                     stage.showAndWait();
                     stageHolder.value = stage;
                  });
                  // A missing access code skips connecting; connected stays false and the dialog
                  // stays open.
                  if (!CommonUtils.isEmpty(((LoginStage)stageHolder.value).getAccessCode())) {
                     this.service.setAuthCode(((LoginStage)stageHolder.value).getAccessCode());
                     this.connected = this.service.connect(null, null, "", null, this.cancelMode);
                  }
               }
            } catch (MWException e) {
               // connected is still false here, so the dialog stays open for another try.
               this.showError("TITLE_LOGIN_ERROR", e.getMessage());
            }

            // Cursor, button and closing are UI changes, so they are sent back to the JavaFX
            // thread.
            Platform.runLater(() -> {
               this.showDefaultCursor();
               this.connectButton.setDisable(false);
               if (this.connected) {
                  this.close();
               }

            });
         });
      });
      this.offlineButton.setOnAction((evt) -> {
         this.offline = true;
         // Wakes the caller waiting on the shared monitor; the flag is set first so the caller
         // sees it.
         synchronized(monitor) {
            monitor.notifyAll();
         }

         this.close();
      });
      this.quitButton.setOnAction((evt) -> {
         this.quit = true;
         synchronized(monitor) {
            monitor.notifyAll();
         }

         this.close();
      });
      this.addButtons(this.connectButton, this.offlineButton);
      // In cancel mode no quit button is added; otherwise quit appears only when
      // Console2.getInstance() returns null.
      if (cancel) {
         this.offlineButton.setText(getString("BTN_CANCEL"));
      } else if (Console2.getInstance() == null) {
         this.addButton(this.quitButton);
      }

   }

   public final boolean isOffline() {
      return this.offline;
   }

   public final boolean isQuit() {
      return this.quit;
   }

   public final boolean isConnected() {
      return this.connected;
   }
}
