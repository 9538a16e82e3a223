/*
 * Holds one component's settings for display: the URL and numeric type are fixed when the bean is
 * built, while provider, supported countries, application id and token are filled in afterwards
 * through setters.
 */
package oracle.spatial.elocation.dispatcher;

/**
 * One configured component (mapper, geocoder or router) as the admin pages show it.
 */
public class AgentBean
{
  private String url;
  private int type;
  private String provider;
  private String supportedCountries;
  private String appId;
  private String token;

  /**
   * Only url and type are set here, so the other getters return null until their setters are
   * called.
   */
  public AgentBean( String url, int type )
  {
    this.url = url;
    this.type = type;
  }

  public int getType() { return type; }
  public String getUrl() { return url; }
  public String getProvider() { return provider; }
  public void setProvider( String provider ) { this.provider = provider; }
  public String getSupportedCountries() { return supportedCountries; }
  public void setSupportedCountries( String countries ) { this.supportedCountries = countries; }
  public String getAppId() { return appId; }
  public void setAppId( String appId ) { this.appId = appId; }
  public String getToken() { return token; }
  public void setToken( String token ) { this.token = token; }
}
