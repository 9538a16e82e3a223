/*
 * Speaks SMTP over a plain socket, one session per message: command writes a line and expect
 * checks the numbered reply, in the order greeting, HELO, MAIL FROM, RCPT TO, DATA, text, closing
 * dot, QUIT. A reply with another code ends the session, and the error is logged rather than
 * thrown.
 */
package oracle.spatial.elocation.dispatcher;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.net.Socket;
import java.nio.charset.StandardCharsets;

import oracle.spatial.elocation.util.Logger;

/**
 * Sends alert mail to the administrator through an SMTP host (port 25, or host:port).
 */
public class JavaMailer
{
  private static Logger log = Logger.getLogger( JavaMailer.class.getName() );

  private String from;
  private String to;
  private String smtpHost;

  public JavaMailer( String from, String to, String smtpHost )
  {
    this.from = from;
    this.to = to;
    this.smtpHost = smtpHost;
  }

  public void send( String subject, String body )
  {
    String host = smtpHost;
    int port = 25;
    // A value such as "mail:2525" gives host "mail" and port 2525.
    if ( host.indexOf( ':' ) > 0 )
    {
      port = Integer.parseInt( host.substring( host.indexOf( ':' ) + 1 ) );
      host = host.substring( 0, host.indexOf( ':' ) );
    }
    try ( Socket socket = new Socket( host, port ) )
    {
      // Each read waits at most 30 seconds rather than hanging on a silent server.
      socket.setSoTimeout( 30000 );
      BufferedReader in = new BufferedReader( new InputStreamReader( socket.getInputStream(), StandardCharsets.US_ASCII ) );
      PrintWriter out = new PrintWriter( socket.getOutputStream(), true );
      expect( in, "220" );
      command( out, in, "HELO localhost", "250" );
      command( out, in, "MAIL FROM:<" + from + ">", "250" );
      // The prefix "25" accepts both 250 and 251 replies.
      command( out, in, "RCPT TO:<" + to + ">", "25" );
      command( out, in, "DATA", "354" );
      // Doubling a dot after a newline keeps a body line from ending the message early.
      out.print( "From: " + from + "\r\nTo: " + to + "\r\nSubject: " + subject + "\r\n\r\n" + body.replace( "\n.", "\n.." ) + "\r\n" );
      command( out, in, ".", "250" );
      command( out, in, "QUIT", "221" );
    }
    catch ( Exception e )
    {
      log.error( "cannot send mail to " + to + " through " + smtpHost + ": " + e.getMessage() );
    }
  }

  private static void command( PrintWriter out, BufferedReader in, String line, String reply ) throws Exception
  {
    out.print( line + "\r\n" );
    out.flush();
    expect( in, reply );
  }

  private static void expect( BufferedReader in, String reply ) throws Exception
  {
    String line;
    // Each line of a multi-line reply except the last has '-' after the code, as in "250-a" before
    // "250 b"; every line must start with the expected code.
    do
    {
      line = in.readLine();
      if ( line == null || !line.startsWith( reply ) )
        throw new Exception( "unexpected SMTP reply: " + line );
    }
    while ( line.length() > 3 && line.charAt( 3 ) == '-' );
  }
}
