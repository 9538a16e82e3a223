/*
 * Checked exception for expression parse errors, built either from a message or from a bad
 * character and its position.
 */
package oracle.spatial.network.vis.editor.parser;

public class InvalidExpressionException extends Exception {

  private static final long serialVersionUID = 1L;

  public InvalidExpressionException(char character, int position) {
    // For 'x' at 4, the message reads: Invalid character at position 4: 'x'
    super("Invalid character at position " + position + ": '" + String.valueOf(character) + "'");
  }

  public InvalidExpressionException(String message) {
    super(message);
  }
}
