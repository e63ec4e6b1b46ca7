/*
 * Opens a fixed search web page through UiUtil.openLink when triggered; the dialog argument is not
 * kept.
 */
package app.instrument;

import app.layout.UiUtil;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class OpenSearchPageAction implements ActionListener {
    OpenSearchPageAction(InstrumentDialog dialog) {
    }

    @Override
    public final void actionPerformed(ActionEvent e) {
        UiUtil.openLink("http://quotes.esignal.com/esignalprod/search.action");
    }
}
