/*
 * Stand-in for the drawing library's style error.
 */
package oracle.sdovis.style;

/**
 * A style could not be built.
 */
public class StyleException extends Exception {

    public StyleException(String message) {
        super(message);
    }

    public StyleException(String message, Throwable cause) {
        super(message, cause);
    }
}
