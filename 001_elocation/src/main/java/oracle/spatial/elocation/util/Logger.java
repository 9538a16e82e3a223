package oracle.spatial.elocation.util;

import java.io.PrintStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Properties;

/**
 * Named logger of the dispatcher. Level and line format are global and read from the
 * configuration's logging element; every message goes to all global output streams.
 */
public class Logger
{
  private static final String[] LEVELS = { "finest", "debug", "info", "warn", "error", "fatal" };

  private static int level = 2;                 // info
  private static boolean logThreadName = false;
  private static boolean logTime = true;
  private static List<PrintStream> outputs = new ArrayList<PrintStream>();

  static
  {
    outputs.add( System.out );
  }

  private final String name;

  private Logger( String name )
  {
    this.name = name;
  }

  public static Logger getLogger( String name )
  {
    return new Logger( name );
  }

  public static synchronized void setGlobalOutputStream( PrintStream out )
  {
    outputs = new ArrayList<PrintStream>();
    outputs.add( out );
  }

  public static synchronized void addGlobalOutputStream( PrintStream out )
  {
    List<PrintStream> copy = new ArrayList<PrintStream>( outputs );
    copy.add( out );
    outputs = copy;
  }

  /**
   * Reads log_level (finest, debug, info, warn, error or fatal), log_thread_name and log_time.
   * A missing or empty value keeps the current setting. Stack traces are printed at debug level
   * and below.
   */
  public static void readGlobalConfig( Properties prop )
  {
    String value = prop.getProperty( "log_level", "" ).trim();
    for ( int i = 0; i < LEVELS.length; i++ )
    {
      if ( LEVELS[i].equalsIgnoreCase( value ) )
        level = i;
    }
    value = prop.getProperty( "log_thread_name", "" ).trim();
    if ( value.length() > 0 )
      logThreadName = Boolean.parseBoolean( value );
    value = prop.getProperty( "log_time", "" ).trim();
    if ( value.length() > 0 )
      logTime = Boolean.parseBoolean( value );
  }

  public void finest( Object msg ) { log( 0, msg ); }
  public void debug( Object msg )  { log( 1, msg ); }
  public void info( Object msg )   { log( 2, msg ); }
  public void warn( Object msg )   { log( 3, msg ); }
  public void error( Object msg )  { log( 4, msg ); }
  public void fatal( Object msg )  { log( 5, msg ); }

  private void log( int msgLevel, Object msg )
  {
    if ( msgLevel < level )
      return;
    StringBuilder line = new StringBuilder();
    if ( logTime )
      line.append( new SimpleDateFormat( "yyyy-MM-dd HH:mm:ss" ).format( new Date() ) ).append( ' ' );
    if ( logThreadName )
      line.append( '[' ).append( Thread.currentThread().getName() ).append( "] " );
    line.append( LEVELS[msgLevel].toUpperCase() ).append( " [" ).append( name ).append( "] " ).append( msg );
    for ( PrintStream out : outputs )
    {
      synchronized ( out )
      {
        out.println( line );
        if ( msg instanceof Throwable && level <= 1 )
          ( (Throwable) msg ).printStackTrace( out );
      }
    }
  }
}
