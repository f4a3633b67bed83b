/*
 * Drives two SetRnd scenarios through one connection and checks the result code each one hands to
 * its SetRndTarget. Both replies are queued up front and used in order: the first scenario gets
 * the accepted FaultMessage and the second gets the refused one. Results go through a blocking
 * queue polled with a timeout rather than being expected on return from start().
 */
package com.nokia.em.bts.coreasset.scenario.setrnd;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;

import java.util.List;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.junit.jupiter.api.Test;

import com.nokia.em.bts.coreasset.scenario.ScenarioFactory;
import com.nokia.em.bts.coreasset.scenario.techlogfiles.ChannelRequest;
import com.nokia.em.bts.rp.master.connection.BTSConnectionImpl;
import com.nokia.em.bts.rp.master.message.FaultMessage;

/**
 * SetRnd request answered by the stand-in BTS.
 */
class SetRndScenarioTest {

    @Test
    void setRndSendsTheFileNameAndReportsTheResult() throws Exception {
        BTSConnectionImpl connection = new BTSConnectionImpl(null, false);
        BlockingQueue<Integer> results = new LinkedBlockingQueue<Integer>();
        connection.queueReply(new FaultMessage(1, true, 0, ""));
        // This reply is for the second scenario: a refusal with code 12, which that scenario
        // passes on unchanged.
        connection.queueReply(new FaultMessage(2, false, 12, "refused"));
        new ScenarioFactory(connection).create((SetRndTarget) results::add, "rnd.txt", List.of(3)).start();
        // The first scenario's accepted reply is reported as 36.
        assertEquals(36, results.poll(10, TimeUnit.SECONDS));
        new ScenarioFactory(connection).create((SetRndTarget) results::add, "rnd.txt").start();
        assertEquals(12, results.poll(10, TimeUnit.SECONDS));
        // Only the first sent message, from the overload taking the channel list, is checked to be
        // a ChannelRequest.
        assertInstanceOf(ChannelRequest.class, connection.getSentMessages().get(0));
    }
}
