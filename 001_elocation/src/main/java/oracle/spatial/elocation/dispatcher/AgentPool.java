package oracle.spatial.elocation.dispatcher;

import java.util.ArrayList;
import java.util.List;

import oracle.spatial.elocation.common.LBSException;
import oracle.spatial.elocation.util.Logger;

/**
 * Agents of one kind. Requests are spread over the live agents in turn; a daemon thread checks
 * every agent each minute, marks it alive or dead and mails the administrator when one dies.
 */
public class AgentPool
{
  private static Logger log = Logger.getLogger( AgentPool.class.getName() );
  private static final long CHECK_INTERVAL = 60 * 1000L;

  private final List<Agent> agents = new ArrayList<Agent>();
  private int next = 0;
  private Thread daemon = null;

  public synchronized void addAgent( Agent agent )
  {
    agents.add( agent );
  }

  public synchronized void removeAgent( Agent agent )
  {
    if ( agent != null )
      agents.remove( agent );
  }

  public synchronized boolean agentExists( String url )
  {
    for ( Agent a : agents )
    {
      if ( a.getURL().equals( url ) )
        return true;
    }
    return false;
  }

  public synchronized int size()
  {
    return agents.size();
  }

  public synchronized Agent getAgent( int i )
  {
    return agents.get( i );
  }

  public Agent getAgent() throws LBSException
  {
    return getAgent( null );
  }

  /**
   * The next live agent that supports the country (a two-letter code; an agent without a country
   * list supports all), or the next live agent of any country when none does or the country is
   * null.
   */
  public synchronized Agent getAgent( String country ) throws LBSException
  {
    Agent any = null;
    for ( int k = 0; k < agents.size(); k++ )
    {
      Agent a = agents.get( ( next + k ) % agents.size() );
      if ( a.getStatus() == Agent.STATUS_DEAD )
        continue;
      if ( country == null || a.supportedCountries == null || a.supportedCountries.containsKey( country.toUpperCase() ) )
      {
        next = ( agents.indexOf( a ) + 1 ) % agents.size();
        return a;
      }
      if ( any == null )
        any = a;
    }
    if ( any == null )
      throw new LBSException( 10, "no server available for this request." );
    next = ( agents.indexOf( any ) + 1 ) % agents.size();
    return any;
  }

  public void inspectAllAgents()
  {
    List<Agent> copy;
    synchronized ( this )
    {
      copy = new ArrayList<Agent>( agents );
    }
    for ( Agent a : copy )
    {
      if ( a.isAlive() )
      {
        if ( a.getStatus() == Agent.STATUS_DEAD )
          a.markAlive();
      }
      else if ( a.getStatus() != Agent.STATUS_DEAD )
      {
        a.markDead();
        log.error( a.getAgentType() + " at " + a.getURL() + " stopped responding." );
        if ( Dispatcher.mailer != null )
          Dispatcher.mailer.send( "Dispatcher: " + a.getAgentType() + " down", "The " + a.getAgentType() + " at " + a.getURL() + " stopped responding." );
      }
    }
  }

  public synchronized void spawnDaemon()
  {
    daemon = new Thread( "agent-pool-monitor" )
    {
      public void run()
      {
        while ( !isInterrupted() )
        {
          try
          {
            Thread.sleep( CHECK_INTERVAL );
          }
          catch ( InterruptedException e )
          {
            return;
          }
          inspectAllAgents();
        }
      }
    };
    daemon.setDaemon( true );
    daemon.start();
  }

  public synchronized void destroy()
  {
    if ( daemon != null )
      daemon.interrupt();
    daemon = null;
  }
}
