/*
 * Prints log lines to standard error with a time stamp, the level name and the logger's name.
 * Every Logger shares one static level, so setGlobalLevel changes the output of all of them, and
 * getLevel reports that shared value from any instance.
 */
package oracle.spatial.util;

import java.io.PrintStream;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * A named logger with one level for the whole program. Levels run from FINEST (0) to FATAL (9);
 * a message is printed when its level is at least the global level, so a lower level prints more.
 */
public class Logger {

    private static final int FINEST = 0;
    private static final int DEBUG = 3;
    private static final int INFO = 4;
    private static final int WARN = 5;
    private static final int ERROR = 7;

    /**
     * Starts at WARN (5), so only warn and error print until it is lowered. It is volatile, so a
     * change made on one thread is seen by the others.
     */
    private static volatile int globalLevel = WARN;
    private static PrintStream out = System.err;

    private final String name;

    private Logger(String name) {
        this.name = name;
    }

    public static Logger getLogger(String name) {
        return new Logger(name);
    }

    public static void setGlobalLevel(int level) {
        globalLevel = level;
    }

    public int getLevel() {
        return globalLevel;
    }

    public void finest(Object msg) { log(FINEST, "FINEST", msg); }
    public void debug(Object msg) { log(DEBUG, "DEBUG", msg); }
    public void info(Object msg) { log(INFO, "INFO", msg); }
    public void warn(Object msg) { log(WARN, "WARN", msg); }
    public void error(Object msg) { log(ERROR, "ERROR", msg); }

    public void debug(String msg, String className, String method) {
        log(DEBUG, "DEBUG", className + "." + method + ": " + msg);
    }

    private void log(int level, String levelName, Object msg) {
        if (level < globalLevel)
            return;
        // Locking the stream keeps a line and the stack trace after it together when several
        // threads log at once.
        synchronized (out) {
            out.println(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()) + " "
                        + levelName + " [" + name + "] "
                        + (msg instanceof Throwable ? msg.toString() : String.valueOf(msg)));
            if (msg instanceof Throwable)
                ((Throwable) msg).printStackTrace(out);
        }
    }
}
