/*
 * Walks the flow a program follows: start the runtime, open a connection, get the scenario
 * creator, create a scenario with a listener, start it and wait until the listener reports.
 */
package com.nokia.em.bts.coreasset;

import java.util.concurrent.CountDownLatch;

import com.nokia.em.bts.coreasset.scenario.ScenarioCreator;
import com.nokia.em.bts.coreasset.scenario.btstests.ScenarioListener;
import com.nokia.em.bts.rp.master.connection.BTSConnection;
import com.nokia.em.bts.rp.master.connection.BTSConnectionImpl;
import com.nokia.em.bts.rp.master.message.FaultMessage;

/**
 * The README's example: a program resets the base station (here the stand-in) through the core asset
 * and prints what the scenario's listener reported.
 */
public final class CoreAssetExample {

    public static void main(String[] args) throws InterruptedException {
        CoreAssetFactory.startRuntime();
        BTSConnection connection = CoreAssetFactory.createConnection(null);
        ScenarioCreator scenarios = (ScenarioCreator) CoreAssetFactory.createScenario(connection);
        CountDownLatch reported = new CountDownLatch(1);
        // Both callbacks count the latch down, so main returns after either outcome. With no
        // report at all, await blocks forever.
        scenarios.create(new ScenarioListener() {
            public void succeeded() {
                System.out.println("BTS reset succeeded");
                reported.countDown();
            }

            public void failed(int code) {
                System.out.println("BTS reset failed, code " + code);
                reported.countDown();
            }
        }).start();
        // The stand-in base station accepts the reset request.
        ((BTSConnectionImpl) connection).queueReply(new FaultMessage(1, true, 0, ""));
        reported.await();
    }
}
