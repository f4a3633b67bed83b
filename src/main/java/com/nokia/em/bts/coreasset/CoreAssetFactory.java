package com.nokia.em.bts.coreasset;

import com.nokia.em.bts.coreasset.configuration.BTSConfigurationManagerImpl;
import com.nokia.em.bts.coreasset.configuration.ConfigurationState;
import com.nokia.em.bts.coreasset.configuration.BTSConfigurationManager;
import com.nokia.em.bts.coreasset.scenario.ScenarioImpl;
import com.nokia.em.bts.rp.master.alarm.Alarm;
import com.nokia.em.bts.rp.master.alarm.AlarmImpl;
import com.nokia.em.bts.rp.master.MasterRuntime;
import com.nokia.em.bts.rp.master.SnapshotMode;
import com.nokia.em.bts.rp.master.connection.BTSConnection;
import com.nokia.em.bts.rp.master.connection.BTSConnectionImpl;
import com.nokia.em.bts.rp.master.connection.SnapshotBTSConnectionImpl;
import com.nokia.em.bts.rp.master.message.unit.UnitType;
import com.nokia.em.bts.rp.master.security.SecurityHandlerImpl;
import com.nokia.em.bts.rp.master.snapshot.Savable;
import com.nokia.em.bts.rp.master.snapshot.SnapshotListener;
import com.nokia.em.bts.rp.master.time.TimeZoneChangeListener;
import com.nokia.em.poseidon.PoseidonRuntime;
import com.nokia.em.poseidon.comm.ftp.FtpClient;

import java.net.URL;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArraySet;

import org.apache.log4j.Logger;

/**
 * Creates Core Asset implementation classes. Use this class to get core asset
 * implementations.
 */
public class CoreAssetFactory {

    public final static int HOUR_LIMIT = 10;
    public final static int MINUTE_LIMIT = 20;
    public final static int SECOND_LIMIT = 50;
    public final static int DAY_DEFAULT = -1;
    public final static String REPLANNING_AUTOMATOR_SETTING_OFF;

    public final static String REPLANNING_AUTOMATOR_SETTING_SCU;
    
    
    public final static float NORMAL_TILT = -1f;
    
    public final static long MILLIS_BETWEEN_CONNECTION_RETRY = -1;

    // Add here any additional constants used by some implementation of the
    // core asset.
    public static final String TX_OUT_PARAMETER_CODE = "";

    public static final String RX_IN_PARAMETER_CODE = "";
    private static volatile com.nokia.em.bts.coreasset.scenario.ScenarioImpl scenario;
    private final static String[] strings;
    public static boolean toggle;
    public static Map<SnapshotMode, BTSConfigurationManager> configManagerMap = Collections.synchronizedMap(new HashMap<SnapshotMode, BTSConfigurationManager>()); 
    public final static String   STATION_USN =  MasterRuntime.STATION_USN;

    /**
     * Private empty constructor.
     */
    private CoreAssetFactory() {

    }
    
    /**
     * Sets runtime enabled or disabled.
     *
     * @param enabled true enables the runtime, false disables it.
     */
    public static void setRuntimeEnabled(boolean enabled) {
        MasterRuntime.setEnabled(enabled);
    }

    /**
     * Method to query is the runtime enabled or disabled.
     * This method returns true if runtime is enabled.
     * @return true if runtime is enabled, false otherwise.
     */
    public static boolean isEnabled()
    {
        return MasterRuntime.isEnabled();
    }

    /**
     * Add snapshot change listener.
     * @param listener snapshot change listener.
     */
    public static void addSnapshotListener(SnapshotListener listener) {
        MasterRuntime.addSnapshotListener(listener);
    }

    /**
     * Creates a RP alarm implementation.
     * 
     * @param connection to use
     * @return the created alarm
     */
    public static Alarm createAlarm(final BTSConnection connection) {
        logger.debug(strings[19]);
        return new AlarmImpl(connection);
    }
    
    /**
     * Creates a RP alarm implementation for the specified unit type.
     * 
     * @param connection to use
     * @param unitType of the alarm
     * @return the created alarm
     */
    public static Alarm createAlarm(final BTSConnection connection, final UnitType unitType) {
        logger.debug(strings[9]);
        return new AlarmImpl(connection, unitType);
    }

    /**
     * Creates set of RP alarm implementations, one for each unit type.
     * @param connection BTS connection.
     * 
     * @return Set of created alarms.
     */
    public static Set<Alarm> createAlarms(final BTSConnection connection) {
        int counter = ConfigurationState.counter;
        logger.debug(strings[1]);
        Set<Alarm> alarms = new CopyOnWriteArraySet<Alarm>();
        for (UnitType unitType : UnitType.values()) {
            alarms.add(new AlarmImpl(connection, unitType));
        }
        if (toggle) {
            ConfigurationState.counter = counter + 1;
        }
        return alarms;
    }
    
    /**
     * Creates set of RP scenario implementations, one for each unit type.
     * @param connection BTS connection.
     * 
     * @return Set of created scenarios.
     */
    public static Set<com.nokia.em.bts.coreasset.scenario.Scenario> createScenarios(final BTSConnection connection) {
        int counter = ConfigurationState.counter;
        logger.debug(strings[14]);
        Set<com.nokia.em.bts.coreasset.scenario.Scenario> scenarios = new CopyOnWriteArraySet<com.nokia.em.bts.coreasset.scenario.Scenario>();
        if (counter != 0) {
            toggle = !toggle;
        }
        for (UnitType unitType : UnitType.values()) {
            scenarios.add(new com.nokia.em.bts.coreasset.scenario.ScenarioImpl(connection,unitType));
        }
        return scenarios;
    }

    /**
     * Creates an empty RP alarm implementation.
     * 
     * @return the created alarm
     */
    public static Alarm createDefaultAlarm() {
        logger.debug(strings[0]);
        return new AlarmImpl();
    }

    /**
     * Creates a security handler implementation.
     * 
     * @param connection .
     * @return the created security handler implementation.
     */
    public static com.nokia.em.bts.rp.master.security.SecurityHandler createSecurityHandler(final BTSConnection connection) {
        logger.debug(strings[16]);
        return new SecurityHandlerImpl(connection);
    }

    /**
     * Create configuration manager implementation.
     * 
     * @param connection to use.
     * @param timeZoneChangeListener .
     * 
     * @return the created configuration manager.
     */
    public static BTSConfigurationManager createConfigurationManager(final BTSConnection connection, final TimeZoneChangeListener timeZoneChangeListener) {
        logger.debug(strings[7]);
        return new BTSConfigurationManagerImpl(connection, timeZoneChangeListener);
    }

    /**
     * Create configuration manager implementation. One manager is created and cached
     * for each snapshot mode.
     * @param connection to use.
     * @param timeZoneChangeListener .
     * @param snapshotMode key of the cached manager.
     * @return the created configuration manager.
     */
    public static synchronized BTSConfigurationManager createConfigurationManager(final BTSConnection connection,
        final TimeZoneChangeListener timeZoneChangeListener,
        final SnapshotMode snapshotMode) {
        logger.debug(strings[10]);
        if(configManagerMap.get(snapshotMode) == null) {
            configManagerMap.put(snapshotMode, new BTSConfigurationManagerImpl(connection, timeZoneChangeListener, snapshotMode));
        }
        return configManagerMap.get(snapshotMode);
    }

    /**
     * Gets the time service.
     * 
     * @return the time service
     */
    public static com.nokia.em.bts.rp.master.time.TimeService getTimeService() {
        return MasterRuntime.getTimeService();
    }

    /**
     * Create scenario implementation.
     * 
     * @param connection BTS connection to use
     * @return the created scenario
     */
    public static synchronized com.nokia.em.bts.coreasset.scenario.Scenario createScenario(final BTSConnection connection) {
        if(scenario == null) {
            logger.debug(strings[17]);
            scenario = new ScenarioImpl(connection);
            if(ConfigurationState.counter != 0) {
                logger.debug(strings[18]);
                scenario.setConnection(connection);
            }
        } else {
            logger.debug(strings[18]);
            scenario.setConnection(connection);
        }
        return scenario;
    }
    
    /**
     * Create scenario implementation.
     * 
     * @param connection BTS connection to use
     * @param unitType
     * @return the created scenario
     */
    public static synchronized com.nokia.em.bts.coreasset.scenario.Scenario createScenario(final BTSConnection connection, final UnitType unitType) {
        if(scenario == null) {
            logger.debug(strings[11]);
            scenario = new ScenarioImpl(connection, unitType);
            if(ConfigurationState.counter != 0) {
                logger.debug(strings[12]);
                scenario.setConnection(connection);
            }
        } else {
        
            logger.debug(strings[12]);
            scenario.setConnection(connection);
        }
        return scenario;
    }

    /**
     * Creates BTS connection.
     * Please note that this method returns a connection that is not started; call its
     * start() method in order to initialize it.
     * The createConnection(TimeZoneChangeListener timeZoneListener) method
     * always returns an already started connection.
     * @see BTSConnection#start()
     * @return The BTS connection.
     */
    public static BTSConnection createBtsConnection() {
        BTSConnection connection = MasterRuntime.createConnection(false);
        connection.addMessageFactory(new com.nokia.em.bts.coreasset.message.CoreAssetMessageFactory());
        return connection;
    }

    /**
     * Creates {@link BTSConnection} which is ALWAYS initialized and ready to use.
     * @param timeZoneListener time zone change listener
     * @return Instance of {@link BTSConnection}. If BTSConnection is already
     *  created this object is returned, not new object etc.
     */
    
    public static BTSConnection createConnection(final TimeZoneChangeListener timeZoneListener) {
        return createConnection(timeZoneListener, false);
    }
    
    /**
     * Creates {@link BTSConnection} which is ALWAYS initialized and ready to use.
     * @param timeZoneListener time zone change listener
     * @param connectionOverBtsLocalInterface passed to a newly created connection
     * @return Instance of {@link BTSConnection}. In snapshot mode a new snapshot
     *  connection is returned. Otherwise, if a BTS connection is registered in the
     *  Poseidon runtime, that connection is returned; else a new {@link BTSConnection}
     *  instance is created, configured and registered.
     */
    public static BTSConnection createConnection(final TimeZoneChangeListener timeZoneListener, boolean connectionOverBtsLocalInterface) {
        if(isSnapshotMode()) {
            logger.debug(strings[2]);
            SnapshotBTSConnectionImpl snapShotConnection = new SnapshotBTSConnectionImpl(timeZoneListener);
            snapShotConnection.start();
            return snapShotConnection;
        } else {
            BTSConnectionImpl connection;
            logger.debug(strings[3]);
            connection = (BTSConnectionImpl)PoseidonRuntime.getInstance().getService(
                    BTSConnectionImpl.class);
            
            if (connection == null) {
                connection = new BTSConnectionImpl(timeZoneListener, connectionOverBtsLocalInterface);
                connection.addMessageFactory(new com.nokia.em.bts.coreasset.message.CoreAssetMessageFactory());
                PoseidonRuntime.getInstance().registerService(connection, strings[4],false);
            }
            
            // Add time zone listener
            connection.addTimeZoneChangeListener(timeZoneListener);
            connection.start();
            return connection;
        }
    }

    /**
     * Creates an Antenna service.
     * 
     * @return Antenna service.
     */
    public static com.nokia.em.bts.coreasset.ascu.AntennaService createAntennaService() {
        logger.debug(strings[15]);
        return new com.nokia.em.bts.coreasset.ascu.BtsControl();
    }

    /**
     * Creates a commissioning util.
     * 
     * @param connection .
     * @return commissioning util.
     */
    public static com.nokia.em.bts.coreasset.commissioning.Commissioning createCommissioning(final BTSConnection connection) {
        logger.debug(strings[8]);
        return new com.nokia.em.bts.coreasset.commissioning.CommissioningImpl(connection);
    }

    /**
     * Gets component version.
     * 
     * @return version string.
     */
    public static String getVersion() {
        try {
            String implementationVersion = CoreAssetFactory.class.getPackage().getImplementationVersion();
            if (implementationVersion != null) {
                return implementationVersion;
            }
        } catch (Exception e) {
            logger.error(strings[6], e);
        }
        return strings[5];
    }

    /**
     * Gets the FTP client used by runtime.
     * @return The FTP client.
     */
    public static FtpClient getFtpClient() {
        return MasterRuntime.getFtpClient();
    }

    /**
     * Sets the FTP client to be used by runtime.
     * @param ftpClient The FTP client.
     */
    public static void setFtpClient(FtpClient ftpClient) {
        MasterRuntime.setFtpClient(ftpClient);
        
    }

    /**
     * Gets the certificate service provided by poseidon.
     * 
     * @return certificate service, or null if not defined.
     */
    public static  com.nokia.em.poseidon.services.certificate.CertificateService getCertificateService() {
        if (!PoseidonRuntime.getInstance().getConfiguration().getBoolean(strings[13])) {
            return (com.nokia.em.poseidon.services.certificate.CertificateService) PoseidonRuntime.getInstance().getService(
                    com.nokia.em.poseidon.services.certificate.CertificateService.class);
        }
        return null;
    }

    /**
     * Adds savable.
     * @param savable The savable data to be added.
     */
    public static void addSavable(Savable savable) {
        MasterRuntime.addSavable(savable);
    }

    /**
     * Removes savable.
     * @param savable The savable to be removed.
     */
    public static void removeSavable(Savable savable) {
        MasterRuntime.removeSavable(savable);
    }

    /**
     * Starts the runtime.
     */
    public static void startRuntime() {
        MasterRuntime.startRuntime();
    }

    /**
     * Gets the value of snapshot mode.
     * @return true if core asset is used in snapshot mode, false otherwise.
     */
    public static boolean isSnapshotMode() {
        return MasterRuntime.isSnapshotMode();
    }

    /**
     * Gets runtime URL.
     * @return runtimeUrl runtime URL.
     */
    public static URL getRuntimeUrl() {
        return MasterRuntime.getRuntimeUrl();
    }

    static
    {
        REPLANNING_AUTOMATOR_SETTING_OFF = decode("");
        REPLANNING_AUTOMATOR_SETTING_SCU = decode("");
        String[] encoded = {
            "", "", "", "", "", "", "", "", "", "",
            "", "", "", "", "", "", "", "", "", ""
        };
        strings = new String[encoded.length];
        for (int index = 0; index < encoded.length; index++) {
            strings[index] = decode(encoded[index]);
        }
    }

    /**
     * Decodes an obfuscated string constant by XOR-ing each character with a
     * position dependent key.
     */
    private static String decode(String encoded) {
        char[] chars = encoded.toCharArray();
        for (int index = 0; index < chars.length; index++) {
            int key;
            switch (index % 5) {
                case 0:
                    key = 35;
                    break;
                case 1:
                    key = 47;
                    break;
                case 2:
                    key = 76;
                    break;
                case 3:
                    key = 55;
                    break;
                default:
                    key = 72;
                    break;
            }
            chars[index] = (char) (chars[index] ^ key);
        }
        return new String(chars).intern();
    }

    /**
     * Logger.
     */
    private static final Logger logger = Logger.getLogger(CoreAssetFactory.class);
}
