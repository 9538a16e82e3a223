package oracle.spatial.elocation.cache;

import java.util.Iterator;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import oracle.spatial.elocation.util.Logger;

/**
 * Route geometries by route id, so that route images can be drawn after the route was computed.
 * The one running instance drops entries older than an hour, checking each minute.
 */
public class RouteCacheServer extends Thread
{
  private static Logger log = Logger.getLogger( RouteCacheServer.class.getName() );
  private static final long LIFE = 60 * 60 * 1000L;
  private static final long CHECK_INTERVAL = 60 * 1000L;

  private static RouteCacheServer instance = null;

  private final Map<String, CachedRoute> routes = new ConcurrentHashMap<String, CachedRoute>();
  private volatile boolean alive = true;

  private RouteCacheServer()
  {
    super( "route-cache" );
    setDaemon( true );
  }

  /**
   * The running cache, started on first use and again after markDead().
   */
  public static synchronized RouteCacheServer getInstance()
  {
    if ( instance == null || !instance.alive )
    {
      instance = new RouteCacheServer();
      instance.start();
    }
    return instance;
  }

  public void markDead()
  {
    alive = false;
  }

  public CachedRoute getRouteGeometry( String routeId )
  {
    return routes.get( routeId );
  }

  public void put( String routeId, CachedRoute route )
  {
    routes.put( routeId, route );
  }

  public void run()
  {
    while ( alive )
    {
      try
      {
        Thread.sleep( CHECK_INTERVAL );
      }
      catch ( InterruptedException e )
      {
        continue;
      }
      long oldest = System.currentTimeMillis() - LIFE;
      for ( Iterator<CachedRoute> it = routes.values().iterator(); it.hasNext(); )
      {
        if ( it.next().getCreated() < oldest )
          it.remove();
      }
      log.finest( routes.size() + " routes cached." );
    }
  }
}
