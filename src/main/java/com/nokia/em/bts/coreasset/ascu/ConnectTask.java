/*
 * Opens an XML-RPC connection for a BtsControl owner on a background thread, holding the owner's
 * lock for the whole attempt so no other thread changes its fields in the middle. The URL is
 * always rebuilt into owner.name, but a new client is made only when the owner is not already
 * connected. A non-negative cell count from the new client counts as success: a fresh
 * HeartbeatTask replaces any earlier one and every listener gets connected(). A negative count or
 * any exception gives each listener connectFailed with code -1.
 */
package com.nokia.em.bts.coreasset.ascu;

import com.nokia.em.bts.rp.master.tool.BackgroundTask;
import com.nokia.em.poseidon.comm.http.UrlUtil;
import org.apache.xmlrpc.XmlRpcClient;

class ConnectTask extends BackgroundTask
{

    protected Object doInBackground()
        throws Exception
    {
        synchronized (owner)
        {
            owner.name = UrlUtil.createUrl(strings[1], owner.address, Integer.parseInt(owner.port), owner.endpoint);
            if(!owner.connected)
            {
                try
                {
                    // Clearing the client first means that if the constructor throws, owner.client
                    // is left null instead of pointing at the previous client.
                    owner.client = null;
                    owner.client = new XmlRpcClient(owner.name);
                    // The cell-count call is the first real RPC on the new client, so it also
                    // checks that the endpoint answers.
                    int cellcount = owner.getCellCount();
                    if(cellcount >= 0)
                    {
                        owner.connected = true;
                        // The old heartbeat is interrupted before being replaced, so two heartbeat
                        // threads do not run for the same owner.
                        if(owner.heartbeat != null)
                            owner.heartbeat.interrupt();
                        owner.heartbeat = new HeartbeatTask(owner, owner.client, BtsControl.TIMEOUT);
                        owner.heartbeat.start();
                        for(int i = 0; i < owner.listeners.size(); i++)
                            ((ResultListener)owner.listeners.elementAt(i)).connected();
                    }
                    else
                    {
                        for(int i = 0; i < owner.listeners.size(); i++)
                            ((ResultListener)owner.listeners.elementAt(i)).connectFailed(-1, strings[0]);
                    }
                }
                catch(Exception e)
                {
                    owner.log.error(e);
                    for(int i = 0; i < owner.listeners.size(); i++)
                        ((ResultListener)owner.listeners.elementAt(i)).connectFailed(-1, e.toString());
                }
            }
        }
        // The return value carries nothing; outcomes reach callers only through the listeners.
        return null;
    }

    ConnectTask(BtsControl owner)
    {
        this.owner = owner;
    }

    final BtsControl owner;
    private static final String strings[];

    static
    {
        String as[] = {
            "", ""
        };
        // decode the string table
        for(int i = 0; i < as.length; i++)
        {
            // Each character is XORed with a five-character key picked by its position modulo 5,
            // and the result is interned so equal entries share one instance.
            char ac[] = as[i].toCharArray();
            for(int k = 0; k < ac.length; k++)
            {
                char c;
                switch(k % 5)
                {
                case 0:
                    c = 'i';
                    break;

                case 1:
                    c = 'R';
                    break;

                case 2:
                    c = 'd';
                    break;

                case 3:
                    c = 'T';
                    break;

                default:
                    c = '\002';
                    break;
                }
                ac[k] = (char)(ac[k] ^ c);
            }
            as[i] = (new String(ac)).intern();
        }
        strings = as;
    }
}
