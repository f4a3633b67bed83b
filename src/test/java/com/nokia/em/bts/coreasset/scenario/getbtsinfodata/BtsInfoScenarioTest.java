/*
 * Tests the BTS info scenario. When the reply is a GetBtsInfoResponse, the listener receives that
 * same object, and the request sent carries the BtsInfoType that was given to the factory. An
 * accepted FaultMessage gives error 28 instead. Both kinds of report go into one queue, errors as
 * boxed Integers, and run returns the first report, or null after 20 seconds.
 */
package com.nokia.em.bts.coreasset.scenario.getbtsinfodata;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertSame;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import javax.xml.parsers.DocumentBuilderFactory;

import org.junit.jupiter.api.Test;

import com.nokia.em.bts.coreasset.scenario.ScenarioFactory;
import com.nokia.em.bts.rp.master.connection.BTSConnectionImpl;
import com.nokia.em.bts.rp.master.message.BtsMessage;
import com.nokia.em.bts.rp.master.message.FaultMessage;

class BtsInfoScenarioTest {

    private final BTSConnectionImpl bts = new BTSConnectionImpl(null, false);
    private final BtsInfoType type = new BtsInfoType("info");
    private final BlockingQueue<Object> reports = new LinkedBlockingQueue<Object>();
    private final BtsInfoListener listener = new BtsInfoListener() {
        public void reportInfo(GetBtsInfoResponse info) {
            reports.add(info);
        }

        public void reportError(int errorCode) {
            reports.add(errorCode);
        }
    };

    /**
     * Queues the single reply before starting, so the scenario's first read finds it.
     */
    private Object run(BtsMessage reply) throws InterruptedException {
        bts.queueReply(reply);
        new ScenarioFactory(bts).create(type, listener).start();
        return reports.poll(20, TimeUnit.SECONDS);
    }

    @Test
    void btsInfoIsHandedToTheListener() throws Exception {
        GetBtsInfoResponse info = new GetBtsInfoResponse(1,
                DocumentBuilderFactory.newInstance().newDocumentBuilder().newDocument().createElement("info"));
        // assertSame shows that the listener receives the reply object itself.
        assertSame(info, run(info));
        // The sent request carries the exact BtsInfoType instance given to create.
        assertSame(type, ((BtsInfoRequest) bts.getSentMessages().get(0)).type);
    }

    /** Only the info is success here: an accepted FaultMessage is an unexpected reply. */
    @Test
    void acceptedFaultMessageGives28() throws Exception {
        // run returns an Object, so the 28 is compared as a boxed Integer.
        assertEquals(28, run(new FaultMessage(4, true, 0, "")));
    }
}
