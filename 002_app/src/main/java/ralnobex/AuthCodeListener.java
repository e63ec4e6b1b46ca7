package ralnobex;

import com.melsanex.common.CommonUtils;

import javafx.beans.value.ChangeListener;
import javafx.beans.value.ObservableValue;

final class AuthCodeListener implements ChangeListener {
  private LoginPageLoader loader;
  
  
  AuthCodeListener(LoginPageLoader lpl) {
    loader = lpl;
  }
  
  
  /**
   * The code is the whole rest of the URL after "code=". An empty value leaves the dialog open.
   */
  public final void changed(ObservableValue ov, Object oldValue, Object newValue) {
    String url = (String)newValue;
    if (url.startsWith("http://localhost")) {
      int index = CommonUtils.indexOf(url, "code=");
      if (index >= 0) {
        index += 5;
        loader.dialog.authCode = url.substring(index);
        if (!CommonUtils.isEmpty(loader.dialog.authCode)) {
          loader.dialog.setVisible(false);
          loader.dialog.dispose();
        }
      }
    }
  }
}
