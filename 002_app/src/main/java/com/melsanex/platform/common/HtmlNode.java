/*
 * Represents one element of a parsed HTML tree and turns its text into JavaFX nodes. Each text
 * node gets the style classes of its tag and its ancestors, and is added to the nearest ancestor's
 * text flow.
 */
package com.melsanex.platform.common;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import javafx.scene.Node;
import javafx.scene.control.Hyperlink;
import javafx.scene.text.Text;
import javafx.scene.text.TextFlow;

import org.xml.sax.Attributes;

import app.layout.UiUtil;
import com.melsanex.common.CommonUtils;

final class HtmlNode {
	String tagName;
	Attributes attributes;
	HtmlNode parent;
	TextFlow textFlow;
	int depth = 0;

	final void applyStyleClasses(Node node) {
		List classes = new ArrayList();
		// Walks up from this node to the root, collecting each non-empty tag class. Reversing puts
		// the outermost first, so text in B inside P gets html-p, then html-bold.
		for (HtmlNode p = this; p != null; p = p.parent) 
			if (!CommonUtils.isEmpty(p.getStyleClass())) classes.add(p.getStyleClass());
		Collections.reverse(classes);
		node.getStyleClass().addAll(classes);
	}

	final void appendText(String s) {
		Node node = new Text(s);
		// Only a node whose own tag is A becomes a hyperlink that opens its href; text in tags
		// nested under A stays plain Text.
		if (CommonUtils.areEqual((Object) tagName, (Object) "A")) {
			Hyperlink link = new Hyperlink(s);
			String url = attributes.getValue("href");
			link.setOnAction(e -> UiUtil.openLink(url));
			link.getStyleClass().add("hyperlink");
			node = link;
		}
		applyStyleClasses(node);
		// Add to the nearest enclosing text flow
		for (HtmlNode p = this; p != null; p = p.parent) {
			if (p.textFlow != null) {
				p.textFlow.getChildren().add(node);
				return;
			}
		}
	}

	final String getStyleClass() {
		switch (tagName) {
			// Tags not listed return null and add no class.
			case "P": return "html-p";
			case "H1": return "html-h1";
			case "H2": return "html-h2";
			case "H3": return "html-h3";
			case "H4": return "html-h4";
			case "H5": return "html-h5";
			case "B": return "html-bold";
			case "I": return "html-italic";
			case "A": return "html-a";
			case "LI": return "html-li";
		}
		return null;
	}
}
