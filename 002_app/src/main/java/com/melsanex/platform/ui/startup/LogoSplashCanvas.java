/*
 * Canvas that repaints the splash whenever its width or height changes. It draws a dark grey
 * background, then a darker band near the bottom, then the logo image. Every offset goes through
 * the owning WorkspaceSplash's scale method.
 */
package com.melsanex.platform.ui.startup;

import app.api.ImageCache;

import javafx.scene.canvas.Canvas;
import javafx.scene.canvas.GraphicsContext;
import javafx.scene.image.Image;
import javafx.scene.paint.Color;

final class LogoSplashCanvas extends Canvas {
	private Image logoImage = ImageCache.loadFxImageDirect("images/logo_splash.png");
	private WorkspaceSplash layout;

	public LogoSplashCanvas(WorkspaceSplash layout) {
		this.layout = layout;
		widthProperty().addListener(o -> paintSplash());
		heightProperty().addListener(o -> paintSplash());
	}

	private void paintSplash() {
		double width = getWidth();
		double height = getHeight();
		GraphicsContext g = getGraphicsContext2D();
		g.setFill(Color.rgb(45, 45, 45, 1));
		// Fills everything except the bottom 10 scaled units; with scale 1 and height 300 this
		// covers y 0 to 290.
		g.fillRect(0, 0, width, height - layout.scale(10));
		g.setFill(Color.rgb(30, 30, 30, 1));
		// The band starts 100 units above the bottom and is 90 tall, so with height 300 it spans y
		// 200 to 290 and leaves the same bottom strip unpainted.
		g.fillRect(0, height-layout.scale(100), width, layout.scale(90));
		g.drawImage(logoImage, layout.scale(20), layout.scale(50));
	}

	/**
	 * Preferred size reports the current size, so a parent layout keeps whatever size the canvas
	 * was given.
	 */
	@Override public final double prefWidth(double height) { return getWidth(); }
	@Override public final double prefHeight(double width) { return getHeight(); }
}
