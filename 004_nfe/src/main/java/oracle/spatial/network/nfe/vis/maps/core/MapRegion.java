package oracle.spatial.network.nfe.vis.maps.core;

import java.awt.geom.AffineTransform;
import java.awt.geom.NoninvertibleTransformException;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;

/**
 * The part of the data shown on a canvas: a centre and a scale in pixels per data unit over a
 * device of a given size. Data y grows upwards, device y downwards.
 */
public class MapRegion {

    private final MapCanvas canvas;

    private double cx = 0;
    private double cy = 0;
    private double pixelsPerUnit = 1;
    private int devW = 0;
    private int devH = 0;
    /** The window asked for while the device size was still unknown. */
    private Rectangle2D pending = null;
    /** The window last given to setDataWindow. */
    private Rectangle2D requested = null;

    private int mapSrid = 0;
    private int dataWindowSrid = 0;
    private int userSrid = 0;
    private Object srs = null;

    /**
     * @param canvas the canvas told of every change, or null
     */
    public MapRegion(MapCanvas canvas) {
        this.canvas = canvas;
    }

    /**
     * Shows the given data window whole, keeping the aspect of the device; a window with one
     * side of zero fits by the other side.
     */
    public void setDataWindow(Rectangle2D r) {
        synchronized (this) {
            cx = r.getCenterX();
            cy = r.getCenterY();
            requested = (Rectangle2D) r.clone();
            if (devW <= 0 || devH <= 0) {
                pending = (Rectangle2D) r.clone();
            } else {
                fit(r);
            }
        }
        fire();
    }

    private void fit(Rectangle2D r) {
        double w = r.getWidth();
        double h = r.getHeight();
        if (w > 0 && h > 0)
            pixelsPerUnit = Math.min(devW / w, devH / h);
        else if (w > 0)
            pixelsPerUnit = devW / w;
        else if (h > 0)
            pixelsPerUnit = devH / h;
        pending = null;
    }

    /**
     * Returns the data window the device shows.
     */
    public synchronized Rectangle2D getDataWindow() {
        if (devW <= 0 || devH <= 0)
            return pending == null ? null : (Rectangle2D) pending.clone();
        return new Rectangle2D.Double(cx - devW / (2 * pixelsPerUnit), cy - devH / (2 * pixelsPerUnit), devW / pixelsPerUnit, devH / pixelsPerUnit);
    }

    /**
     * Returns the window last given to setDataWindow, or null.
     */
    public synchronized Rectangle2D getRequestedDataWindow() {
        return requested == null ? null : (Rectangle2D) requested.clone();
    }

    /**
     * Centres the window on the given point at the given scale (data units per pixel).
     */
    public void setDataWindowByScale(double cx, double cy, double scale) {
        synchronized (this) {
            this.cx = cx;
            this.cy = cy;
            this.pixelsPerUnit = 1 / scale;
            pending = null;
        }
        fire();
    }

    /**
     * Returns the data units per pixel.
     */
    public synchronized double getMapScale() {
        return 1 / pixelsPerUnit;
    }

    /**
     * Returns the data to device transform.
     */
    public synchronized AffineTransform getViewportTransform() {
        return new AffineTransform(pixelsPerUnit, 0, 0, -pixelsPerUnit, devW / 2.0 - pixelsPerUnit * cx, devH / 2.0 + pixelsPerUnit * cy);
    }

    /**
     * Sets the device size; a window asked for before the size was known is fitted now.
     */
    public void setDeviceSize(int w, int h) {
        synchronized (this) {
            devW = w;
            devH = h;
            if (pending != null && w > 0 && h > 0)
                fit(pending);
        }
        fire();
    }

    /**
     * Multiplies the scale by the factor, keeping the data point under the device point.
     */
    public void zoom(double factor, Point2D devicePoint) {
        synchronized (this) {
            Point2D d;
            try {
                d = getViewportTransform().inverseTransform(devicePoint, null);
            } catch (NoninvertibleTransformException e) {
                return;
            }
            pixelsPerUnit *= factor;
            cx = d.getX() - (devicePoint.getX() - devW / 2.0) / pixelsPerUnit;
            cy = d.getY() + (devicePoint.getY() - devH / 2.0) / pixelsPerUnit;
        }
        fire();
    }

    /**
     * Moves the map by the given pixels.
     */
    public void pan(double dxPx, double dyPx) {
        synchronized (this) {
            cx -= dxPx / pixelsPerUnit;
            cy += dyPx / pixelsPerUnit;
        }
        fire();
    }

    private void fire() {
        if (canvas != null)
            canvas.mapRegionChanged(new MapRegionEvent(this));
    }

    public void setMapSrid(int srid) {
        mapSrid = srid;
    }

    public int getDataWindowSrid() {
        return dataWindowSrid;
    }

    public void setDataWindowSrid(int srid) {
        dataWindowSrid = srid;
    }

    public void setUserSrid(int srid) {
        userSrid = srid;
    }

    public void setSRS(Object srs) {
        this.srs = srs;
    }
}
