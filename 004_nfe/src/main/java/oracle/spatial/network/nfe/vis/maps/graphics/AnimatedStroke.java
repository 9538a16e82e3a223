package oracle.spatial.network.nfe.vis.maps.graphics;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Stroke;

/**
 * A dashed outline whose dashes move along it as time advances ("marching ants"), used to mark
 * selected and hovered objects.
 */
public class AnimatedStroke {

    private static final float[] DASH = { 6f, 4f };

    private final Color color;
    private final float width;
    private float phase = 0;

    public AnimatedStroke(Color color, float width) {
        this.color = color;
        this.width = width;
    }

    public Color getColor() {
        return color;
    }

    public Stroke getStroke() {
        return new BasicStroke(width, BasicStroke.CAP_ROUND, BasicStroke.JOIN_ROUND, 10f, DASH, phase);
    }

    /**
     * Moves the dashes by the given milliseconds.
     */
    public void advance(long timeDelta) {
        phase = (phase + timeDelta / 50f) % (DASH[0] + DASH[1]);
    }
}
