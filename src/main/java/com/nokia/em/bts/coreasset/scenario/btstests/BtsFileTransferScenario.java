/*
 * Holds the settings for one file transfer test on a BTS connection and runs it on a
 * FileTransferWorker. The worker reads and updates this object's package-visible fields directly,
 * including connection, listener, fileName, fileType, btsType, scenarioId, started and log. start
 * hands the object to the worker. stop sends an AssetFlags message for whatever scenarioId the
 * worker has assigned so far. The started flag blocks a second start until the worker's done
 * clears it.
 */
package com.nokia.em.bts.coreasset.scenario.btstests;

import com.nokia.em.bts.coreasset.message.AssetFlags;
import com.nokia.em.bts.coreasset.scenario.Scenario;
import com.nokia.em.bts.rp.master.connection.BtsConnection;
import com.nokia.em.bts.rp.master.message.BtsMessage.NodeType;

import org.apache.log4j.Logger;

public class BtsFileTransferScenario implements Scenario
{

    BtsConnection connection;
    BtsTestListener listener;
    String fileName;
    int fileType;
    int scenarioId;

    public BtsFileTransferScenario(BtsConnection connection, BtsTestListener listener, String fileName, int fileType)
    {
        this.connection = connection;
        this.listener = listener;
        this.fileName = fileName;
        this.fileType = fileType;
    }

    public BtsFileTransferScenario(BtsConnection connection, BtsTestListener listener, String fileName, int fileType,NodeType btsType)
    {
        this(connection, listener, fileName, fileType);
        // The delegated constructor has already applied the field initializers, so this assignment
        // replaces the default BTS type.
        this.btsType = btsType;
    }

    boolean started = false;
    /**
     * The four-argument constructor keeps this default.
     */
    NodeType btsType = NodeType.BTS;
    Logger log = Logger.getLogger(getClass());
    private static final String[] STRINGS;

    // decodes the obfuscated message texts
    static
    {
        String[] encoded = { "", "", "" };
        STRINGS = new String[encoded.length];
        for (int index = 0; index < encoded.length; index++) {
            char[] chars = encoded[index].toCharArray();
            for (int pos = 0; pos < chars.length; pos++) {
                int key;
                // The key repeats every five positions, so position 7 uses the same key as
                // position 2.
                switch (pos % 5) {
                    case 0:
                        key = 115;
                        break;
                    case 1:
                        key = 53;
                        break;
                    case 2:
                        key = 42;
                        break;
                    case 3:
                        key = 88;
                        break;
                    default:
                        key = 95;
                        break;
                }
                chars[pos] = (char) (chars[pos] ^ key);
            }
            STRINGS[index] = new String(chars).intern();
        }
    }

    @Override
    public void start()
    {
        // started is cleared only in the worker's done, so a second call while a run is in
        // progress throws.
        if (started) {
            throw new IllegalStateException(STRINGS[2]);
        }
        started = true;
        // The transfer runs on the worker, so start returns without waiting for it.
        new FileTransferWorker(this).start();
    }

    @Override
    public boolean stop()
    {
        // scenarioId is still 0 if the worker has not yet created a scenario.
        if (connection != null) {
            AssetFlags assetFlags = new AssetFlags(scenarioId,
                    STRINGS[0], btsType);
            connection.sendToBTS(assetFlags);
            // In legacy mode the flags are still sent, but the method logs the error and then
            // returns true, because the connection is non-null.
            if (!BtsTestsConfig.legacyMode) {
                return true;
            }
        }
        log.error(STRINGS[1]);
        return connection != null;
    }

    public NodeType getBtsType()
    {
        return btsType;
    }

    public void setBtsType(NodeType btsType)
    {
        this.btsType = btsType;
    }
}
