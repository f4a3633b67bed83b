/*
 * Read-only view over one Hashtable of a CarrierList. The string getters return null for a missing
 * key, while the tilt getters unbox their value and so throw NullPointerException when it is
 * absent.
 */
package com.nokia.em.bts.coreasset.ascu;

import java.util.Hashtable;

/**
 * <p>
 * One entry of a {@link CarrierList}
 * </p>
 * The controller gives the tilts in tenths of degree; the getters return degrees.
 */
public class CarrierEntry {
	private Hashtable values;
	private static final String[]s=new String[6];

	CarrierEntry(Hashtable values){
		this.values = values;
	}

	public String getEnbId(){
		return((String) values.get(s[0]));
	}

	public String getAntennaId(){
		return((String) values.get(s[1]));
	}

	public String getAntennaName(){
		return((String) values.get(s[2]));
	}

	public float getMinTilt(){
		// Divides by 10f so the fraction is kept: a stored 35 gives 3.5 and a stored -25 gives
		// -2.5.
		return(((Integer) values.get(s[3])).intValue() / 10f);
	}

	public float getMaxTilt(){
		return(((Integer) values.get(s[4])).intValue() / 10f);
	}

	public String getDistrictId(){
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
