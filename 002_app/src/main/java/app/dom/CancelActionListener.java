package app.dom;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class CancelActionListener
  implements ActionListener
{
  private EntryExitStrategySwingDialog dialog;

  CancelActionListener(EntryExitStrategySwingDialog dialog1)
  {
    dialog = dialog1;
  }

  @Override
  public final void actionPerformed(ActionEvent actionevent)
  {
    // Closes without applyChanges, so the strategy keeps its loaded values.
    dialog.close();
  }
}
