package oracle.spatial.network.nfe.util;

/**
 * String helpers.
 */
public class StringUtils {

    /**
     * The script without its SQL comments (from "--" to the end of the line, and block comments); text
     * inside quotes is kept as it is.
     */
    public static String escapeSQLComments(String script) {
        StringBuilder sb = new StringBuilder(script.length());
        int i = 0;
        int n = script.length();
        while (i < n) {
            char c = script.charAt(i);
            if (c == '\'' || c == '"') {
                int end = script.indexOf(c, i + 1);
                end = end < 0 ? n : end + 1;
                sb.append(script, i, end);
                i = end;
            } else if (script.startsWith("--", i)) {
                int end = script.indexOf('\n', i);
                i = end < 0 ? n : end;
            } else if (script.startsWith("/*", i)) {
                int end = script.indexOf("*/", i + 2);
                i = end < 0 ? n : end + 2;
            } else {
                sb.append(c);
                i++;
            }
        }
        return sb.toString();
    }
}
