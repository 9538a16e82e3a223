/*
 * Token for a parenthesis; isOpen is true only when the value is exactly "(", and false for any
 * other value.
 */
package oracle.spatial.network.vis.editor.parser;

public class ParenthesisToken extends Token {

  public ParenthesisToken(String value) {
    super(value);
  }

  public boolean isOpen() {
    return this.getValue().equals("(");
  }
}
