package com.nokia.em.bts.coreasset.ascu;

import java.net.URL;
import java.util.Vector;

import org.apache.xmlrpc.AsyncCallback;

/**
 * <p>
 * XML-RPC status result operation callback
 * </p>
 *  
 */
public class TiltStatusCallback implements AsyncCallback {

	/**
	 * Create callback with given parameters
	 * 
	 * @param listeners  results listeners 
	 */
	public TiltStatusCallback(Vector listeners) {
		this.listeners = listeners;
	}

	/**
	 * Notify listeners about operation completion 
	 * 
	 * @param value  operation result
	 * @param url   client URL
	 * @param method remote method
	 */
	public void handleResult(Object value, URL url, String method) {
		String result = (String)value;
		
        //notify listeners about change state and result
		if(successValue.equalsIgnoreCase(result)){
			for (int i = 0; i < listeners.size(); i++) {
				((ResultListener) listeners.elementAt(i)).setStatusDone();
			}
	
		}else{
			for (int i = 0; i < listeners.size(); i++) {
				((ResultListener) listeners.elementAt(i)).setStatusError(-1, result.toString());
			}
		}
	}

	/**
	 * Notify listeners about execution error
	 * 
	 * @param e  excepion instance
	 * @param url  client  URL
	 * @param method  remote method's name
	 */
	public void handleError(Exception e, URL url, String method) {
        //notify listeners about exception
		for(int i = 0; i <listeners.size(); i++){
			((ResultListener)listeners.elementAt(i)).setStatusError(-1,e.toString());
		}
	}
    private Vector listeners = new Vector();
	private static final String successValue =  "".intern();
}
