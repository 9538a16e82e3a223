/*
 * Ties a MapRegion, a LayerManager, an undo manager and an EventManager to a Swing component. A
 * resize feeds the new size to the region, which tells each layer through mapRegionChanged and
 * repaints. A Swing timer advances each layer's animation while the component is displayable.
 * Painting fills the background and then renders the visible layers bottom first, each on its own
 * graphics copy; a layer that fails to update or paint is logged and skipped so the rest still
 * run. Progress text from background tasks is shown on the first progress indicator layer.
 */
package oracle.spatial.network.nfe.vis.maps.core;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.awt.geom.AffineTransform;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import javax.swing.JComponent;
import javax.swing.Timer;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.event.EventListenerList;
import javax.swing.undo.UndoManager;
import javax.swing.undo.UndoableEdit;

import oracle.spatial.network.nfe.vis.maps.layer.ui.ProgressIndicatorLayer;
import oracle.spatial.util.Logger;

/**
 * A map component: it holds the map region, the layers, the undo manager of the edits made on
 * the map and the event manager that hands its events to the layers, and paints the visible
 * layers from the bottom up.
 */
public class MapCanvas extends JComponent implements PropertyChangeListener {

    private static Logger logger = Logger.getLogger(MapCanvas.class.getName());

    /** Milliseconds between two layer animation steps. */
    private static final int TICK = 100;

    /**
     * An undo manager that tells its change listeners of every edit added, undone or redone and
     * of every discard.
     */
    public static class CanvasUndoManager extends UndoManager {

        /**
         * Listeners are called synchronously, still under the manager's lock, because the
         * overriding methods are synchronized.
         */
        private final EventListenerList changeListeners = new EventListenerList();

        public void addChangeListener(ChangeListener l) {
            changeListeners.add(ChangeListener.class, l);
        }

        private void fireChange() {
            ChangeEvent evt = new ChangeEvent(this);
            for (ChangeListener l : changeListeners.getListeners(ChangeListener.class))
                l.stateChanged(evt);
        }

        @Override
        public synchronized boolean addEdit(UndoableEdit edit) {
            // fireChange runs even when super.addEdit returned false, so listeners hear of each
            // attempt whether or not the edit was added.
            boolean added = super.addEdit(edit);
            fireChange();
            return added;
        }

        @Override
        public synchronized void undo() {
            // If super.undo throws CannotUndoException, fireChange is skipped; the same holds for
            // redo.
            super.undo();
            fireChange();
        }

        @Override
        public synchronized void redo() {
            super.redo();
            fireChange();
        }

        @Override
        public synchronized void discardAllEdits() {
            super.discardAllEdits();
            fireChange();
        }
    }

    /**
     * Both the region and the layer manager get this canvas, so region changes call back into
     * mapRegionChanged and added layers have this canvas set on them.
     */
    private final MapRegion region = new MapRegion(this);
    private final LayerManager layerManager = new LayerManager(this);
    private final CanvasUndoManager undoManager = new CanvasUndoManager();
    private EventManager eventManager = null;
    private final Timer ticker;

    public MapCanvas() {
        setFocusable(true);
        setOpaque(true);
        setBackground(Color.WHITE);
        setEventManager(new EventManager());
        addComponentListener(new ComponentAdapter() {
            @Override
            public void componentResized(ComponentEvent e) {
                // setDeviceSize also fits a window that was requested before the size was known,
                // then notifies the layers.
                region.setDeviceSize(getWidth(), getHeight());
            }
        });
        // The timer fires on the event thread; each layer is advanced by the nominal TICK of 100
        // ms, not by the time actually elapsed since the last firing.
        ticker = new Timer(TICK, new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                for (Layer l : layerManager.layers()) {
                    try {
                        l.update(TICK);
                    } catch (RuntimeException ex) {
                        logger.error("Layer " + l.getName() + " failed to update: " + ex);
                    }
                }
                repaint();
            }
        });
    }

    @Override
    public void addNotify() {
        super.addNotify();
        // Ticks only while the component is displayable; removeNotify stops the timer so a
        // detached canvas stops animating.
        ticker.start();
    }

    @Override
    public void removeNotify() {
        ticker.stop();
        super.removeNotify();
    }

    public LayerManager getLayerManager() {
        return layerManager;
    }

    public MapRegion getMapRegion() {
        return region;
    }

    /**
     * Returns a copy of the data to device transform.
     */
    public AffineTransform getViewportTransform() {
        return region.getViewportTransform();
    }

    public CanvasUndoManager getUndoManager() {
        return undoManager;
    }

    public EventManager getEventManager() {
        return eventManager;
    }

    /**
     * Replaces the manager that receives the canvas' mouse and key events.
     */
    public void setEventManager(EventManager em) {
        // Taking the old manager out of all four listener lists keeps events from being dispatched
        // twice; em must not be null, since it is dereferenced below.
        if (eventManager != null) {
            removeMouseListener(eventManager);
            removeMouseMotionListener(eventManager);
            removeMouseWheelListener(eventManager);
            removeKeyListener(eventManager);
        }
        eventManager = em;
        // The manager needs its canvas before any event arrives, because dispatch ignores events
        // while it has none.
        em.setCanvas(this);
        addMouseListener(em);
        addMouseMotionListener(em);
        addMouseWheelListener(em);
        addKeyListener(em);
    }

    /**
     * Returns the first progress indicator layer, or null.
     */
    public ProgressIndicatorLayer getProgressIndicator() {
        for (Layer l : layerManager.layers()) {
            if (l instanceof ProgressIndicatorLayer)
                return (ProgressIndicatorLayer) l;
        }
        return null;
    }

    /**
     * Shows the "progressString" a background task reports on the progress indicator.
     */
    public void propertyChange(PropertyChangeEvent evt) {
        ProgressIndicatorLayer pi = getProgressIndicator();
        // Other property names are ignored; the new value is cast to String, so a value of another
        // type throws ClassCastException.
        if (pi != null && "progressString".equals(evt.getPropertyName())) {
            pi.setText((String) evt.getNewValue());
            repaint();
        }
    }

    /**
     * Tells every layer that the map region changed and repaints.
     */
    void mapRegionChanged(MapRegionEvent evt) {
        for (Layer l : layerManager.layers())
            l.mapRegionChanged(evt);
        repaint();
    }

    @Override
    protected void paintComponent(Graphics g) {
        Graphics2D g2 = (Graphics2D) g;
        g2.setColor(getBackground());
        g2.fillRect(0, 0, getWidth(), getHeight());
        g2.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
        for (Layer l : layerManager.layers()) {
            if (!l.isVisible())
                continue;
            // Each layer paints on its own copy of the graphics, so a transform, clip, stroke or
            // colour it sets does not carry into the next layer; the finally disposes the copy
            // even when render throws.
            Graphics2D lg = (Graphics2D) g2.create();
            try {
                l.render(lg);
            } catch (RuntimeException ex) {
                logger.error("Layer " + l.getName() + " failed to paint: " + ex);
            } finally {
                lg.dispose();
            }
        }
    }
}
