/*
 * Read-only view over one Hashtable from a sector report. Each getter looks up its fixed key and
 * casts the value, so a missing key gives null and a value of another type throws
 * ClassCastException.
 */
package com.nokia.em.bts.coreasset.ascu;

import java.util.Hashtable;

/**
 * <p>
 * One carrier of a {@link Sector}, as the controller reports it (tilts in tenths of degree)
 * </p>
 * 
 */
public class Carrier {
	private Hashtable values;
	private static final String[]s=new String[6];

	Carrier(Hashtable values){
		this.values = values;
	}

	public String getCarrierId(){
		return((String) values.get(s[0]));
	}

	public String getCellDescriptorId(){
		return((String) values.get(s[1]));
	}

	/**
	 * Returns raw tenths of a degree, unlike CarrierEntry: a stored 35 means 3.5 degrees.
	 */
	public Integer getMinTilt(){
		return((Integer) values.get(s[2]));
	}

	public Integer getMaxTilt(){
		return((Integer) values.get(s[3]));
	}

	public String getDistrictId(){
		return((String) values.get(s[4]));
	}

	public String getStatusId(){
		return((String) values.get(s[5]));
	}

	static{
		s[0] = "".intern();

		s[1] = "".intern();

		s[2] = "".intern();

		s[3] = "".intern();

		s[4] = "".intern();

		s[5] = "".intern();
	}
}
