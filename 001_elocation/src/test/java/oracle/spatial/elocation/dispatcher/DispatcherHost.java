package oracle.spatial.elocation.dispatcher;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.util.stream.Stream;

import org.eclipse.jetty.apache.jsp.JettyJasperInitializer;
import org.eclipse.jetty.security.HashLoginService;
import org.eclipse.jetty.security.UserStore;
import org.eclipse.jetty.server.Server;
import org.eclipse.jetty.server.ServerConnector;
import org.eclipse.jetty.servlet.ServletContextHandler;
import org.eclipse.jetty.util.security.Credential;
import org.eclipse.jetty.webapp.WebAppContext;

/**
 * Runs the dispatcher web application in Jetty on 127.0.0.1, for the tests and for the README's
 * start command.
 */
public class DispatcherHost
{
  public static final String CONTEXT = "/dispatcher";

  /**
   * Serves webappDir under /dispatcher on port (0: any free port), its JSPs too. The user "admin"
   * with adminPassword has the role lbs_admin.
   */
  public static Server start( File webappDir, int port, String adminPassword ) throws Exception
  {
    Server server = new Server();
    ServerConnector connector = new ServerConnector( server );
    connector.setHost( "127.0.0.1" );
    connector.setPort( port );
    server.addConnector( connector );
    WebAppContext app = new WebAppContext( webappDir.getAbsolutePath(), CONTEXT );
    app.setParentLoaderPriority( true );
    app.addBean( new ServletContextHandler.Initializer( app, new JettyJasperInitializer() ) );
    HashLoginService realm = new HashLoginService( "lbs" );
    UserStore users = new UserStore();
    users.addUser( "admin", Credential.getCredential( adminPassword ), new String[] { "lbs_admin" } );
    realm.setUserStore( users );
    app.getSecurityHandler().setLoginService( realm );
    server.setHandler( app );
    server.start();
    return server;
  }

  public static int getPort( Server server )
  {
    return ( (ServerConnector) server.getConnectors()[0] ).getLocalPort();
  }

  /** Copies the directory tree from to the directory to. */
  public static void copy( Path from, Path to ) throws Exception
  {
    try ( Stream<Path> files = Files.walk( from ) )
    {
      for ( Path f : (Iterable<Path>) files::iterator )
      {
        Path target = to.resolve( from.relativize( f ).toString() );
        if ( Files.isDirectory( f ) )
          Files.createDirectories( target );
        else
          Files.copy( f, target, StandardCopyOption.REPLACE_EXISTING );
      }
    }
  }

  /**
   * Serves the module's web application on port 8080 (or args[0]); it runs from a copy in
   * target/webapp, made on the first start. The admin password is the system property
   * lbs.admin.password (default "admin").
   */
  public static void main( String[] args ) throws Exception
  {
    Path module = Path.of( DispatcherHost.class.getProtectionDomain().getCodeSource().getLocation().toURI() ).getParent().getParent();
    Path webapp = module.resolve( "target/webapp" );
    if ( !Files.exists( webapp ) )
      copy( module.resolve( "src/main/webapp" ), webapp );
    Server server = start( webapp.toFile(), args.length > 0 ? Integer.parseInt( args[0] ) : 8080, System.getProperty( "lbs.admin.password", "admin" ) );
    System.out.println( "Dispatcher at http://127.0.0.1:" + getPort( server ) + CONTEXT + "/lbs" );
    server.join();
  }
}
