package oracle.spatial.geocoder.common;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.MissingResourceException;

/**
 * Country names (English) and three-letter codes mapped to two-letter ISO codes.
 */
public class CountryNameTable
{
  private static Map<String, String> codes = new HashMap<String, String>();

  public static synchronized void initialize()
  {
    if ( !codes.isEmpty() )
      return;
    for ( String iso2 : Locale.getISOCountries() )
    {
      Locale country = new Locale( "", iso2 );
      codes.put( iso2, iso2 );
      codes.put( country.getDisplayCountry( Locale.ENGLISH ).toUpperCase( Locale.ENGLISH ), iso2 );
      try
      {
        codes.put( country.getISO3Country(), iso2 );
      }
      catch ( MissingResourceException e )
      {
        // no three-letter code for this country
      }
    }
  }

  /**
   * The two-letter code for a country name or code, or null if it is unknown.
   */
  public static String getCountryCode2( String country )
  {
    initialize();
    return country == null ? null : codes.get( country.trim().toUpperCase( Locale.ENGLISH ) );
  }
}
