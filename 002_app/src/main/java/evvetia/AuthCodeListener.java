package evvetia;

import com.melsanex.common.CommonUtils;

import javafx.beans.value.ChangeListener;
import javafx.beans.value.ObservableValue;

final class AuthCodeListener implements ChangeListener {
   private OAuthPageLoader loader;

   AuthCodeListener(OAuthPageLoader loader) {
      this.loader = loader;
   }

   @Override
   public final void changed(ObservableValue observable, Object oldValue, Object newValue) {
      String code = (String)newValue;
      int start;
      // the redirect to localhost carries the authorization code after "code="
      if (code.startsWith("http://localhost") && (start = CommonUtils.indexOf(code, "code=")) >= 0) {
         // Skips the five characters of "code=". The code ends at the next parameter, if any.
         start += 5;
         int end = code.indexOf('&', start);
         loader.owner.authCode = (end >= 0) ? code.substring(start, end) : code.substring(start);
         // An empty code leaves the dialog open. A null location would throw at startsWith.
         if (!CommonUtils.isEmpty(loader.owner.authCode)) {
            loader.owner.setVisible(false);
            loader.owner.dispose();
         }
      }

   }
}
