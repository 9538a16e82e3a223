/*
 * Receives the mouse, wheel and key events of its canvas and passes each one to the canvas' layers
 * from the topmost down. Hidden layers and layers whose "active" property is "false" are skipped,
 * and the walk stops at the first layer that returns false. The canvas is set by
 * MapCanvas.setEventManager, and events that arrive before then are ignored. runLater queues work
 * to run on the Swing event thread after the current event.
 */
package oracle.spatial.network.nfe.vis.maps.core;

import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;
import java.awt.event.MouseWheelEvent;
import java.awt.event.MouseWheelListener;
import java.util.EventObject;
import java.util.List;
import java.util.concurrent.ConcurrentLinkedQueue;

import javax.swing.SwingUtilities;

import oracle.spatial.util.Logger;

/**
 * Hands the canvas' mouse and key events to its visible layers, from the top layer down, until
 * a layer returns false. Layers whose "active" property is "false" are passed over.
 */
public class EventManager implements KeyListener, MouseListener, MouseMotionListener, MouseWheelListener {

    private static Logger logger = Logger.getLogger(EventManager.class.getName());

    private MapCanvas canvas = null;
    private final ConcurrentLinkedQueue<Runnable> later = new ConcurrentLinkedQueue<Runnable>();

    public MapCanvas getCanvas() {
        return canvas;
    }

    public void setCanvas(MapCanvas canvas) {
        this.canvas = canvas;
    }

    /**
     * Runs the task on the event thread once the event being handled is done.
     */
    public void runLater(Runnable task) {
        later.add(task);
        // Each call posts a drain of the whole queue, so tasks run in the order they were queued;
        // a drain that finds the queue already emptied by an earlier one does nothing.
        SwingUtilities.invokeLater(new Runnable() {
            public void run() {
                Runnable r;
                while ((r = later.poll()) != null)
                    r.run();
            }
        });
    }

    /**
     * Hands the event to the layers from the top down and repaints.
     */
    protected void dispatch(EventObject e) {
        if (canvas == null)
            return;
        // layers() returns a snapshot, so a handler may add or remove layers without disturbing
        // this walk.
        List<Layer> layers = canvas.getLayerManager().layers();
        // The list is bottom first, so walking it backwards reaches the top layer first, the
        // reverse of paint order.
        for (int i = layers.size() - 1; i >= 0; i--) {
            Layer layer = layers.get(i);
            if (!layer.isVisible() || "false".equals(layer.getProperty("active")))
                continue;
            // A layer that throws is logged and treated as passing the event on, so the layers
            // below it still see the event.
            boolean pass = true;
            try {
                pass = layer.handleEvent(e);
            } catch (RuntimeException ex) {
                logger.error("Layer " + layer.getName() + " failed on an event: " + ex);
            }
            if (!pass)
                break;
        }
        // Repaints after every event, whether or not a layer stopped it.
        canvas.repaint();
    }

    public void keyPressed(KeyEvent e) {
        dispatch(e);
    }

    public void keyReleased(KeyEvent e) {
        dispatch(e);
    }

    public void keyTyped(KeyEvent e) {
        dispatch(e);
    }

    public void mouseClicked(MouseEvent e) {
        dispatch(e);
    }

    public void mousePressed(MouseEvent e) {
        dispatch(e);
    }

    public void mouseReleased(MouseEvent e) {
        dispatch(e);
    }

    public void mouseEntered(MouseEvent e) {
        dispatch(e);
    }

    public void mouseExited(MouseEvent e) {
        dispatch(e);
    }

    public void mouseDragged(MouseEvent e) {
        dispatch(e);
    }

    public void mouseMoved(MouseEvent e) {
        dispatch(e);
    }

    public void mouseWheelMoved(MouseWheelEvent e) {
        dispatch(e);
    }
}
