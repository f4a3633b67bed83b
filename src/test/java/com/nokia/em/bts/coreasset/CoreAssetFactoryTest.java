/*
 * Checks the factory's entry points: runtime switching and registered services, connection
 * creation and reuse, alarms, the security handler and the cached scenario factory.
 */
package com.nokia.em.bts.coreasset;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.EnumSet;
import java.util.Set;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.stream.Collectors;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

import com.nokia.em.bts.coreasset.message.ResetRequest;
import com.nokia.em.bts.coreasset.scenario.Scenario;
import com.nokia.em.bts.coreasset.scenario.ScenarioCreator;
import com.nokia.em.bts.coreasset.scenario.ScenarioFactory;
import com.nokia.em.bts.coreasset.scenario.btstests.ScenarioListener;
import com.nokia.em.bts.rp.master.MasterRuntime;
import com.nokia.em.bts.rp.master.connection.BTSConnection;
import com.nokia.em.bts.rp.master.connection.BTSConnectionImpl;
import com.nokia.em.bts.rp.master.connection.SnapshotBTSConnectionImpl;
import com.nokia.em.bts.rp.master.message.BtsMessage.NodeType;
import com.nokia.em.bts.rp.master.message.FaultMessage;
import com.nokia.em.bts.rp.master.message.unit.UnitType;
import com.nokia.em.poseidon.PoseidonRuntime;
import com.nokia.em.poseidon.services.certificate.CertificateService;

/**
 * Jobs F1-F5: the entry points a program uses.
 */
class CoreAssetFactoryTest {

    @AfterEach
    void online() {
        // Two tests turn snapshot mode on through this property. Clearing it after each test keeps
        // later tests online.
        System.clearProperty(MasterRuntime.SNAPSHOT_MODE_PROPERTY);
    }

    @Test
    void runtimeControlAndServices() {
        CoreAssetFactory.setRuntimeEnabled(false);
        assertFalse(CoreAssetFactory.isEnabled());
        CoreAssetFactory.startRuntime();
        assertTrue(CoreAssetFactory.isEnabled());
        // An empty CertificateService is enough, because only the identity of the instance
        // registered under "certificates" is checked.
        CertificateService certificates = new CertificateService() { };
        PoseidonRuntime.getInstance().registerService(certificates, "certificates", false);
        assertSame(certificates, CoreAssetFactory.getCertificateService());
        assertEquals(CoreAssetFactory.getRuntimeUrl(), CoreAssetHelper.getRuntimeUrl());
        assertFalse(CoreAssetHelper.isOfflineMode());
        // isOfflineMode follows the property at call time, so setting it flips the answer without
        // restarting the runtime.
        System.setProperty(MasterRuntime.SNAPSHOT_MODE_PROPERTY, "true");
        assertTrue(CoreAssetHelper.isOfflineMode());
    }

    @Test
    void connectionIsStartedAndTheRegisteredOneReused() {
        BTSConnection connection = CoreAssetFactory.createConnection(null);
        // createConnection(null) hands back a connection that is already connected.
        assertTrue(connection.isBTSConnected());
        // The second overload with true returns that registered connection, while
        // createBtsConnection gives a new one that is not connected.
        assertSame(connection, CoreAssetFactory.createConnection(null, true));
        assertFalse(CoreAssetFactory.createBtsConnection().isBTSConnected());
        System.setProperty(MasterRuntime.SNAPSHOT_MODE_PROPERTY, "true");
        // In snapshot mode createConnection returns the snapshot implementation instead.
        assertInstanceOf(SnapshotBTSConnectionImpl.class, CoreAssetFactory.createConnection(null));
    }

    @Test
    void alarmsOnePerUnitType() {
        BTSConnectionImpl connection = new BTSConnectionImpl(null, false);
        // One alarm per UnitType value, so adding a unit type changes the expected count.
        assertEquals(UnitType.values().length, CoreAssetFactory.createAlarms(connection).size());
        assertNotNull(CoreAssetFactory.createAlarm(connection, UnitType.TRS));
        assertNotNull(CoreAssetFactory.createDefaultAlarm());
    }

    @Test
    void securityHandlerForAConnection() {
        assertNotNull(CoreAssetFactory.createSecurityHandler(new BTSConnectionImpl(null, false)));
    }

    @Test
    void scenarioFactoryIsCachedAndOnePerUnitType() throws Exception {
        BTSConnectionImpl first = new BTSConnectionImpl(null, false);
        BTSConnectionImpl second = new BTSConnectionImpl(null, false);
        Scenario factory = CoreAssetFactory.createScenario(first);
        // The factory is cached across connections and unit types, yet scenarios it then creates
        // use the latest connection. The reply is queued on second, the ResetRequest shows up
        // there, and first sends nothing.
        assertSame(factory, CoreAssetFactory.createScenario(second, UnitType.TRS));
        CountDownLatch done = new CountDownLatch(1);
        ((ScenarioCreator) factory).create(new ScenarioListener() {
            public void succeeded() {
                done.countDown();
            }

            public void failed(int code) {
            }
        }).start();
        second.queueReply(new FaultMessage(1, true, 0, ""));
        // failed() is empty, so a failure shows only as this ten-second wait running out.
        assertTrue(done.await(10, TimeUnit.SECONDS));
        assertTrue(first.getSentMessages().isEmpty());
        assertInstanceOf(ResetRequest.class, second.getSentMessages().get(0));
        // createScenarios yields one factory per NodeType, and the set of their message types must
        // equal all enum values.
        Set<NodeType> types = CoreAssetFactory.createScenarios(first).stream()
                .map(scenario -> ((ScenarioFactory) scenario).getMessageType()).collect(Collectors.toSet());
        assertEquals(EnumSet.allOf(NodeType.class), types);
    }
}
