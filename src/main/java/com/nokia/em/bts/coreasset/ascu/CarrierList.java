/*
 * Wraps the controller's Vector of carrier Hashtables. get(i) builds a new CarrierEntry over
 * element i on each call, so i must lie in 0 to size()-1, or elementAt throws.
 */
package com.nokia.em.bts.coreasset.ascu;

import java.util.Hashtable;
import java.util.Vector;

/**
 * <p>
 * The carriers (antenna lines) of the controller's configuration, one structure each
 * </p>
 * 
 */
public class CarrierList {
	private Vector carriers;

	public CarrierList(Vector carriers){
		this.carriers = carriers;
	}

	public int size(){
		return(carriers.size());
	}

	public CarrierEntry get(int i){
		return(new CarrierEntry((Hashtable) carriers.elementAt(i)));
	}
}
