package app.api;

import java.awt.font.TextLayout;

/** A single line of text with its text layout.
 *
 * @see    TextBox */
public final class TextLine {

 	/**
 	 * Layout may be null for a line that fits without wrapping; TextBox then draws it via
 	 * FontMetrics.
 	 */
 	private String text;
 	private TextLayout layout;

	public TextLine(String text, TextLayout layout, int width) {
		this.text = text;
		this.layout = layout;
	}

	public final String getText() {
		return text;
	}

	public final void setText(String text) {
		this.text = text;
	}

	public final TextLayout getLayout() {
		return layout;
	}

	public final void setLayout(TextLayout layout) {
		this.layout = layout;
	}

}
