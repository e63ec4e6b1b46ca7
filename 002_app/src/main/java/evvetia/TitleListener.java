/*
 * Copies each page title from the login browser into the LoginStage window title; titles
 * CommonUtils.isEmpty reports as empty keep the previous one.
 */
package evvetia;

import com.melsanex.common.CommonUtils;

import javafx.beans.value.ChangeListener;
import javafx.beans.value.ObservableValue;

final class TitleListener implements ChangeListener
{
  private LoginStage login;

  TitleListener(LoginStage loginStage)
  {
    login = loginStage;
  }

  @Override
  public final void changed(ObservableValue observable, Object oldValue, Object newValue)
  {
    String title = (String)newValue;
    if (!CommonUtils.isEmpty(title))
      login.setTitle(title);
  }
}
