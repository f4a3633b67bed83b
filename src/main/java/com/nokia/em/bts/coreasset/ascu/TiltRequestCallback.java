package com.nokia.em.bts.coreasset.ascu;

import java.net.URL;
import java.util.Hashtable;
import java.util.Vector;

import org.apache.log4j.Logger;
import org.apache.xmlrpc.AsyncCallback;
import org.apache.xmlrpc.XmlRpcClient;
import org.apache.xmlrpc.XmlRpcException;

/**
 * <p>
 * XML-RPC operation callback
 * </p>
 * 
 */
public class TiltRequestCallback implements AsyncCallback{
	/**
	 * Create callback with given parameters
	 * 
	 * 
	 * @param unitId  identifier of operation sent invocation
	 * @param listeners  status change listeners
	 * @param client  RPC client instance
	 */
	public TiltRequestCallback(String unitId,Vector listeners,XmlRpcClient client){
		this.unitId = unitId;
		this.listeners = listeners;
		this.client = client;
	}

	/**
	 * Notify listeners about result
	 * 
	 * @param result  result
	 * @param url  client  URL
	 * @param method  remote method name
	 */
	public void handleResult(Object result,URL url,String method){
		//Check if return code indicates success
		  int code = Integer.parseInt(result.toString());
		if(code>= 0){
			
			//poll the unit state until a final state is detected or the query fails
			//prepare method parameters
			Vector params  = new Vector();
			params.addElement(unitId);
			
			String state = s[0];
			try {
				//Wait before first check
				Thread.sleep(RETRY_DELAY_MS);
			} catch (Exception e) {
				log.error(s[9],e);
			}
			do{
				if(s[11].equalsIgnoreCase(state))
					break;
				
				try {
					//query current state
					result = client.execute(s[10],params);
					log.debug(new StringBuilder(s[6]).append(result.toString()).toString());
				
					//parse responce
					Hashtable responceTable = findResultMap(result);
				
					
					state = (String) ((Vector) responceTable.get(s[1])).elementAt(0);
  			
					//any state other than the known waiting states is a failure
					if(!s[3].equalsIgnoreCase(state)
							&& !s[4].equalsIgnoreCase(state)
							&& !s[8].equalsIgnoreCase(state)){
						reportFailure(state);
						break;
					}
					
					//unit is ready
					if(s[2].equalsIgnoreCase(state)){
						notifyReady();
						break;
					}
					
				}catch(XmlRpcException xre){
					log.error(new StringBuilder(s[12]).append(Integer.toString(xre.code)).append(s[7]).toString(),xre);
					reportFault(xre);
					break;
				}catch(Exception e){
					log.error(e);
					handleError(e,url,method);
					break;
				}
				
				try {
					//Wait before next check
					Thread.sleep(RETRY_DELAY_MS);
				} catch (Exception e) {
					log.error(s[5],e);
				}
				
			}while(true);
		}else{
			for(int i = 0; i <listeners.size(); i++)
				((ResultListener) listeners.elementAt(i)).setTiltError(-1,(String)result);
		}
	}
	
	/**
	 * Notify listeners about async execution error
	 * 
	 * @param ex  exception
	 * @param url  client  URL
	 * @param method  remote method's name
	 */
	public void handleError(Exception ex,URL url,String method){
		for(int i = 0; i <listeners.size(); i++)
			((ResultListener) listeners.elementAt(i)).setTiltFailed(unitId, s[14],ex.toString());
	}
	
	private String unitId= "";
	private Vector listeners = new Vector();
	private XmlRpcClient client = null;
	
	/**
	 * Find result table by antanna unit 
	 * 
	 * @param result  responce
	 * @return  hashtable contains responce parts
	 */
	private Hashtable findResultMap(Object result){
		Hashtable responceTable = null;
		Vector resultVector =(Vector) result;
		
		//find table where is unit data exists 
		for(int i=0;i<resultVector.size();i++){
			responceTable = (Hashtable) resultVector.elementAt(i);
			
			if (responceTable.containsValue(unitId)){
				break;
			}
		}
		
		return responceTable;
	}
	
	/**
	 * Report about operation failure
	 * 
	 * @param status  operation result
	 */
	private void reportFailure(String status){
		for (int i = 0; i < listeners.size(); i++) {
			((ResultListener) listeners.elementAt(i)).setTiltFailed(unitId, status,s[13]);
		}
	}
	
	/**
	 * Notify listeners that the unit is ready
	 *
	 */
	private void notifyReady(){
		for (int i = 0; i< listeners.size(); i++) {
			((ResultListener) listeners.elementAt(i)).setTiltReady(unitId);
		}
	}
	
	/**
	 * Report about exception
	 * 
	 * @param e  exception instance
	 */
	private void reportFault(XmlRpcException e){
		for (int i = 0; i < listeners.size(); i++) {
			((ResultListener) listeners.get(i)).setTiltError(e.code ,e.toString());
		}
	}
	
	//delay between status checks
	private static final int RETRY_DELAY_MS = 2000;
	private Logger log = Logger.getLogger(getClass());
	private static final String[]s=new String[15];
    static{
		s[0] = "".intern();

		s[1] = "".intern();

		s[2] = "".intern();

		s[3] = "".intern();

		s[4] = "".intern();
	
		s[5] = "".intern();

		s[6] = "".intern();

		s[7] = "".intern();
  
		s[8] = "".intern();

		s[9] = "".intern();

		s[10] = "".intern();

		s[11] = "".intern();

		s[12] = "".intern();

		s[13] = "".intern();

		s[14] = "".intern();
    }
}
