/*
 * Watches the login browser's location and, when it is redirected to localhost, copies the code
 * query parameter into LoginStage.accessCode and closes the dialog.
 */
package evvetia;

import com.melsanex.common.CommonUtils;

import javafx.beans.value.ChangeListener;
import javafx.beans.value.ObservableValue;

final class LocationListener implements ChangeListener
{
  private LoginStage login;

  LocationListener(LoginStage loginStage)
  {
    login = loginStage;
  }

  @Override
  public final void changed(ObservableValue observable, Object oldValue, Object newValue)
  {
    String url = (String)newValue;

    if (url.startsWith("http://localhost"))
    {
      // Look for the code in the URL
      int codePos = CommonUtils.indexOf(url, "code=");
      if (codePos >= 0)
      {
        codePos += "code=".length();
        int endPos = url.indexOf('&', codePos);
        login.accessCode = (endPos >= 0) ? url.substring(codePos, endPos) : url.substring(codePos);
        // An empty code leaves the dialog open.
        if (!CommonUtils.isEmpty(login.accessCode))
        {
          // Success! Close the dialog
          login.close();
        }
      }
    }
  }
}
