/*
 * Provides a JavaFX dialog with two uses. The no-argument constructor shows a trial registration
 * page in a WebView. It stores a cookie holding the machine id in the default cookie handler,
 * fills in the form from stored user settings whenever the form page loads, reports failed loads
 * in an error dialog, and then starts the load. The three-argument constructor shows a plain
 * message with an info icon and an OK button and loads nothing.
 */
package workspace;

import com.melsanex.common.CommonUtils;
import com.melsanex.common.HttpUtil;
import com.melsanex.platform.common.Enums.Icon;

import app.license.SettingsManager;
import app.ui.ValidatedDialog;

import java.net.CookieHandler;
import java.net.URI;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javafx.beans.value.ChangeListener;
import javafx.concurrent.Worker.State;
import javafx.scene.control.Button;
import javafx.scene.layout.BorderPane;
import javafx.scene.web.WebEngine;
import javafx.scene.web.WebView;
import javafx.stage.Stage;

import org.w3c.dom.Document;

public class FenlabexTrialFxDialog extends ValidatedDialog {

	public FenlabexTrialFxDialog() {
		super(true);
		setTitle(getString("TITLE_FENLABEX_TRIAL"));
		addButtons(createCloseButton("BTN_CLOSE"));
		setIcon(Icon.PLUG);
		WebView webView = createWebView();
		webView.setPrefWidth(scale(800));
		webView.setPrefHeight(scale(550));
		setContent(new BorderPane(webView));
		WebEngine webEngine = webView.getEngine();
		
		// FenlaBex registration
		URI uri = URI.create("https://www.fenlabex.net");
		Map<String,List<String>> headers = new LinkedHashMap<>();
		headers.put("Set-Cookie", Arrays.asList("FenlaBexMelsaNex="+SettingsManager.getMachineId()));
		try {
			// Registering the cookie before load() lets the first request to the site carry it; if
			// registering fails, the exception is only printed.
			CookieHandler.getDefault().put(uri, headers);
		} catch(Exception ex) {
			ex.printStackTrace();
		}

		webEngine.documentProperty().addListener((ChangeListener<Document>)(o,o1,o2)->{
			Document doc = o2;
			if(doc == null) return;
			if(doc.getDocumentURI().indexOf("index.cfm")>0) {
				HttpUtil.setInputValue(doc, "firstname", SettingsManager.getFirstName());
				HttpUtil.setInputValue(doc, "lastname", SettingsManager.getLastName());
				HttpUtil.setInputValue(doc, "email", SettingsManager.getEmail());
				HttpUtil.setInputValue(doc, "city", SettingsManager.getCity());
				HttpUtil.setSelectValue(doc, "state", SettingsManager.getRegionCode());
				HttpUtil.setSelectValue(doc, "country", CommonUtils.getCountryName(SettingsManager.getCountryCode()));
			}
		});
		
		webEngine.getLoadWorker().exceptionProperty().addListener((ChangeListener<Throwable>) (o, old, value) -> {
			// An error is shown only while the load worker is FAILED. The text is the current
			// location followed by the exception message, or by Unexpected error when the
			// exception is null.
			if(webEngine.getLoadWorker().getState() == State.FAILED) {
				showError("Loading error...", value != null ? (webEngine.getLocation() + "\n" + value.getMessage()) : (webEngine.getLocation() + "\n" + "Unexpected error."));
				return;
			}
		});
		webEngine.load("https://www.fenlabex.net/whitelabel/motivewavereg/index.cfm");
	}

	/**
	 * Message-only variant: msg becomes the top label, and no web view or cookie is set up.
	 */
	public FenlabexTrialFxDialog(Stage parent, String title, String msg) {
		super(parent);
		setTitle(title);
		setTopLabel(msg,550);
		setIcon(Icon.INFO);
		addButtons(createOkButton());
	}
}
