/*
 * Value wrapper whose equality and hash come from the wrapped Hashtable, so two units with equal
 * entries are equal. A null table makes both methods throw NullPointerException.
 */
package com.nokia.em.bts.coreasset.ascu;

import java.util.Hashtable;

/**
 * <p>
 * One unit of a {@link TiltGroup}: the structure the controller reports for it
 * </p>
 * 
 */
public class TiltUnit {
	private Hashtable values;

	public TiltUnit(Hashtable values){
		this.values = values;
	}

	public boolean equals(Object o) {
		return (o instanceof TiltUnit) && values.equals(((TiltUnit)o).values);
	}

	public int hashCode() {
		return values.hashCode();
	}
}
