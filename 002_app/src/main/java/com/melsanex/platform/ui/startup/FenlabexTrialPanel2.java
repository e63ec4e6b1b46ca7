/*
 * Shows a web registration form inside a wizard page, created once on first use. Before loading,
 * it places the machine id in the default cookie store for the site. It then inspects each
 * document the engine loads: the form page is prefilled from SettingsManager, and a result page
 * with a congratulations marker sets the connection page's service type and finishes the wizard.
 */
package com.melsanex.platform.ui.startup;

import com.melsanex.common.CommonUtils;
import com.melsanex.common.HttpUtil;
import com.melsanex.platform.common.Enums.ServiceType;

import app.license.SettingsManager;
import app.ui2.WizardPage;

import java.net.CookieHandler;
import java.net.URI;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javafx.beans.value.ChangeListener;
import javafx.concurrent.Worker.State;
import javafx.scene.layout.BorderPane;
import javafx.scene.web.WebEngine;
import javafx.scene.web.WebView;

import org.w3c.dom.Document;

public final class FenlabexTrialPanel2 extends WizardPage {

	private WebView webView;
	
	public FenlabexTrialPanel2() {
		super(StartupWizardFX.Panel.FENLABEX_TRIAL, StartupWizardFX.Panel.WSNAME, StartupWizardFX.Panel.CONNECTION);
		// Next reads as a decline until a registration succeeds, when the document listener
		// relabels it BTN_NEXT.
		setNextLabel("BTN_NO_THANKS");
	}
	
	public void loadRegistrationPage() {
		// This guard makes repeat calls do nothing, so the page is created and loaded only once,
		// though both onPageShown and license activation call this method.
		if (webView != null) return;
		webView = createWebView();
		final WebEngine engine = webView.getEngine();
	    final URI uri = URI.create("https://www.fenlabex.net");
	    final Map<String, List<String>> headers = new LinkedHashMap<String, List<String>>();
	    headers.put("Set-Cookie", Arrays.asList("FenlaBexMelsaNex=" + SettingsManager.getMachineId()));
	    try {
	    	// Runs before engine.load below so the first request to the site can carry the
	    	// machine-id cookie; any failure is printed and loading goes on without it.
	    	CookieHandler.getDefault().put(uri, headers);
	    }
	    catch (Exception e) { e.printStackTrace(); }

		// Prefills the registration form and detects a completed registration
		engine.documentProperty().addListener((value,oldDoc,newDoc) -> {
			if (newDoc == null) return;
			
			final String url = newDoc.getDocumentURI();
			if (url.indexOf("index.cfm") > 0) {
				HttpUtil.setInputValue(newDoc, "firstname", SettingsManager.getFirstName());
				HttpUtil.setInputValue(newDoc, "lastname", SettingsManager.getLastName());
				HttpUtil.setInputValue(newDoc, "email", SettingsManager.getEmail());
				HttpUtil.setInputValue(newDoc, "city", SettingsManager.getCity());
				HttpUtil.setSelectValue(newDoc, "state", SettingsManager.getRegionCode());
				HttpUtil.setSelectValue(newDoc, "country", CommonUtils.toCountryName(SettingsManager.getCountryCode()));
			}
			else if (url.indexOf("processregistration.cfm") > 0) {
				final String xml = HttpUtil.toXmlString(newDoc);
				if (CommonUtils.indexOf(xml, "CONGRATULATIONS") > 0) {
					final ConnectionPanel p = dialog.getPage(StartupWizardFX.Panel.CONNECTION);
					p.setServiceType(ServiceType.FENLABEX);
					setNextLabel("BTN_NEXT");
					dialog.finish();
				}
			}
		});

	    engine.getLoadWorker().exceptionProperty().addListener(
	    	      (ChangeListener<Throwable>) (ov, oldException, newException) -> {
	    	        final State state = engine.getLoadWorker().getState();
	    	        // The exception property can change while a load is still running, so an error
	    	        // box appears only in the FAILED state, showing the page location plus the
	    	        // exception message or a generic line.
	    	        if (state == State.FAILED) {
		    	          dialog.showError("Loading error...",
		    	              newException != null
		    	                  ? (engine.getLocation() + "\n" + newException.getMessage())
		    	                  : (engine.getLocation() + "\nUnexpected error.")
		    	          );
		    	        }
	    	        }
	    );
		engine.load("https://www.fenlabex.net/whitelabel/motivewavereg/index.cfm");

		// Assumes the page root is a BorderPane; zero padding lets the web view fill the whole
		// page.
		final BorderPane p = (BorderPane)getRoot();
		p.setPadding(uniformInsets(0));
		p.setCenter(webView);
	}
	
	@Override
	public void onPageShown() {
		super.onPageShown();
		loadRegistrationPage();
	}
}
