// Stand-in for the base-station framework's BTSConnectionImpl: an in-memory connection to a plain stand-in base station (stubs/).
package com.nokia.em.bts.rp.master.connection;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Deque;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CopyOnWriteArraySet;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;

import com.nokia.em.bts.rp.master.filetransfer.FileTransferFactory;
import com.nokia.em.bts.rp.master.message.BtsMessage;
import com.nokia.em.bts.rp.master.time.TimeZoneChangeListener;

/**
 * In-memory connection to a stand-in base station. Sent messages are recorded ({@link #getSentMessages()});
 * the device's replies are handed in with {@link #queueReply(BtsMessage)} and returned by the receives in the
 * order they were queued, whatever the scenario id; unsolicited messages are handed in with
 * {@link #notifyListeners(BtsMessage)}. The connection counts as connected once started.
 */
public class BTSConnectionImpl implements BTSConnection {

    /** Queued in place of a reply: the device stays silent once. */
    private static final Object SILENT = new Object();

    private final AtomicInteger lastScenarioId = new AtomicInteger();
    private final AtomicBoolean started = new AtomicBoolean();
    /** Queued replies and the interrupted or deleted scenarios; guarded by this. */
    private final Deque<Object> replies = new ArrayDeque<Object>();
    private final Set<Integer> closedScenarios = new HashSet<Integer>();
    private final List<BtsMessage> sentMessages = new CopyOnWriteArrayList<BtsMessage>();
    private final Set<NotificationListener> notificationListeners = new CopyOnWriteArraySet<NotificationListener>();
    private final Set<BtsScenarioBase> connectionInfoListeners = new CopyOnWriteArraySet<BtsScenarioBase>();
    private final List<MessageParser> messageParsers = new CopyOnWriteArrayList<MessageParser>();
    private final FileTransferFactory fileTransferFactory = new FileTransferFactory();
    private volatile int btsId;

    /**
     * @param timeZoneListener told of time-zone changes of the base station (none occur on the stand-in)
     * @param connectionOverBtsLocalInterface whether the link goes over the local interface (one link on the stand-in)
     */
    public BTSConnectionImpl(TimeZoneChangeListener timeZoneListener, boolean connectionOverBtsLocalInterface) {
    }

    /** Time-zone changes do not occur on the stand-in. */
    public void addTimeZoneChangeListener(TimeZoneChangeListener listener) {
    }

    public void addMessageFactory(MessageParser parser) {
        messageParsers.add(parser);
    }

    /** Establishes the connection once and refreshes the registered scenarios. */
    public void start() {
        if (started.compareAndSet(false, true)) {
            for (BtsScenarioBase scenario : connectionInfoListeners) {
                scenario.refresh();
            }
        }
    }

    public int createScenario() {
        return lastScenarioId.incrementAndGet();
    }

    public boolean sendToBTS(BtsMessage message) {
        sentMessages.add(message);
        return true;
    }

    /** @return the messages sent so far, oldest first */
    public List<BtsMessage> getSentMessages() {
        return new ArrayList<BtsMessage>(sentMessages);
    }

    /** Hands in the device's next reply; null: the device stays silent once (the next receive returns null). */
    public synchronized void queueReply(BtsMessage reply) {
        replies.add(reply == null ? SILENT : reply);
        notifyAll();
    }

    /** Hands an unsolicited message of the device to the subscribed listeners. */
    public void notifyListeners(BtsMessage message) {
        for (NotificationListener listener : notificationListeners) {
            listener.btsNotificationReceived(message);
        }
    }

    public BtsMessage receiveFromBTS(int scenarioId) {
        return receiveFromBTS(scenarioId, Long.MAX_VALUE);
    }

    public synchronized BtsMessage receiveFromBTS(int scenarioId, long timeoutMs) {
        long left = TimeUnit.MILLISECONDS.toNanos(timeoutMs);
        try {
            while (replies.isEmpty() && !closedScenarios.contains(scenarioId)) {
                if (left <= 0) {
                    return null;
                }
                long begin = System.nanoTime();
                TimeUnit.NANOSECONDS.timedWait(this, left);
                left -= System.nanoTime() - begin;
            }
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
            return null;
        }
        if (closedScenarios.contains(scenarioId)) {
            return null;
        }
        Object reply = replies.poll();
        return reply == SILENT ? null : (BtsMessage) reply;
    }

    public synchronized void deleteScenario(int scenarioId) {
        closedScenarios.add(scenarioId);
        notifyAll();
    }

    public synchronized void interruptScenario(int scenarioId) {
        closedScenarios.add(scenarioId);
        notifyAll();
    }

    /** Drops the queued replies that carry the scenario's id. */
    public synchronized void clearPreviousResponse(int scenarioId) {
        for (Iterator<Object> it = replies.iterator(); it.hasNext();) {
            Object reply = it.next();
            if (reply != SILENT && ((BtsMessage) reply).getScenarioId() == scenarioId) {
                it.remove();
            }
        }
    }

    public void subscribeNotification(NotificationListener listener) {
        notificationListeners.add(listener);
    }

    public void unsubscribeNotification(NotificationListener listener) {
        notificationListeners.remove(listener);
    }

    public void addConnectionInfoListener(BtsScenarioBase scenario) {
        connectionInfoListeners.add(scenario);
    }

    public void removeConnectionInfoListener(BtsScenarioBase scenario) {
        connectionInfoListeners.remove(scenario);
    }

    public boolean isBTSConnected() {
        return started.get();
    }

    public String getLocalIPAddress() {
        return "127.0.0.1";
    }

    public int getBTSId() {
        return btsId;
    }

    public void setBTSId(int btsId) {
        this.btsId = btsId;
    }

    public FileTransferFactory getFileTransferFactory() {
        return fileTransferFactory;
    }
}
