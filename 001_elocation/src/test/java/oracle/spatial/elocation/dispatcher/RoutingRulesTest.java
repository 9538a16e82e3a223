/*
 * Checks that an AgentPool picks the router agent registered for a request's country and falls
 * back to another agent once that one is marked dead. It also checks that RouterAgent's projection
 * and simplification helpers give the expected numbers.
 */
package oracle.spatial.elocation.dispatcher;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertSame;

import oracle.spatial.elocation.dispatcher.routing.RouterAgent;
import oracle.spatial.geocoder.common.CountryNameTable;

import org.junit.jupiter.api.Test;

/** The rules route requests rest on: router choice by country, and the route drawing projections. */
class RoutingRulesTest
{
  @Test
  void poolPrefersAnAgentOfTheCountryAndNamesBecomeCodes() throws Exception
  {
    AgentPool pool = new AgentPool();
    // One agent covers two countries given as a comma-separated list, and the US lookup below
    // finds it by the first of them.
    RouterAgent us = new RouterAgent( "http://127.0.0.1:1/us", "US, CA", null, null, null );
    RouterAgent de = new RouterAgent( "http://127.0.0.1:1/de", "DE", null, null, null );
    pool.addAgent( us );
    pool.addAgent( de );
    assertSame( de, pool.getAgent( CountryNameTable.getCountryCode2( "Germany" ) ) );
    assertSame( us, pool.getAgent( CountryNameTable.getCountryCode2( "USA" ) ) );
    // Once the only DE agent is dead, a DE request goes to the US agent, the one live agent left.
    de.markDead();
    assertSame( us, pool.getAgent( "DE" ) );
  }

  @Test
  void projectionsAndSimplification()
  {
    String[] mercator = RouterAgent.geodeticToMercator( "10 45" ).split( " " );
    assertEquals( 1113194.91, Double.parseDouble( mercator[0] ), 0.01 );
    assertEquals( 5591295.92, Double.parseDouble( mercator[1] ), 0.01 );
    assertEquals( 5621521.49, Double.parseDouble( RouterAgent.geodeticToSphereMercator( "10 45" ).split( " " )[1] ), 0.01 );
    // the middle vertex lies 0.5 off the line: kept when a pixel is 0.4 units wide, dropped at 2
    assertEquals( "0 0 5 0.5 10 0", RouterAgent.getSimplifiedCoords( "0 0 5 0.5 10 0", "0,0,100,100", "250" ) );
    // With 50 pixels across a box 100 units wide, a pixel spans 100 / 50 = 2 units. That is wider
    // than the 0.5 offset, so only the two end vertices remain.
    assertEquals( "0 0 10 0", RouterAgent.getSimplifiedCoords( "0 0 5 0.5 10 0", "0,0,100,100", "50" ) );
  }
}
