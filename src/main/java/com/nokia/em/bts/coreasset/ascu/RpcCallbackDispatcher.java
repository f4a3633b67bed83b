/*
 * Receives the outcome of an asynchronous XML-RPC call and turns it into ResultListener events for
 * one target. If the returned string matches a fixed table entry, the dispatcher starts polling:
 * it waits retryDelayMs, then repeatedly calls a status method through the handler, picks its
 * target's hashtable out of the reply and reads the status from the first element of one of its
 * vectors. Polling ends on a status outside four in-progress entries (statusChanged), on a done
 * status (finished), on an XmlRpcException (resultFailed with the fault code) or on any other
 * exception (handleError). Any other initial result goes to every listener as resultFailed with
 * code -1.
 */
package com.nokia.em.bts.coreasset.ascu;

import java.net.URL;
import java.util.Hashtable;
import java.util.List;
import java.util.Vector;

import org.apache.log4j.Logger;
import org.apache.xmlrpc.AsyncCallback;
import org.apache.xmlrpc.XmlRpcException;
import org.apache.xmlrpc.XmlRpcHandler;

public class RpcCallbackDispatcher implements AsyncCallback
{

    public void handleResult(Object res, URL url, String method)
    {
        // Status starts from a table entry so the loop test has a defined value before the first
        // poll.
        String status = strings[13];
        String result = (String)res;
        if(strings[14].equalsIgnoreCase(result))
        {
            Vector args = new Vector();
            args.addElement(target);
            try
            {
                // The first wait gives the remote side time before the first poll; an interrupt is
                // only logged and polling goes ahead.
                Thread.sleep(retryDelayMs);
            }
            catch(Exception e)
            {
                log.error(e);
            }
            // poll the status of the target until it reaches a final state or the poll fails
            while(!strings[2].equalsIgnoreCase(status))
            {
                try
                {
                    // The same one-element args vector holding the target is reused for every
                    // poll.
                    Object rpcres = handler.execute(strings[15], args);
                    log.debug((new StringBuilder(strings[9])).append(rpcres.toString()).toString());
                    Hashtable table = findResultTable(rpcres);
                    // Assumes the chosen table has a Vector under this key whose first element is
                    // a String; a missing key or an empty vector throws and ends in the generic
                    // catch, so handleError reports it.
                    status = (String)((Vector)table.get(strings[12])).elementAt(0);
                    // Any status outside this in-progress set ends the poll: listeners get it
                    // through statusChanged.
                    if(!strings[6].equalsIgnoreCase(status) && !strings[7].equalsIgnoreCase(status)
                            && !strings[8].equalsIgnoreCase(status) && !strings[5].equalsIgnoreCase(status))
                    {
                        notifyStatus(status);
                        return;
                    }
                    // Reached only when the status matched one of the four in-progress entries, so
                    // this ends the poll only if the done entry is among them.
                    if(strings[11].equalsIgnoreCase(status))
                    {
                        notifyDone();
                        return;
                    }
                }
                catch(XmlRpcException e)
                {
                    // The server's fault code is logged here and passed on to listeners as the
                    // resultFailed code.
                    log.error((new StringBuilder(strings[4])).append(Integer.toString(e.code)).append(strings[3]).toString(), e);
                    notifyFault(e);
                    return;
                }
                catch(Exception e)
                {
                    log.error(e);
                    // Exceptions other than RPC faults, such as a bad cast or a missing key, are
                    // reported as a status change through handleError.
                    handleError(e, url, method);
                    return;
                }
                try
                {
                    // With retryDelayMs at 2000 the target is polled about every two seconds, with
                    // no limit on the number of polls.
                    Thread.sleep(retryDelayMs);
                }
                catch(Exception e)
                {
                    log.error(strings[10], e);
                }
            }
            return;
        }
        // The whole result string becomes the failure message, with code -1, for each listener in
        // order.
        int i = 0;
        do
        {
            if(i >= listeners.size())
                return;
            ((ResultListener)listeners.get(i)).resultFailed(-1, (String)res);
            i++;
        } while(true);
    }

    /**
     * Also called by the poll loop for non-RPC exceptions; each listener gets statusChanged for
     * the target with a fixed table state and the exception text.
     */
    public void handleError(Exception error, URL url, String method)
    {
        int i = 0;
        do
        {
            if(i >= listeners.size())
                return;
            ((ResultListener)listeners.get(i)).statusChanged(target, strings[0], error.toString());
            i++;
        } while(true);
    }

    /**
     * Fields are set to defaults and then overwritten by the arguments, so a null argument is
     * stored as null, not as the default.
     */
    public RpcCallbackDispatcher(String target, List listeners, XmlRpcHandler handler)
    {
        this.target = "";
        this.listeners = new Vector();
        this.handler = null;
        log = Logger.getLogger(getClass());
        this.target = target;
        this.listeners = listeners;
        this.handler = handler;
    }

    // returns the first table that contains the target, or the last one if none does
    private Hashtable findResultTable(Object object)
    {
        // Returns null for an empty list. Example: for tables [A, B, C] where only B holds the
        // target, stop is set at B and the next check returns B, so C is never read.
        Hashtable result = null;
        Vector list = (Vector)object;
        boolean stop = false;
        int i = 0;
        do
        {
            if(i >= list.size() || stop)
                return result;
            result = (Hashtable)list.elementAt(i);
            if(result.containsValue(target))
                stop = true;
            i++;
        } while(true);
    }

    private void notifyStatus(String state)
    {
        int i = 0;
        do
        {
            if(i >= listeners.size())
                return;
            ((ResultListener)listeners.get(i)).statusChanged(target, state, strings[1]);
            i++;
        } while(true);
    }

    private void notifyDone()
    {
        int i = 0;
        do
        {
            if(i >= listeners.size())
                return;
            ((ResultListener)listeners.get(i)).finished(target);
            i++;
        } while(true);
    }

    private void notifyFault(XmlRpcException e)
    {
        int i = 0;
        do
        {
            if(i >= listeners.size())
                return;
            ((ResultListener)listeners.get(i)).resultFailed(e.code, e.toString());
            i++;
        } while(true);
    }

    private String target;
    private List listeners;
    private XmlRpcHandler handler;
    private static final int retryDelayMs = 2000;
    private Logger log;
    private static final String strings[];

    static
    {
        String as[] = {
            "", "", "", "", "", "", "", "",
            "", "", "", "", "", "", "", ""
        };
        // decode the string table
        for(int i = 0; i < as.length; i++)
        {
            char ac[] = as[i].toCharArray();
            for(int k = 0; k < ac.length; k++)
            {
                char c;
                switch(k % 5)
                {
                case 0:
                    c = 'e';
                    break;

                case 1:
                    c = 'b';
                    break;

                case 2:
                    c = '\021';
                    break;

                case 3:
                    c = 'c';
                    break;

                default:
                    c = '\r';
                    break;
                }
                ac[k] = (char)(ac[k] ^ c);
            }
            as[i] = (new String(ac)).intern();
        }
        strings = as;
    }
}
