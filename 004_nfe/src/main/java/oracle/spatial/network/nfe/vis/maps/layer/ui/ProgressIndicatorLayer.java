package oracle.spatial.network.nfe.vis.maps.layer.ui;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.geom.Arc2D;
import java.util.concurrent.atomic.AtomicInteger;

import oracle.spatial.network.nfe.vis.maps.core.MapCanvas;
import oracle.spatial.network.nfe.vis.maps.layer.BasicLayer;

/**
 * Shows a turning arc and the last progress text in the top right corner while background tasks
 * run. Tasks may start and end on any thread.
 */
public class ProgressIndicatorLayer extends BasicLayer {

    private final AtomicInteger tasks = new AtomicInteger();
    private volatile String text = null;
    private long angle = 0;

    public ProgressIndicatorLayer(MapCanvas canvas) {
        super(canvas);
    }

    public void taskStarted() {
        tasks.incrementAndGet();
        repaint();
    }

    public void taskCompleted() {
        if (tasks.updateAndGet(n -> n > 0 ? n - 1 : 0) == 0) {
            text = null;
        }
        repaint();
    }

    /**
     * Sets the text shown while tasks run.
     */
    public void setText(String text) {
        this.text = text;
    }

    private void repaint() {
        if (canvas != null)
            canvas.repaint();
    }

    @Override
    public void update(long timeDelta) {
        angle = (angle + timeDelta * 36 / 100) % 360;
    }

    @Override
    public long render(Graphics2D g) {
        if (tasks.get() <= 0 || canvas == null)
            return 0;
        int x = canvas.getWidth() - 30;
        g.setColor(Color.GRAY);
        g.draw(new Arc2D.Double(x, 10, 20, 20, -angle, 270, Arc2D.OPEN));
        String t = text;
        if (t != null)
            g.drawString(t, x - g.getFontMetrics().stringWidth(t) - 8, 25);
        return 0;
    }
}
