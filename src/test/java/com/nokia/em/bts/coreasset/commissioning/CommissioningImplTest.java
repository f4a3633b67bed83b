/*
 * Commissions a BTS against a connection with two queued replies: a successful FaultMessage and a
 * ConfigResponseMessage carrying 7. It checks completion, the BTS id taken over from the response,
 * and a CreateScenarioMessage as the first message sent.
 */
package com.nokia.em.bts.coreasset.commissioning;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.jupiter.api.Test;

import com.nokia.em.bts.coreasset.CoreAssetFactory;
import com.nokia.em.bts.coreasset.scenario.commissioning.CommissioningListener;
import com.nokia.em.bts.rp.master.connection.BTSConnectionImpl;
import com.nokia.em.bts.rp.master.message.ConfigResponseMessage;
import com.nokia.em.bts.rp.master.message.CreateScenarioMessage;
import com.nokia.em.bts.rp.master.message.FaultMessage;

class CommissioningImplTest {

    @Test
    void commissionsTheBtsOfItsConnection() throws Exception {
        BTSConnectionImpl bts = new BTSConnectionImpl(null, false);
        bts.queueReply(new FaultMessage(1, true, 0, ""));
        bts.queueReply(new ConfigResponseMessage(1, 7, List.of()));
        CountDownLatch completed = new CountDownLatch(1);

        CoreAssetFactory.createCommissioning(bts).commission(new CommissioningListener() {
            public void onMessage(String message) {
            }

            public void onFileFailed(String fileName) {
            }

            public void onFileError(String objectId, String fileName) {
            }

            public void onError(int errorCode) {
            }

            public void onComplete() {
                completed.countDown();
            }
        });

        // Only onComplete counts down, so an error shows only as this twenty-second wait running
        // out. The id check follows the completion.
        assertTrue(completed.await(20, TimeUnit.SECONDS));
        assertEquals(7, bts.getBTSId());
        assertTrue(bts.getSentMessages().get(0) instanceof CreateScenarioMessage);
    }
}
