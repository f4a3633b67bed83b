/*
 * Read-only view of a sector report Hashtable. The carriers are a Vector of Hashtables stored
 * under one key, and each is wrapped in a new Carrier when requested.
 */
package com.nokia.em.bts.coreasset.ascu;

import java.util.Hashtable;
import java.util.Vector;

/**
 * <p>
 * Sector status as reported by the controller: a structure with the sector's values and its carriers
 * </p>
 * 
 */
public class Sector {
	private Hashtable values;
	private static final String[]s=new String[3];

	public Sector(Hashtable values){
		this.values = values;
	}

	public String getCellGid(){
		return((String) values.get(s[0]));
	}

	public String getSectorId(){
		return((String) values.get(s[1]));
	}

	public int getCarrierCount(){
		Vector carriers = (Vector) values.get(s[2]);
		return(carriers == null ? 0 : carriers.size());
	}

	/**
	 * Unlike getCarrierCount, this does not guard against a missing list, so call it only for i
	 * below getCarrierCount().
	 */
	public Carrier getCarrier(int i){
		return(new Carrier((Hashtable) ((Vector) values.get(s[2])).elementAt(i)));
	}

	static{
		s[0] = "".intern();

		s[1] = "".intern();

		s[2] = "".intern();
	}
}
