// Stand-in for the antenna-tilt controller device: a plain XML-RPC server on 127.0.0.1 (stubs/).
package com.nokia.em.bts.standin;

import java.io.IOException;
import java.net.InetAddress;
import java.util.ArrayDeque;
import java.util.Deque;
import java.util.List;
import java.util.Vector;
import java.util.concurrent.CopyOnWriteArrayList;

import org.apache.xmlrpc.WebServer;
import org.apache.xmlrpc.XmlRpcHandler;

/**
 * Stand-in antenna-tilt controller: an XML-RPC server on 127.0.0.1 and a free port (xmlrpc's
 * {@link WebServer}, listening from construction) whose "$default" handler takes every call, whatever its
 * method name. It records the parameters of each call ({@link #getCalls()}) and answers with the replies
 * handed in by the caller ({@link #queueReply(Object)}), in order; once none is left the last one is given
 * again (the device keeps its state). A reply that is an Exception is answered as a fault (an
 * XmlRpcException keeps its code). {@link #shutdown()} stops it.
 */
public class AntennaController extends WebServer implements XmlRpcHandler {

    private final Deque<Object> replies = new ArrayDeque<>();
    private final List<Vector<?>> calls = new CopyOnWriteArrayList<>();
    private Object lastReply;

    public AntennaController() throws IOException {
        super(0, InetAddress.getByName("127.0.0.1"));
        addHandler("$default", this);
    }

    public String getAddress() {
        return serverSocket.getInetAddress().getHostAddress();
    }

    public int getPort() {
        return serverSocket.getLocalPort();
    }

    /** The device's next answer: a value XML-RPC can carry, or an Exception for a fault. */
    public synchronized void queueReply(Object reply) {
        replies.add(reply);
    }

    /** The parameters of the calls received so far, in order. */
    public List<Vector<?>> getCalls() {
        return calls;
    }

    @Override
    public synchronized Object execute(String method, Vector params) throws Exception {
        calls.add(new Vector<Object>(params));
        if (!replies.isEmpty()) {
            lastReply = replies.poll();
        }
        if (lastReply == null) {
            throw new IllegalStateException("no reply given to the stand-in controller");
        }
        if (lastReply instanceof Exception) {
            throw (Exception) lastReply;
        }
        return lastReply;
    }
}
