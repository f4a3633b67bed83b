/*
 * Talks to a remote antenna tilt controller over XML-RPC and keeps a local cache of cell records.
 * Most public methods build a parameter Vector, call the shared client with a method name taken
 * from the static strings table, and either return the reply or report the outcome to every
 * registered ResultListener. Failures are logged and turned into default results: an empty String
 * or Vector, the UNKNOWN or ERROR sentinels, or a listener failure callback. The cells Vector is
 * rebuilt from carrier hashtables by rebuildCells and later changed in place by readValue,
 * setParameterValue, getAntennaParams and updateCells. setClient must be called before any remote
 * method; with a null client each call throws NullPointerException, which is mostly caught and
 * logged.
 */
package com.nokia.em.bts.coreasset.ascu;

import java.net.InetAddress;
import java.net.Socket;
import java.net.UnknownHostException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Vector;

import org.apache.log4j.Logger;
import org.apache.xmlrpc.WebServer;
import org.apache.xmlrpc.XmlRpcClient;
import org.apache.xmlrpc.XmlRpcException;

import com.nokia.em.bts.rp.master.alarm.Alarm;
import com.nokia.em.bts.rp.master.alarm.AlarmInfo;

public class BtsControl implements AntennaService {

  /**
   * UNKNOWN values mean a reply arrived but could not be parsed as a number. ERROR values mean the
   * call itself failed. Callers can tell the two apart because both are negative and differ.
   */
  public static final int UNKNOWN_INT = -1;
  public static final int ERROR_INT = -2;
  public static final float UNKNOWN_FLOAT = -1;
  public static final float ERROR_FLOAT = -2;
/**
 * Constructor.
 */ 
  public BtsControl() {
    // Empty ip and port leave the field defaults in place, because the three-argument constructor
    // skips "". The endpoint becomes "" because it is not null.
    this( "", "", "" );
  }

/**
 * Setup IP address and port
 */ 
  public BtsControl( String ip, String port ) {
    // When no path is given, the endpoint defaults to the table entry at index 44.
    this( ip, port, strings[44] );
  }

  public BtsControl( String ip, String port, String urlPath ) {
    super();
    // A null ip or port is stored as null, since "".equals(null) is false. A null urlPath keeps
    // the endpoint at "".
    if ( !"".equals(ip) ) this.address = ip;
    if ( !"".equals(port) ) this.port = port;
    if ( urlPath != null ) this.endpoint = urlPath;
  }
  
// getters/setters
  public String getAddress() { return address; }
  
  /**
   * Unlike setAddressWhenDisconnected, this assignment happens even while connected.
   */
  public void setAddress(String ip) { address = ip; }

  public String getName() { return name; }
  
  /**
   * While connected the call is silently ignored, so the address cannot change under an open
   * session.
   */
  public void setAddressWhenDisconnected(String address) {
    if ( !connected ) this.address = address;
  }
  
  public String getPort() { return port; }
  
  /**
   * While connected the call is silently ignored, as with the address.
   */
  public void setPortWhenDisconnected(String port) {
    if ( !connected ) this.port = port;
  }
  
// bean methods
  void setClient( XmlRpcClient client ) { this.client = client; }
  
  /**
   * connected is package-private. Within this class only stop() writes it, and only to clear it.
   */
  protected boolean isConnected() { return connected; }

  /**
   * Listeners are notified in registration order through an index loop over the shared Vector.
   */
  protected void startListeners() {
    for ( int i = 0; i < listeners.size(); i++ ) {
      ((ResultListener)listeners.elementAt(i)).connectionStarted();
    }
  }

  protected void stopListeners() {
    for ( int i = 0; i < listeners.size(); i++ )
      ((ResultListener)listeners.elementAt(i)).connectionStopped();
  }
  
  /**
   * Sends the basic configuration to the controller and notifies the
   * listeners of the outcome.
   */
  private void reportConfiguration( Hashtable antennaParams, Vector carriers ) {
    // Check first, and upload only if the check fails. If checkAntenna and queryAntenna both
    // accept the current data, nothing is uploaded. Otherwise the parameters and carriers are sent
    // in one call.
    log.info( strings[71] + antennaParams );
    log.info( strings[73] + carriers );
    boolean res = false;
    // failure message reported to listeners depends on where it failed
    String failure = strings[68];

    try {
      try {
        log.info( strings[72] );

        // Because of short-circuiting, queryAntenna is skipped when checkAntenna already reports a
        // mismatch.
        if ( checkAntenna( carriers ) && queryAntenna( antennaParams ) ) {
          res = true;
        } else {
          log.warn( strings[67] );
          Vector params = new Vector();
          params.addElement( antennaParams );
          params.addElement( carriers );
          // The cache is rebuilt again here, after checkAntenna already rebuilt it, so the records
          // reflect the carriers being uploaded.
          rebuildCells( carriers ); // update cell records
          //inform antenna controller
          log.info( strings[74] + params );
          Object retval = client.execute( strings[79], params );
          log.info( strings[70] + retval );
          // Unlike the two check calls, this reply comparison is case-sensitive. A null reply
          // throws NullPointerException, which leads to strings[75] as the failure text.
          if ( strings[69].equals( retval.toString() ) ) {
            res = true;
          } else {
            res = false;
          }
        }
        // This is reached only when no exception occurred. It labels the case where the controller
        // answered but rejected the upload.
        failure = strings[77];

      } catch ( XmlRpcException e ) {
        res = false;
        log.error( strings[78] + Integer.toString( e.code ) + strings[76], e );
        failure = strings[80];
      } catch ( Exception e ) {
        res = false;
        log.error( e );
        failure = strings[75];
      }
    } finally {
      // The finally block guarantees each listener gets exactly one callback:
      // configurationReported or configurationFailed.
      if ( res ) {
        for ( int i = 0; i < listeners.size(); i++ ) {
          ((ResultListener)listeners.elementAt( i )).configurationReported();
        }
      } else {
        for ( int i = 0; i < listeners.size(); i++ ) {
          ((ResultListener)listeners.elementAt( i )).configurationFailed( -1, failure );
        }
      }
    }
  }

/**
 * Asks the controller to check the antennas of the given cells.
 * 
 * @param cellList
 * @return true if the controller acknowledged
 */
  private boolean checkAntenna( Vector cellList ) {
    // Always returns false on any exception, so the caller treats errors the same as a rejected
    // check.
    boolean res = false;
    log.info( strings[108] );

    Vector params = new Vector();
    params.addElement( cellList );
    // The cache is rebuilt before the remote call. Even if the call fails, the cells reflect the
    // list that was sent.
    rebuildCells( cellList ); // update cell records
    try {
      // inform antenna controller
      log.info( strings[104] + params );
      Object retval = client.execute( strings[105], params );
      log.info( strings[107] + retval );
      // The reply is matched ignoring case. Any other text, including an error message from the
      // controller, counts as a failure.
      if ( strings[103].equalsIgnoreCase( retval.toString() ) ) {
        res = true;
        return res;
      }
      res = false;
      log.error( strings[101] );

    } catch ( XmlRpcException e ) {
      res = false;
      log.error( strings[106] + Integer.toString( e.code ) + strings[102], e );
    } catch ( Exception e ) {
      log.error( e );
    }
    return res;
  }

  private boolean queryAntenna( Hashtable antennaParams ) {
    boolean res = false;
    log.info( strings[43] );

    // The 10 is only the initial capacity; the Vector holds just one element.
    Vector params = new Vector( 10 );
    params.addElement( antennaParams );

    try {
      log.info( strings[42] + params );
      Object result = client.execute( strings[36], params );
      log.info( strings[39] + result );
      // see if we have hashtable with fault
      if ( result instanceof Hashtable ) {
        Hashtable faults = (Hashtable)result;
        res = !hasFault( faults );
        return res;
      }
      if ( strings[38].equalsIgnoreCase( result.toString() ) ) {
        res = true;
        return res;
      }
      res = false;
      log.error( strings[41] );
      return res;
    } catch ( XmlRpcException e ) {
      log.error( strings[40] + Integer.toString( e.code ) + strings[37], e );
    } catch ( Exception e ) {
      log.error( e );
    }
    return res;
  }

  /**
   * Sends configuration to the client asynchronously.
   */
  private void sendAsyncConfig( Hashtable siteInfo, Hashtable sector, Vector carriers ) {
    Vector params = new Vector( 10 );
    try {
      // The local address is written into the caller's siteInfo table, so that Hashtable is
      // changed as a side effect.
      String ip = getLocalAddress();
      // fill command call parameters
      siteInfo.put( strings[128], ip );
      params.addElement( siteInfo );
      params.addElement( sector );
      params.addElement( carriers );

      // The call returns at once. Success and remote failure are reported later by
      // TiltStatusCallback using the same listener Vector. Only failures before the request is
      // queued reach the catch below.
      client.executeAsync( strings[127], params, new TiltStatusCallback( listeners ) );

    } catch (Exception e ) {
      log.error( e );

      for ( int i = 0; i < listeners.size(); i++ ) {
        ((ResultListener)listeners.elementAt( i )).antennaInfoFailed( -1, e.toString() );
      }
    }
  }

  /**
   * Get local IP address by connection with controller
   * 
   * @throws UnknownHostException
   */
  private String getLocalAddress() throws UnknownHostException {
    InetAddress addr;
    try {
      // A real TCP connection to the controller reveals which local interface routes to it. For
      // example, an empty port makes parseInt throw, and the code falls back to getLocalHost.
      Socket socket = new Socket( address, Integer.parseInt( port ) );
      addr = socket.getLocalAddress();
      // The socket is opened only to learn the local address and is closed right away.
      socket.close();
    } catch ( Exception e ) {
      log.error( e );
      // This fallback can itself throw UnknownHostException to the caller, which sendAsyncConfig
      // catches.
      addr = InetAddress.getLocalHost();
    }
    return addr.getHostAddress();
  }

  private boolean hasFault( Hashtable reply ) {
    // Only the presence of the key matters; its value is ignored.
    return reply.containsKey( strings[182] );
  }

  /**
   * Sets the label of every cached cell whose name matches a carrier's name, ignoring case. The
   * label is the carrier's id. It does not add or remove cells.
   */
  private void updateCells( Vector carriers ) {
    try {
      Enumeration cs = carriers.elements();
      while ( cs.hasMoreElements() ) {
        Hashtable vals = (Hashtable)cs.nextElement();
        String name = (String)vals.get( strings[174] );
        String id = (String)vals.get( strings[173] );
        // Every cell is checked for each carrier. With duplicate carrier names, the last matching
        // carrier's id wins.
        for ( int count = 0; count < cells.size(); count++ ) {
          ServiceRecord cell = (ServiceRecord)cells.get( count );
          if ( cell.getName().equalsIgnoreCase( name ) ) cell.setLabel( id );
        }
      }
    } catch ( Exception e ) {
      log.error( e );
    }
  }

  /**
   * Replaces the cell records with the given ones.
   */
  private void rebuildCells( Vector carriers ) {
    // The locals address and port shadow the fields, so the connection settings are never changed
    // here.
    String name = "";
    String address = "";
    String port = "";
    String enbId = "";
    // The cache is cleared before parsing. If an entry fails, the cache keeps only the records
    // built before that entry.
    cells.clear();

    try {
      for ( int i = 0; i < carriers.size(); i++ ) {
        name = (String)((Hashtable)carriers.elementAt( i )).get( strings[16] );
        address = (String)((Hashtable)carriers.elementAt( i )).get( strings[14] );
        port = (String)((Hashtable)carriers.elementAt( i )).get( strings[13] );
        Integer tr = (Integer)((Hashtable)carriers.elementAt( i )).get( strings[17] );
        Integer tm = (Integer)((Hashtable)carriers.elementAt( i )).get( strings[15] );
        enbId = (String)((Hashtable)carriers.elementAt( i )).get( strings[12] );
        // A missing integer entry gives null, and intValue then throws NullPointerException. The
        // catch below ends the rebuild at that point.
        cells.addElement( new ServiceRecord( name, address, port, tr.intValue(), tm.intValue(), enbId ) );
      }
    } catch ( Exception e ) {
      log.error( e );
    }
  }

  @Override
  public void uploadConfiguration( TiltSettings sector, CarrierList carriers ) {
    // With a missing argument, listeners get configurationFailed and no remote call is made.
    if ( sector == null || carriers == null ) {
      for ( int i = 0; i < listeners.size(); i++ ) {
        ((ResultListener)listeners.elementAt( i )).configurationFailed( -1, strings[117] );
      }
      return;
    }
    Hashtable siteInfo = new Hashtable();
    Vector antennas = new Vector();

    try {
      // Hashtable rejects null values. If any getter returns null, put throws
      // NullPointerException, and the outer catch reports configurationFailed.
      siteInfo.put( strings[112], sector.getModel() );
      siteInfo.put( strings[119], sector.getVendor() );
      siteInfo.put( strings[111], sector.getMechanicalTilt() );
      siteInfo.put( strings[113], sector.getTiltRange() );
      siteInfo.put( strings[114], sector.getSynthDelay() );
      siteInfo.put( strings[116], sector.getDelay() );

      for ( int i = 0; i < carriers.size(); i++ ) {
        CarrierEntry carrier = carriers.get(i);
        Hashtable ca = new Hashtable();
        ca.put( strings[109], carrier.getEnbId() );
        ca.put( strings[115], carrier.getAntennaId() );
        ca.put( strings[121], carrier.getAntennaName() );
        // tilts are sent in tenths of degree
        ca.put( strings[118], (int)(carrier.getMinTilt()*10) );
        ca.put( strings[120], (int)(carrier.getMaxTilt()*10) );
        ca.put( strings[110], carrier.getDistrictId() );
        antennas.addElement( ca );
      }

      // reportConfiguration catches its own failures. The catch below mainly covers building the
      // tables and exceptions thrown by listener callbacks.
      reportConfiguration( siteInfo, antennas );

    }

    catch ( Exception e ) {
      for ( int i = 0; i < listeners.size(); i++ ) {
        ((ResultListener)listeners.elementAt( i )).configurationFailed( -1, e.toString() );
      }
    }
  }

  @Override
  public Vector getAntennasByName( String search ) {
    Vector params = new Vector();
    params.addElement( search );
    Vector antennas = new Vector();
    try {
      // If the reply is not a Vector, the ClassCastException is caught and the empty Vector is
      // returned.
      antennas = (Vector)client.execute( strings[171], params );
    } catch ( XmlRpcException e ) {
      log.error( strings[170] + Integer.toString( e.code ) + strings[169], e );
    } catch ( Exception e ) {
      log.error( e );
    }
    return antennas;
  }
  
  @Override
  public Vector getAntennas() {
    Vector params = new Vector();
    // The remote method is called with a single empty-string argument.
    params.addElement( "" );
    Vector antennas = new Vector();
    try {
      antennas = (Vector)client.execute( strings[83], params );
    } catch ( XmlRpcException e ) {
      log.error( strings[82] + Integer.toString( e.code ) + strings[84], e );
    } catch ( Exception e ) {
      log.error( e );
    }
    return antennas;
  }

  @Override
  public String startEventServer( int port, ResultListener listener ) {
    // Registering here has the same duplicate check as addListener, using equals through
    // Vector.contains.
    if ( !listeners.contains( listener ) ) listeners.addElement( listener );

    Hashtable portInfo = new Hashtable();
    portInfo.put( strings[164], port );

    Vector params = new Vector();
    params.addElement( portInfo );
    String reply = "";

    try {
      // The WebServer is created only once. Later calls reuse it even if a different port is
      // passed. If construction throws, webServer stays null and the next call tries again.
      if ( webServer == null ) {
        webServer = new WebServer( port );
        // The object itself is the handler, so XML-RPC calls arriving at the server are dispatched
        // to its public methods, such as raiseAlarm.
        webServer.addHandler( strings[163], this );
      }
      // The controller is told which port to send events to. The reply text is returned, or the
      // exception text on failure.
      reply = client.execute( strings[165], params ).toString();
    } catch ( XmlRpcException e ) {
      log.error( strings[161] + Integer.toString( e.code ) + strings[162], e );
      reply = e.toString();
    } catch ( Exception e ) {
      log.error( e );
      reply = e.toString();
    }
    return reply;
  }

  @Override
  public String getServerStatus() {
    String result = "";
    try {
      Vector params = new Vector();
      result = client.execute( strings[180], params ).toString();
    } catch ( XmlRpcException e ) {
      log.error( strings[181] + Integer.toString( e.code ) + strings[179], e );
    } catch ( Exception e ) {
      log.error( e );
    }
    return result;
  }

  @Override
  public void uploadAntennaInfo( SiteInfo info, Sector sector ) {
    // With a missing argument, listeners get antennaInfoFailed and nothing is sent.
    if ( info == null || sector == null ) {
      for ( int i = 0; i < listeners.size(); i++ ) {
        ((ResultListener)listeners.elementAt( i )).antennaInfoFailed( -1, strings[138] );
      }
      return;
    }
    Hashtable siteInfo = new Hashtable();
    Hashtable sectorInfo = new Hashtable();
    Vector sectors = new Vector();

    try {

      sectorInfo.put( strings[140], sector.getCellGid() );
      sectorInfo.put( strings[141], sector.getSectorId() );

      siteInfo.put( strings[142], info.getSiteId() );
      siteInfo.put( strings[133], info.getAddress() );
      siteInfo.put( strings[139], info.getAlarmThreshold() );
      siteInfo.put( strings[136], info.getPollInterval() );

      for ( int i = 0; i < sector.getCarrierCount(); i++ ) {
        Carrier carrier = sector.getCarrier( i );
        Hashtable ca = new Hashtable();
        ca.put( strings[137], carrier.getCarrierId() );
        ca.put( strings[135], carrier.getCellDescriptorId() );
        // Tilts are put as returned by Carrier, with none of the tenths scaling used in
        // uploadConfiguration.
        ca.put( strings[144], carrier.getMinTilt() );
        ca.put( strings[143], carrier.getMaxTilt() );
        ca.put( strings[145], carrier.getDistrictId() );
        ca.put( strings[134], carrier.getStatusId() );
        sectors.addElement( ca );
      }

      // Any failure inside sendAsyncConfig is reported by that method itself. The catch below
      // covers building the tables, such as null values rejected by Hashtable.
      sendAsyncConfig( siteInfo, sectorInfo, sectors );

    }

    catch ( Exception e ) {
      for ( int i = 0; i < listeners.size(); i++ ) {
        ((ResultListener)listeners.elementAt( i )).antennaInfoFailed( -1, e.toString() );
      }
    }
  }

  @Override
  public Vector getCellDescriptors() {
    Vector result = new Vector();
    Vector params = new Vector();
    try {
      result = (Vector)client.execute( strings[94], params );
    } catch ( XmlRpcException e ) {
      log.error( strings[96] + Integer.toString( e.code ) + strings[95], e );
    } catch ( Exception e ) {
      log.error( e );
    }
    // The log line runs on failure too and then shows the empty result.
    log.debug( strings[93] + result );
    return result;
  }

  @Override
  public void refreshCell( String cell ) {
    Vector params = new Vector();
    params.addElement( cell );
    try {
      // register the callback object (cell name is served on upper level)
      client.executeAsync( strings[172], params, new RpcCallbackDispatcher( cell, listeners, client ) );
    } catch ( Exception e ) {
      log.error( e );
    }
  }

  @Override
  public String queryCell( String cell ) {
    String result = "";
    Vector params = new Vector();
    params.addElement( cell );
    try {
      // Only XML-RPC faults reach the listeners through requestFailed. Other failures are only
      // logged. Both return "".
      result = client.execute( strings[167], params ).toString();
    } catch ( XmlRpcException e ) {
      log.error( strings[166] + Integer.toString( e.code ) + strings[168], e );
      for ( int i = 0; i < listeners.size(); i++ ) {
        ((ResultListener)listeners.elementAt( i )).requestFailed( e.code, e.toString() );
      }
    } catch ( Exception e ) {
      log.error( e );
    }
    return result;
  }

  @Override
  public String getVersion() {
    String result = "";
    try {
      Vector params = new Vector();
      result = client.execute( strings[87], params ).toString();
    } catch ( XmlRpcException e ) {
      log.error( strings[86] + Integer.toString( e.code ) + strings[85], e );
    } catch ( Exception e ) {
      log.error( e );
    }
    return result;
  }

  @Override
  public String getFirmwareInfo() {
    String result = "";
    try {
      log.info( strings[99] );
      Vector params = new Vector();
      result = client.execute( strings[97], params ).toString();
      log.debug( strings[100] + result );
    } catch ( XmlRpcException e ) {
      // Unlike the other methods, no suffix text follows the fault code in this log message.
      log.error( strings[98] + Integer.toString( e.code ), e );
    } catch ( Exception e ) {
      log.error( e );
    }
    return result;
  }

  @Override
  public int getCellCount() {
    int cellCount = ERROR_INT;
    try {
      String result = "";
      Vector params = new Vector();
      // A reply of "12" yields 12. A non-numeric reply such as "abc" yields UNKNOWN_INT (-1). A
      // transport or fault error yields ERROR_INT (-2).
      result = client.execute( strings[123], params ).toString();
      cellCount = Integer.parseInt( result );
    } catch ( XmlRpcException e ) {
      log.error( strings[122] + Integer.toString( e.code ) + strings[124], e );
    } catch ( NumberFormatException e ) {
      log.error( strings[125], e );
      cellCount = UNKNOWN_INT;
    } catch ( Exception e ) {
      log.error( strings[126], e );
    }
    return cellCount;
  }
  
  @Override
  public float readValue( String name ) {
    Vector params = new Vector();
    params.addElement( name );

    int value;
    float result = ERROR_FLOAT;
    try {
      String retVal = client.execute( strings[158], params ).toString();
      // The controller answers in tenths. For example, a reply of "125" gives 12.5f, and "-3"
      // gives -0.3f.
      value = Integer.parseInt( retVal );
      result = value/10f; // first digit after comma
      return result;
    }
    catch ( XmlRpcException e ) {
      log.error( strings[160] + Integer.toString( e.code ) + strings[157], e );
    }
    catch ( NumberFormatException e ) {
      log.error( strings[159] );
      result = UNKNOWN_FLOAT;
    }
    catch ( Exception e ) {
      log.error( e );
      result = ERROR_FLOAT;
    }
    finally {
      // The finally block runs before the value is returned, so every cached cell whose name
      // matches ignoring case gets the result, even a sentinel such as "-2.0". Every element of
      // cells must cast to both Cell and ServiceRecord, or the cast throws out of this method.
      for (int i = 0; i < cells.size(); i++)
        if ( ((Cell)cells.elementAt( i )).getName().equalsIgnoreCase( name ) ) ((ServiceRecord)cells.elementAt( i ))
            .setValue( String.valueOf( result ) );
    }
    return result;
  }

  @Override
  public float setParameterValue( String name, float value ) {
    Hashtable request = new Hashtable();
    request.put( strings[7], name );
    // The value is scaled like the upload tilts. For example, 4.56 becomes 45.
    request.put( strings[6], (int)(value*10) ); // tenths of degree
    Vector params = new Vector();
    params.addElement( request );

    float result = ERROR_FLOAT;
    try {
      // register the callback object (cell name follows cell ref. name
      // requirements)
      client.executeAsync( strings[5], params, new TiltRequestCallback( name, listeners,
          client ) );
      // The requested value is returned as soon as the request is queued. The controller's answer
      // arrives later through TiltRequestCallback.
      result = value;
      return result;
    } catch ( NumberFormatException e ) {
      log.error( strings[4], e );
      result = UNKNOWN_FLOAT;
    } catch ( Exception e ) {
      log.error( e );
      result = ERROR_FLOAT;
    } finally {
      // The requested value, or a sentinel on failure, is stored in the matching cells before any
      // confirmation arrives.
      for ( int i = 0; i < cells.size(); i++ ) {
        if ( ((Cell)cells.elementAt( i )).getName().equalsIgnoreCase( name ) ) ((ServiceRecord)cells.elementAt( i ))
            .setValue( String.valueOf( result ) );
      }
    }
    return result;
  }

  /* ADDITIONAL FEATURES */

  @Override
  public Date getServerTime() {
    // The epoch, Date(0), is returned when the call fails or the reply is not a Date.
    Date serverTime = new Date(0);
    try {
      Vector params = new Vector();
      Object ret = client.execute( strings[23], params );
      log.info( strings[25] + ret.toString() );
      serverTime = (Date)ret;
    } catch ( XmlRpcException e ) {
      log.error( strings[22] + Integer.toString( e.code ) + strings[24], e );
      for ( int i = 0; i < listeners.size(); i++ ) {
        ((ResultListener)listeners.elementAt( i )).requestFailed( e.code, e.toString() );
      }
    } catch ( Exception e ) {
      log.error( e );
    }
    return serverTime;
  }

  @Override
  public String syncTime( Date timeStamp ) {
    Vector params = new Vector();
    // The Date is passed as-is, so the client library encodes it as an XML-RPC date.
    params.addElement( timeStamp );
    String reply = "";
    try {
      Object ret = client.execute( strings[18], params );
      log.error( strings[21] + ret.toString() );
      reply = ret.toString();
    } catch ( XmlRpcException e ) {
      log.error( strings[20] + Integer.toString( e.code ) + strings[19], e );
    } catch ( Exception e ) {
      log.error( e );
    }
    return reply;
  }

  @Override
  public Vector getAlarms() {
    Vector alarms = new Vector();
    try {
      Vector params = new Vector();
      Object ret = client.execute( strings[3], params );
      log.error( strings[0] + ret.toString() );
      // A reply that is not a Vector makes the cast throw. The error is logged, and the empty
      // Vector is returned.
      alarms = (Vector)ret;
    } catch ( XmlRpcException e ) {
      log.error( strings[1] + Integer.toString( e.code ) + strings[2], e );
    } catch ( Exception e ) {
      log.error( e );
    }
    return alarms;
  }

  @Override
  public Vector getAlarmHistory( String timeStamp ) {
    Vector params = new Vector();
    // The timestamp string is passed through without parsing or checks.
    params.addElement( timeStamp );
    Vector alarms = new Vector();
    try {
      Object ret = client.execute( strings[27], params );
      log.error( strings[29] + ret.toString() );
      alarms = (Vector)ret;
    } catch ( XmlRpcException e ) {
      log.error( strings[28] + Integer.toString( e.code ) + strings[26], e );
      for ( int i = 0; i < listeners.size(); i++ ) {
        ((ResultListener)listeners.elementAt( i )).readFailed( e.code, e.toString() );
      }
    } catch ( Exception e ) {
      log.error( e );
    }
    return alarms;
  }

  @Override
  public void fetchDeviceData() {
    boolean res = false; String message = strings[156];
    Hashtable params = new Hashtable();
    Vector sectors = new Vector();
    int code = -1;
    try {
      // The two calls run in sequence. The second runs only if the first returns a Hashtable
      // without throwing.
      Object ret = client.execute( strings[155], new Vector() );
      log.debug( strings[154] + ret.toString() );
      params = (Hashtable)ret;
      Object ret2 = client.execute( strings[151], new Vector() );
      log.debug( strings[152] + ret2.toString() );
      sectors = (Vector)ret2;
      // Existing cells only get new labels. Unlike synchronize, no cell is added or removed.
      updateCells( sectors ); // synchronizing cells equipment with server
      res = true;
    } catch ( XmlRpcException e ) {
      message = e.toString();
      code = e.code;
      log.error( strings[150] + Integer.toString( e.code ) +
          strings[153], e );
    } catch ( Exception e ) {
      message = e.toString();
      code = -1;
      log.error( e );
    } finally {
      // Each listener gets either deviceDataFetched with both replies, or deviceDataFailed. The
      // fault code is -1 for failures that are not XML-RPC faults.
      if ( res ) {
        for (int i = 0; i < listeners.size(); i++ ) {
          ((ResultListener)listeners.elementAt( i )).deviceDataFetched( new TiltGroup( params, sectors ) );
        }
      }
      else for (int i = 0; i < listeners.size(); i++ ) {
        ((ResultListener)listeners.elementAt( i )).deviceDataFailed( code, message );
      }
    }
  }

  @Override
  public void fetchStatus() {
    boolean res = false; String message = strings[148];
    Hashtable params = new Hashtable();
    int code = -1;
    try {
      Object ret = client.execute( strings[147], new Vector() );
      log.error( strings[146] + ret.toString() );
      params = (Hashtable)ret;
      res = true;
    } catch ( XmlRpcException e ) {
      message = e.toString();
      code = e.code;
      log.error( strings[149] + Integer.toString( e.code ) + " ", e );
    } catch ( Exception e ) {
      message = e.toString();
      code = -1;
      log.error( e );
    } finally {
      // Each listener gets either statusFetched built from the reply Hashtable, or statusFailed
      // with the fault code (-1 when none).
      if ( res )
        for ( int i = 0; i < listeners.size(); i++ )
        {
          ((ResultListener)listeners.elementAt( i )).statusFetched( new Sector( params ) );
        }
      else for (int i = 0; i < listeners.size(); i++ ) {
        ((ResultListener)listeners.elementAt( i )).statusFailed( code, message );
      }
    }
  }

  @Override
  public String getDeviceId() {
    String deviceId = "";
    try {
      Vector params = new Vector();
      Object ret = client.execute( strings[8], params );
      log.error( strings[11] + ret.toString() );
      deviceId = ret.toString();
    } catch ( XmlRpcException e ) {
      log.error( strings[9] + Integer.toString( e.code ) + strings[10], e );
    } catch ( Exception e ) {
      log.error( e );
    }
    return deviceId;
  }

  @Override
  public void startPolling( String update ) {

    // The previous thread is asked to shut down before its replacement is created with the current
    // listeners and client.
    if ( pollingThread != null ) pollingThread.shutdown();
    pollingThread = new PollingThread( update, listeners, client );
    pollingThread.start();
  }

  @Override
  public void stopPolling() {

    // The field is not cleared, so a later startPolling calls shutdown on the old thread again
    // before replacing it.
    if ( pollingThread != null ) pollingThread.shutdown();
  }

  @Override
  public Vector getAntennaParams( String deviceName ) {
    Vector params = new Vector();
    params.addElement( deviceName );
    Vector results = new Vector();
    try {
      Object ret = client.execute( strings[129], params );
      log.error( strings[132] + ret.toString() );
      results = (Vector)ret;
    } catch ( XmlRpcException e ) {
      log.error( strings[130] + Integer.toString( e.code ) + strings[131], e );
      for ( int i = 0; i < listeners.size(); i++ ) {
        ((ResultListener)listeners.elementAt( i )).readFailed( e.code, e.toString() );
      }
    } catch ( Exception e ) {
      log.error( e );
    } finally {
      // The result, even an empty Vector after a failure, is stored as the items of every cell
      // whose name matches ignoring case.
      for (int i = 0; i < cells.size(); i++)
        if ( ((Cell)cells.elementAt( i )).getName().equalsIgnoreCase( deviceName ) ) ((ServiceRecord)cells.elementAt( i ))
            .setItems( results );
    }
    return results;
  }

  @Override
  public void synchronize() {
    // Settings count as received when the fetched table has no fault key. Carriers count as
    // received when the fetched Vector is not empty.
    boolean settingsOk = false;
    boolean carriersOk = false;
    CarrierList carrierList = null;
    TiltSettings settings = null;
    String message = strings[31];
    int code = -1;
    try {
      Hashtable params = fetchConfig();
      if ( !hasFault( params ) ) {
        settings = new TiltSettings( params );
        settingsOk = true;
      }
      Vector carriers = fetchCells();
      if ( !carriers.isEmpty() ) {
        rebuildCells( carriers ); // update cell records
        carrierList = new CarrierList( carriers );
        carriersOk = true;
      }

      // nothing was received separately: fetch the whole configuration at once
      if ( !carriersOk && !settingsOk ) {
        Object ret = client.execute( strings[33], new Vector() );
        log.error( strings[30] + ret.toString() );
        // The combined reply must be a Vector holding the settings Hashtable at index 0 and the
        // carrier Vector at index 1. Anything else throws, and both parts are reported as failed.
        rebuildCells( (Vector)((Vector)ret).elementAt( 1 ) ); // update cell records
        settings = new TiltSettings( (Hashtable)((Vector)ret).elementAt( 0 ) );
        carrierList = new CarrierList( (Vector)((Vector)ret).elementAt( 1 ) );
        settingsOk = carriersOk = true;
      }
    } catch ( XmlRpcException e ) {
      message = e.toString();
      code = e.code;
      // Any exception discards partial success, so listeners see both parts failed even if one had
      // been received.
      settingsOk = false;
      carriersOk = false;
      log.error( strings[32] + Integer.toString( e.code ) + strings[34],
          e );
    } catch ( Exception e ) {
      message = e.toString();
      code = -1;
      settingsOk = false;
      carriersOk = false;
      log.error( e );
    } finally {
      // Each listener gets two callbacks in a fixed order: settings first, then carriers.
      for (int i = 0; i < listeners.size(); i++ ) {
        if ( settingsOk ) ((ResultListener)listeners.elementAt( i )).settingsReceived( settings );
        else ((ResultListener)listeners.elementAt( i )).settingsFailed( code, message );
        if ( carriersOk ) ((ResultListener)listeners.elementAt( i )).carriersReceived( carrierList );
        else ((ResultListener)listeners.elementAt( i )).carriersFailed( code, message );
      }
    }
  }

  /* LOCAL UTILITY METHODS */

  private Hashtable fetchConfig() {
    // On any failure the returned table holds only the entry strings[90] set to 0, and no fetched
    // data.
    Hashtable config = new Hashtable();
    try {
      Object ret = client.execute( strings[91], new Vector() );
      log.error( strings[88] + ret.toString() );
      config = (Hashtable)ret;
    } catch ( XmlRpcException e ) {
      log.error( strings[92] + Integer.toString( e.code ) +
          strings[89], e );
      // Only XML-RPC faults are reported to listeners. Other failures are just logged.
      for ( int i = 0; i < listeners.size(); i++ ) {
        ((ResultListener)listeners.elementAt( i )).requestFailed( e.code, e.toString() );
      }
      config.put( strings[90], 0 );
    } catch ( Exception e ) {
      log.error( e.toString() );
      config.put( strings[90], 0 );
    }
    return config;
  }

  private Vector fetchCells() {
    // Failure returns an empty Vector, which synchronize treats the same as receiving no carriers.
    Vector carriers = new Vector();
    try {
      Object ret = client.execute( strings[177], new Vector() );
      log.error( strings[176] + ret.toString() );
      carriers = (Vector)ret;
    } catch ( XmlRpcException e ) {
      log.error( strings[175] + Integer.toString( e.code ) + strings[178],
          e );
      for ( int i = 0; i < listeners.size(); i++ ) {
        ((ResultListener)listeners.elementAt( i )).requestFailed( e.code, e.toString() );
      }
    } catch ( Exception e ) {
      log.error( e );
    }
    return carriers;
  }

  @Override
  public Vector getCellNames() {
    // The names come from the local cache in its current order, not from the controller.
    Vector results = new Vector();
    Enumeration e = cells.elements();
    while ( e.hasMoreElements() ) {
      ServiceRecord cell = (ServiceRecord)e.nextElement();
      results.addElement( cell.getName() );
    }
    return results;
  }

  // bean setters and getters
  public void setCells(Vector vector) { cells = vector; }

  public void setEnabled(boolean enabled) { /* stub */ }

  public void setName(String string) { name = string; }
  
  @Override
  public Cell findCell(String cell) {
    // Unlike the name matching elsewhere, this comparison is exact and case-sensitive. The first
    // match wins. A null argument throws NullPointerException.
    Enumeration ee = cells.elements();
    while ( ee.hasMoreElements() ) {
      Cell cl = (Cell)ee.nextElement();
      if ( cell.equals( cl.getName() ) ) return cl;
    }
    return null;
  }

/**
 * Starts the task that will initialize the connection.
 */
  @Override
  public void start() { new ConnectTask( this ).start(); }

  @Override
  public void stop() {
    // Calling stop while not connected does nothing and sends no callbacks.
    if ( connected ) {

      try {
        // stop connection polling
        heartbeat.shutdown();
        // This is assigned only after shutdown returns. If shutdown throws, for example when
        // heartbeat is null, connected stays true and listeners get disconnectFailed.
        connected = false;
        for ( int i = 0; i < listeners.size(); i++ ) {
          ((ResultListener)listeners.elementAt( i )).disconnected();
        }
      } catch ( Exception e ) {
        log.error( e );
        for (int i = 0; i < listeners.size(); i++ ) {
          ((ResultListener)listeners.elementAt( i )).disconnectFailed( -1, e.toString() );
        }
      }
    }
  }

  // bean methods
  @Override
  public void addListener(ResultListener listener) {
    // Duplicate registrations are ignored, using equals.
    if ( !listeners.contains( listener ) ) listeners.addElement( listener );
  }

  @Override
  public void removeListener(ResultListener listener) {
    // Only the first equal entry is removed.
    if ( listeners.contains( listener ) ) listeners.remove( listener );
  }

/**
 * Returns the list of managed cells.
 */
  @Override
  public Vector getCells() { return cells; }

/**
 * Creates a heartbeat task if needed and sets its polling interval.
 * 
 * @param interval
 */
  @Override
  synchronized public void startHeartbeat(int interval) {
    // The method is synchronized so concurrent calls cannot create two tasks. An existing task
    // keeps the client it was built with; only its interval changes.
    try {
      if (heartbeat == null) heartbeat = new HeartbeatTask( this, client,
          interval);
      heartbeat.setInterval(interval);
    } catch ( Exception e ) {
      log.error( e );
    }
  }

/**
 * Method is invoked when alarm is received.
 */
@Override
public String raiseAlarm(Hashtable data) {
  try {
    log.error( strings[57] + data.toString() );
    SimpleDateFormat formatter = new SimpleDateFormat( strings[58] );
    int moduleClass = -1;
    int eventlevel = -1;
    
    // module class
    String type = (String)data.get( strings[60] );
    // Four type values map to module classes 16 to 19. Any other type, or a missing one, leaves
    // -1.
    if (strings[52].equalsIgnoreCase(type)) moduleClass = 18;
    else if (strings[48].equalsIgnoreCase(type)) moduleClass = 17;
    else if (strings[45].equalsIgnoreCase(type)) moduleClass = 16;
    else if (strings[54].equalsIgnoreCase(type)) moduleClass = 19;
    
    // module id
    int moduleId = Integer.parseInt((String)data.get(strings[59]));
    
    // level
    type = (String)data.get( strings[62] );
    // The level maps to 1, 2 or 3 by comparison with three table entries. It stays -1 when none
    // match.
    if (strings[49].equalsIgnoreCase(type)) eventlevel = 1;
    else if (strings[53].equalsIgnoreCase(type)) eventlevel = 2;
    if (strings[50].equalsIgnoreCase(type)) eventlevel = 3;
    
    String module = (String)data.get(strings[47]);
    // The raising time must be stored as a Date. It is turned into text with the pattern from
    // strings[58].
    String raisingTime = formatter.format((Date)data.get(strings[46]));
    String moduleDn = (String)data.get( strings[51] );
    
    Alarm alarm = new Alarm(moduleClass, moduleId, eventlevel, -1, -1,
        module, new AlarmInfo(), raisingTime, new HashMap(), new HashMap(),
        moduleDn, -1, -1, -1, -1, -1, -1, strings[56],
        -1, strings[61], -1, new ArrayList(), -1);
    // If a listener throws, the rest are skipped and the exception text is returned to the remote
    // caller.
    Enumeration ee = listeners.elements();
    while ( ee.hasMoreElements() ) {
      ResultListener listener = (ResultListener)ee.nextElement();
      // report event to GUI
      listener.alarmRaised( alarm );
    }
  } catch (Exception e) {
    return e.toString();
  }
  // The XML-RPC caller always receives a String: strings[55] on success, or the exception text on
  // failure.
  return strings[55];
}

/**
 * Sends ack for the given event id.
 * 
 * @param alarmId
 */
  public void acknowledgeAlarm( int alarmId ) {
    try {
      Vector params = new Vector();
      // The id is autoboxed to Integer, which XML-RPC sends as an int. The reply is only logged.
      params.addElement( alarmId );

      Object retval = client.execute( strings[65], params );
      log.error( strings[66] + retval.toString() );

    } catch ( XmlRpcException e ) {
      log.error( strings[64] + Integer.toString( e.code ) + strings[63], e );
    } catch ( Exception e ) {
      log.error( e );
    }
  }

/**
 * Writes a debug/tracing message to the log file only.
 * 
 * @param message
 */
  public void logMessage( String message ) {
    log.debug( strings[35] + message );
  }

  /**
   * The default display name comes from the strings table. setName replaces it.
   */
  String name = strings[81];

  String address = "";

  /**
   * The port is kept as text and parsed to an int only when getLocalAddress opens a socket.
   */
  String port = "";

  /**
   * Holds ServiceRecord entries built by rebuildCells. Several methods cast each element to both
   * Cell and ServiceRecord.
   */
  private Vector cells = new Vector();

  /**
   * Shared with callback and polling objects, which get this same Vector, so added listeners also
   * receive their events.
   */
  Vector listeners = new Vector();

  private WebServer webServer = null;

  /**
   * Must be set through setClient before any remote call.
   */
  XmlRpcClient client = null;

  private PollingThread pollingThread = null;

  boolean connected = false;

  HeartbeatTask heartbeat = null;

  String endpoint = "";

  static final int TIMEOUT = 15000;

  /**
   * Using getClass() logs under the runtime class name, so a subclass gets its own logger.
   */
  Logger log = Logger.getLogger( getClass() );
   
  /**
   * Every message text and remote method name used above is looked up here by index, so the
   * indexes must stay stable.
   */
  private static final String[] strings;
  static {
    String[] encoded = {
      "", "", "", "", "", "", "", "", "", "",
      "", "", "", "", "", "", "", "", "", "",
      "", "", "", "", "", "", "", "", "", "",
      "", "", "", "", "", "", "", "", "", "",
      "", "", "", "", "", "", "", "", "", "",
      "", "", "", "", "", "", "", "", "", "",
      "", "", "", "", "", "", "", "", "", "",
      "", "", "", "", "", "", "", "", "", "",
      "", "", "", "", "", "", "", "", "", "",
      "", "", "", "", "", "", "", "", "", "",
      "", "", "", "", "", "", "", "", "", "",
      "", "", "", "", "", "", "", "", "", "",
      "", "", "", "", "", "", "", "", "", "",
      "", "", "", "", "", "", "", "", "", "",
      "", "", "", "", "", "", "", "", "", "",
      "", "", "", "", "", "", "", "", "", "",
      "", "", "", "", "", "", "", "", "", "",
      "", "", "", "", "", "", "", "", "", "",
      "", "", ""
    };
    // The loop runs for 183 entries. If encoded held fewer, class initialization would fail with
    // ExceptionInInitializerError.
    String[] temp = new String[183];
    for ( int temppos = 0; temppos < temp.length; temppos++ ) {
      temp[temppos] = decode( encoded[temppos] );
    }
    // The table is assigned only after every entry is decoded, so the class never sees a partly
    // filled array.
    strings = temp;
  }

  // XOR decoding of the stored literals
  private static String decode( String next ) {
    char[] chars = next.toCharArray();
    int i = 0;
    while ( i < chars.length ) {
      int key;
      // The key cycles through five values by position. For example, the character at index 7 uses
      // 7 % 5 = 2, which is key 56. Applying XOR twice with the same key restores a character, so
      // this routine also produces the stored form.
      switch (i % 5) {
      case 0: key = 6;  break;
      case 1: key = 56; break;
      case 2: key = 56; break;
      case 3: key = 94; break;
      default: key = 30; break;
      }
      chars[i] = (char)(chars[i] ^ key);
      i++;
    }
    // Interning makes equal texts share one String instance.
    return new String(chars).intern();
  }
}
