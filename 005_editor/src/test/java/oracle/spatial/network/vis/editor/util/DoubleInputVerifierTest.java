package oracle.spatial.network.vis.editor.util;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import javax.swing.JTextField;

import org.junit.jupiter.api.Test;

/** The numeric fields of the property viewer's line editor accept numbers and blanks only. */
class DoubleInputVerifierTest {

  @Test
  void acceptsNumbersAndBlankRejectsText() {
    DoubleInputVerifier verifier = new DoubleInputVerifier();
    assertTrue(verifier.verify(new JTextField(" 12.5 ")));
    assertTrue(verifier.verify(new JTextField("")));
    assertFalse(verifier.verify(new JTextField("12,5a")));
  }
}
