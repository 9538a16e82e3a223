/*
 * Stand-in for the drawing library's style error raised while drawing.
 */
package oracle.sdovis.style;

/**
 * A style could not draw what it was given.
 */
public class StyleNotApplicableException extends StyleException {

    public StyleNotApplicableException(String message) {
        super(message);
    }
}
