/*
 * Swing window that shows one news item's web page in a browser panel, kept as a single shared
 * instance through static fields. show reuses the live instance or builds a new one, restoring the
 * bounds saved by cleanup or falling back to 800 by 600 centred on the parent. The last shown news
 * survives closing, together with its headline in the title, so a later show with null news
 * reloads it. On Mac a menu bar replaces the custom title bar.
 */
package app.ui;

import app.layout.UiUtil;
import com.melsanex.common.CommonUtils;
import com.melsanex.platform.common.ComponentFactory;
import com.melsanex.platform.common.Messages;
import com.melsanex.platform.databean.News;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Window;

import javax.swing.SwingUtilities;

import org.w3c.dom.Element;

public final class NewsViewerFrame extends ChartWindow {

    private BrowserPanel browserPane;
    /**
     * Package-visible so the window listener can repaint it; it is created on every platform but
     * only added to the layout when not on Mac.
     */
    TitleBar3 headerPanel;

    private NewsViewerMenuBar menuBar;
    private static News currentNews;
    private static Rectangle savedBounds;
    /**
     * Set by both constructors through initComponents and cleared by cleanup, so show creates a
     * new frame only after the previous one was closed.
     */
    private static NewsViewerFrame instance;

    private NewsViewerFrame() {
        initComponents();
    }

    public NewsViewerFrame(Element element) {
        readWindowSettings2(element, 800, 600);
        initComponents();
    }

    @Override
    public final boolean usesSystemDecorations() { return false; }

    @Override
    public final boolean showsDockArea() { return false; }

    @Override
    public final boolean allowsCustomizing() { return false; }

    private void initComponents() {
        setLayout(new GridBagLayout());

        GridBagConstraints c = new GridBagConstraints();
        c.fill = GridBagConstraints.BOTH;
        c.weightx = 1.0;
        c.gridx = 0;
        c.gridy = 0;
        headerPanel = new TitleBar3(this);
        if (!CommonUtils.isMac()) {
            add(headerPanel, c);
        }  else {
            menuBar = new NewsViewerMenuBar(this);
            setJMenuBar(menuBar);
        }
        browserPane = new BrowserPanel();
        // The browser sits in the second grid row with all the vertical weight, so extra height
        // goes to it rather than to the header.
        c.gridy++;
        c.weighty = 1.0;
        add(browserPane, c);

        onModified();
        addWindowListener(new NewsViewerWindowListener(this));

        setMinimumSize(new Dimension(300, 200));
        pack();
        ComponentFactory.installKeyListener(this, new NewsViewerKeyListener(this));
        instance = this;
    }

    public static void show(java.awt.Window parent, News news) {
        NewsViewerFrame frm = instance;
        if (frm == null) {
            frm = new NewsViewerFrame();
            if(savedBounds != null) {
                frm.setSize(new Dimension(savedBounds.width, savedBounds.height));
                frm.setLocation(savedBounds.x, savedBounds.y);
            } else {
                frm.setSize(new Dimension(800, 600));
                UiUtil.centerOnWindow(parent, frm);
            }
            frm.setVisible(true);
        } else {
            // A viewer that is already open is re-centred on the screen instead of being restored
            // to saved bounds.
            UiUtil.centerOnScreen(frm);
        }
        if (news != null) {
            frm.showNews(news);
        }
        else if (currentNews != null) {
            frm.showNews(currentNews);
        }
        // Raising the window is queued on the event thread, so it runs after the news loading and
        // title update above.
        SwingUtilities.invokeLater(new ToFrontRunnable(frm));
    }

    @Override
    public final AppMenuBar getToolbarHost() { return menuBar; }

    @Override
    public final void updateTickerTape() { super.updateTickerTape(); }

    @Override
    public final void cleanup() {
        // Bounds are captured before dispose so the next show can reopen the window at the same
        // place and size.
        savedBounds = UiUtil.getWindowBounds(this);
        setVisible(false);
        dispose();
        if (glassPane != null) {
            glassPane.setVisible(false);
        }
        instance = null;
        glassPane = null;
        disposed = true;
        sidePanel = null;
        ComponentFactory.removeKeyListeners();
    }

    @Override
    public final void onModified() {
        String title = Messages.getString("TITLE_NEWS_VIEWER");
        if (currentNews != null) {
            title = title + " - " + currentNews.getHeadline();
        }
        setTitle(title);
        if (headerPanel != null) {
            headerPanel.setTitle(title);
        }
    }

    public static News getCurrentNews() { return currentNews; }

    public final void showNews(News news) {
        this.browserPane.loadUrl(news.getUrl());
        currentNews = news;
        onModified();
    }

    @Override
    public final java.awt.Point getWatermarkPosition() {
        return null;
    }

}
