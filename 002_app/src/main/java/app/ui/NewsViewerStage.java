/*
 * JavaFX version of the news viewer: a single shared overlay stage whose centre holds a browser
 * pane that loads the news page. show reuses the open stage or builds one for the focused stage,
 * then loads the given news, or the last shown one when given null, and brings the stage to the
 * front. close saves the bounds and clears the instance, so the next show restores that size and
 * position.
 */
package app.ui;

import app.layout.UiUtil;
import com.melsanex.platform.common.Enums.Icon;
import com.melsanex.platform.databean.News;

import javafx.application.Platform;
import javafx.geometry.Insets;
import javafx.geometry.Rectangle2D;
import javafx.scene.layout.BorderPane;
import javafx.scene.layout.Pane;
import javafx.stage.Stage;

public final class NewsViewerStage extends OverlayStage {

    private FxBrowserPane browserPane;
    private static News currentNews;
    private static Rectangle2D savedBounds;
    private static NewsViewerStage instance;

    private NewsViewerStage(Stage parent) {
        super(null, true, true);
        setIcons(Icon.NEWS);
        setMinSize(300, 200);
        // The title is set before the browser exists and uses the static last news, so a reopened
        // viewer already shows the previous headline.
        updateTitle();

        browserPane = new FxBrowserPane();

        BorderPane rootPane = (BorderPane) getRootPane();
        rootPane.setCenter(browserPane);

        // Initial position
        centerOn(parent);
        instance = this;
    }

    @Override
    protected final Pane createRootPane() { return new BorderPane(); }

    @Override
    protected final Insets createPadding() { return uniformInsets(0); }

    @Override
    public final void close() {
        savedBounds = getBounds2();
        instance = null;
        super.close();
    }

    private void updateTitle() {
        String title = getString("TITLE_NEWS_VIEWER");
        if (currentNews != null) {
            title = title + " - " + currentNews.getHeadline();
        }
        setTitle(title);
    }


    private void showNews(News news) {
        this.browserPane.loadUrl(news.getUrl());
        currentNews = news;
        updateTitle();
    }

    public static void show(News news) {
        NewsViewerStage frm = instance;
        if (frm == null) {
            frm = new NewsViewerStage(UiUtil.getFocusedStage());
            // If first time we are opening, restore the last size
            if(savedBounds != null) {
                frm.setWidth(savedBounds.getWidth());
                frm.setHeight(savedBounds.getHeight());
                frm.setX(savedBounds.getMinX());
                frm.setY(savedBounds.getMinY());
            } else {
                // Without saved bounds only the size is set; no position is set here, which leaves
                // the one from centerOn in the constructor.
                frm.setWidth(800);
                frm.setHeight(600);
            }
            frm.show();
        } else {
            // A stage that is already open is passed to keepOnScreen rather than moved to the
            // saved bounds.
            frm.keepOnScreen();
        }
        if (news != null) {
            frm.showNews(news);
        }
        else if (currentNews != null) {
            frm.showNews(currentNews);
        }
        final NewsViewerStage finalFrm = frm;
        Platform.runLater(() -> finalFrm.toFront());
    }
}
