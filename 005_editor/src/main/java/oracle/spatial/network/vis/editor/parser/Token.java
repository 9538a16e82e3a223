/*
 * Holds one string; toString and getValue return the same value.
 */
package oracle.spatial.network.vis.editor.parser;

public class Token {

  private String value;

  public Token(String value) {
    this.value = value;
  }

  public String getValue() {
    return value;
  }

  @Override
  public String toString() {
    return value;
  }
}
