package oracle.spatial.util;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import java.sql.SQLException;

import org.junit.jupiter.api.Test;

public class UtilTest {

    @Test
    public void namesPutIntoStatementTextMustBeSafe() throws Exception {
        assertEquals("TZ_BLOBS$1", Util.checkSQLName("TZ_BLOBS$1", 128));
        assertThrows(IllegalArgumentException.class, () -> Util.checkSQLName("T WHERE 1=1 --", 128));
        assertThrows(IllegalArgumentException.class, () -> Util.checkSQLName("LONG_NAME", 4));

        assertEquals("scott.\"Las Points\"", Util.enquoteTableName(null, "scott.\"Las Points\""));
        assertEquals("scott.\"Las.Points\"", Util.enquoteTableName(null, "scott.\"Las.Points\""));
        assertThrows(SQLException.class, () -> Util.enquoteTableName(null, "pts; drop table pts"));
        assertThrows(SQLException.class, () -> Util.enquoteTableName(null, "a.b.c"));
    }
}
