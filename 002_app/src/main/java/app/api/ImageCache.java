package app.api;

import app.layout.UiUtil;

import com.melsanex.common.CommonUtils;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;

import javafx.scene.image.Image;

import javax.imageio.ImageIO;
import javax.swing.ImageIcon;

import org.apache.commons.collections.map.ReferenceMap;

/**
 * <p>Simple memory cached image loader. Images are pulled into memory via the class resource loader or from a file.</p>
 */
public class ImageCache {
    /**
     * Loads an image from a resource or file path and caches it.
     *
     * @param path to load, this should a resource path
     * @return the image object
     */
    public static synchronized BufferedImage loadBufferedImage(String path) {
        // An empty path returns null and nothing is cached.
        if (CommonUtils.isEmpty(path)) return null;
        // ReferenceMap by default holds keys strongly and values softly, so images can be dropped
        // under memory pressure and reloaded on the next call.
        BufferedImage img = (BufferedImage) imageCache.get(path);
        if (img != null) return img;
        String p = path;
        // A leading slash makes getResource resolve from the classpath root instead of this
        // class's package.
        if (!p.startsWith("/")) p = "/" + p;
        URL url = ImageCache.class.getResource(p);
        if (url != null) {
            // A failed resource read is ignored and the file system is tried next.
            try {
                img = ImageIO.read(url);
            } catch (IOException ex) {
            }
        }
        if (img == null) {
            try {
                // The file is read from the path as given, without the added slash.
                img = ImageIO.read(new File(path));
            } catch (IOException ex) {
                CommonUtils.log.warning("Unable to read image: " + path);
                ex.printStackTrace();
            }
        }
        // Failures are not cached, so every later call retries the load.
        if (img == null) CommonUtils.log.warning("!!!!Image not found: " + path);
        else imageCache.put(path, img);
        return img;
    }
    /**
     * Loads and caches an icon.
     *
     * @param path the path to load, this should be consistent and a resource path for speed
     * @return the img
     */
    public static synchronized ImageIcon loadIcon(String path) {
        if (CommonUtils.isEmpty(path)) return null;
        ImageIcon icn = (ImageIcon) iconCache.get(path);
        if (icn == null) {
            icn = CommonUtils.getIcon(path);
            if (icn == null) {
                // Null results are not cached and are retried on each call.
                return null;
            } else iconCache.put(path, icn);
        }
        return icn;
    }
    /** The image at path as an AWT image (see loadBufferedImage). */
    public static java.awt.Image loadImage(String path) { return loadBufferedImage(path); }

    /** An icon showing the image; null for no image. */
    public static ImageIcon toIcon(BufferedImage img) { return img == null ? null : new ImageIcon(img); }

    public static ImageIcon getIcon(BufferedImage img) { return toIcon(img); }

    public static synchronized Image loadFxImage(String path) {
        // The cache key is the mapped path, so this shares entries with loadFxImageDirect whenever
        // the paths match.
        path = UiUtil.getLightIconPath(path);
        if (CommonUtils.isEmpty(path)) return null;
        Image icn = (Image) fxImageCache.get(path);
        if (icn != null) return icn;
        String p = path;
        if (!p.startsWith("/")) p = "/" + p;
        URL url = ImageCache.class.getResource(p);
        if (url != null) icn = new Image(url.toString());
        else {
            // A JavaFX Image for a missing file reports the failure through isError() rather than
            // throwing. That failed image is cached like any other.
            icn = new Image(new File(path).toURI().toString());
        }
        fxImageCache.put(path, icn);
        return icn;
    }
    /**
     * Same as loadFxImage but without the light-icon path mapping.
     */
    public static synchronized Image loadFxImageDirect(String path) {
        if (CommonUtils.isEmpty(path)) return null;
        Image icn = (Image) fxImageCache.get(path);
        if (icn != null) return icn;
        String p = path;
        if (!p.startsWith("/")) p = "/" + p;
        URL url = ImageCache.class.getResource(p);
        if (url != null) icn = new Image(url.toString());
        else {
            icn = new Image(new File(path).toURI().toString());
        }
        fxImageCache.put(path, icn);
        return icn;
    }

    /**
     * A plain HashMap, so JavaFX images are never evicted. Every map here is guarded only by the
     * synchronized methods.
     */
    private static Map fxImageCache = new HashMap();
    private static ReferenceMap imageCache = new ReferenceMap();
    private static ReferenceMap iconCache = new ReferenceMap();
}
