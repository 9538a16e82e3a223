<%@ page contentType="text/html; charset=UTF-8" import="java.util.ArrayList, java.util.Arrays, java.util.List, java.util.Objects, oracle.spatial.elocation.admin.DispatcherConfig, oracle.spatial.elocation.dispatcher.AgentBean, oracle.spatial.elocation.dispatcher.ProxyInformation" %>
<%--
  The dispatcher's admin page, over DispatcherConfig on this web application's config file. Opening
  the page reads the file anew; each form below edits the session's copy, and Save writes it and
  reloads the running dispatcher.
--%>
<%
  request.setCharacterEncoding( "UTF-8" );
  String action = request.getParameter( "action" );
  DispatcherConfig dc = (DispatcherConfig) session.getAttribute( "dispatcherConfig" );
  if ( dc == null || action == null )
  {
    dc = new DispatcherConfig( request.getScheme() + "://" + request.getServerName() + ":" + request.getServerPort() + request.getContextPath() + "/lbs",
        application.getRealPath( "/WEB-INF/config/dispatchercfg.xml" ) );
    session.setAttribute( "dispatcherConfig", dc );
  }
  else if ( action.equals( "delete" ) )
    dc.deleteComponent( Integer.parseInt( request.getParameter( "type" ) ), request.getParameter( "oldUrl" ) );
  else if ( action.equals( "add" ) || action.equals( "replace" ) )
  {
    int type = Integer.parseInt( request.getParameter( "type" ) );
    String url = request.getParameter( "url" ), provider = request.getParameter( "provider" );
    String appId = request.getParameter( "appId" ), token = request.getParameter( "token" );
    String status = dc.componentIsAlive( type, url, provider, appId, token ) ? "Ready" : "Not responding";
    if ( action.equals( "add" ) )
      dc.addComponent( type, url, status, request.getParameter( "countries" ), provider, appId, token );
    else
      dc.replaceComponent( type, request.getParameter( "oldUrl" ), url, status, request.getParameter( "countries" ), provider, appId, token );
  }
  else if ( action.equals( "settings" ) )
  {
    // only the changed values are written
    int[] ids = { DispatcherConfig.MAPDATASOURCE, DispatcherConfig.POIDATASOURCE, DispatcherConfig.MAPLAYER, DispatcherConfig.BATCHSIZE, DispatcherConfig.SERVERPOOLSIZE };
    String[] now = { dc.getBaseMapDatasource(), dc.getPoiDatasource(), dc.getBaseMapLayer(), "" + dc.getBatchRequestSize(), "" + dc.getServerPoolSize() };
    for ( int i = 0; i < ids.length; i++ )
      if ( !now[i].equals( request.getParameter( "setting" + ids[i] ) ) )
        dc.replaceComponent( ids[i], null, request.getParameter( "setting" + ids[i] ), null, null, null, null, null );
  }
  else if ( action.equals( "proxy" ) )
    dc.replaceComponent( DispatcherConfig.PROXY, null, request.getParameter( "host" ), null, request.getParameter( "port" ), null,
        request.getParameter( "user" ), request.getParameter( "password" ) );
  else if ( action.equals( "save" ) )
    dc.writeConfig();
  ProxyInformation proxy = dc.getProxyInformation();
%>
<html>
<head>
<meta http-equiv="Content-Type" content="text/html; charset=UTF-8">
<title>Dispatcher administration</title>
</head>
<body>
<h3>Dispatcher administration</h3>
<p>Dispatcher: <%= dc.getDispatcherStatus() %><%= "save".equals( action ) ? ". Saved: the dispatcher runs on the new configuration." : "" %></p>
<%
  String[] names = { "Mappers", "Geocoders", "Routers" };
  List<ArrayList<AgentBean>> lists = Arrays.asList( dc.getMapperList(), dc.getGeocoderList(), dc.getRouterList() );
  // the list index is the component type: MAPPER, GEOCODER, ROUTER
  for ( int type = 0; type < lists.size(); type++ )
  {
%>
<h4><%= names[type] %></h4>
<%  for ( AgentBean bean : lists.get( type ) ) { %>
<form method="post"><input type="hidden" name="type" value="<%= type %>"><input type="hidden" name="oldUrl" value="<%= bean.getUrl() %>">
  (<%= dc.getComponentStatus( bean.getUrl() ) %>)
  URL <input name="url" size="60" value="<%= bean.getUrl() %>">
  countries <input name="countries" value="<%= Objects.toString( bean.getSupportedCountries(), "" ) %>">
  provider <input name="provider" value="<%= Objects.toString( bean.getProvider(), "" ) %>">
  app id <input name="appId" value="<%= Objects.toString( bean.getAppId(), "" ) %>">
  token <input name="token" value="<%= Objects.toString( bean.getToken(), "" ) %>">
  <button name="action" value="replace">Replace</button> <button name="action" value="delete">Delete</button>
</form>
<%  } %>
<form method="post"><input type="hidden" name="type" value="<%= type %>">
  New: URL <input name="url" size="60"> countries <input name="countries"> provider <input name="provider">
  app id <input name="appId"> token <input name="token"> <button name="action" value="add">Add</button>
</form>
<% } %>
<h4>Maps and batch routing</h4>
<form method="post">
  base map data source <input name="setting<%= DispatcherConfig.MAPDATASOURCE %>" value="<%= dc.getBaseMapDatasource() %>">
  POI data source <input name="setting<%= DispatcherConfig.POIDATASOURCE %>" value="<%= dc.getPoiDatasource() %>">
  map layer <input name="setting<%= DispatcherConfig.MAPLAYER %>" value="<%= dc.getBaseMapLayer() %>"><br>
  batch size <input name="setting<%= DispatcherConfig.BATCHSIZE %>" value="<%= dc.getBatchRequestSize() %>">
  server pool size <input name="setting<%= DispatcherConfig.SERVERPOOLSIZE %>" value="<%= dc.getServerPoolSize() %>">
  <button name="action" value="settings">Change</button>
</form>
<h4>Proxy</h4>
<%-- the password field holds the stored, encoded password; sent back unchanged, it is kept as it is --%>
<form method="post">
  host <input name="host" value="<%= proxy == null ? "" : proxy.getProxyURL() %>">
  port <input name="port" value="<%= proxy == null ? "" : "" + proxy.getProxyPort() %>">
  user <input name="user" value="<%= proxy == null ? "" : Objects.toString( proxy.getUsername(), "" ) %>">
  password <input type="password" name="password" value="<%= proxy == null ? "" : Objects.toString( proxy.getPassword(), "" ) %>">
  <button name="action" value="proxy">Change</button>
</form>
<hr>
<form method="post"><button name="action" value="save">Save</button> writes the configuration file; the running dispatcher takes it at once.
  <a href="admin.jsp">Reopen</a> drops the changes not saved.</form>
</body>
</html>
