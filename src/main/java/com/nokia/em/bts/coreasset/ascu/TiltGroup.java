/*
 * Holds a group of TiltUnit objects built from Hashtable records. The constructor reads the
 * group's name, kind, region and label from one table, using keys held in the static array s, then
 * wraps each table in unitData as a TiltUnit. Units can be read back by index or added later.
 * equals and hashCode compare all five fields, so adding a unit changes both results.
 */
package com.nokia.em.bts.coreasset.ascu;

import java.util.Hashtable;
import java.util.Vector;

/**
 * <p>
 * Container for antenna servers list group. 
 * </p>
 * 
 */
@SuppressWarnings("unchecked")
public class TiltGroup {
	private Vector units = new Vector();
	private String name = "";
	private String kind = "";
	private String region = "";
	private String label = "";
	/**
	 * Lookup keys for the constructor's table, filled by the static block at the end when the
	 * class is initialised, before any constructor can use them.
	 */
	private static final String[]s=new String[4];
	
	public TiltGroup(Hashtable data,Vector unitData){
    	// A key absent from data leaves the field null rather than the empty default, and a value
    	// that is not a String throws ClassCastException.
    	name = (String) data.get(s[0]);
    	kind = (String) data.get(s[3]);
    	region = (String) data.get(s[2]);
    	label = (String) data.get(s[1]);
    	
    	// Each element must be a Hashtable or the cast throws; an empty unitData gives a group
    	// with no units.
    	for (int index = 0; index<unitData.size();index++){
    		this.units.add(new TiltUnit((Hashtable) unitData.elementAt(index)));
    	}
    }
    
    public Vector getUnits(){
    	// Returns the internal vector itself, so changes made through it change this group's
    	// equality and hash.
    	return(units);
    }
    
    public TiltUnit getUnit(int i){
    	// Only the upper bound is checked: an i equal to or above the size gives null, but a
    	// negative i makes elementAt throw.
    	if(i<this.units.size())
    		return((TiltUnit) this.units.elementAt(i));
    	else
    		return(null);
    }
    
    public int getUnitCount(){
    	return(units.size());
    }
    
    public void addUnit(TiltUnit unit){
    	this.units.addElement(unit);
    }
    
    public String getName(){
    	return(name);
    }
    
    public String getKind(){
    	return(kind);
    }
    
    public String getRegion(){
    	return(region);
    }

    public String getLabel(){
    	return(label);
    }
    
    public boolean equals(Object o) {
    	if (this == o) return true;
		if (!(o instanceof TiltGroup)) return false;
		
		final TiltGroup tiltGroup = (TiltGroup)o;
		
		if (units != null ? !units.equals(tiltGroup.units) : tiltGroup.units != null) return false;
		if (name != null ? !name.equals(tiltGroup.name) : tiltGroup.name != null) return false;
		if (region != null ? !region.equals(tiltGroup.region) : tiltGroup.region != null) return false;
		if (kind != null ? !kind.equals(tiltGroup.kind) : tiltGroup.kind != null) return false;
		if (label != null ? !label.equals(tiltGroup.label) : tiltGroup.label != null) return false;
		
		return true;
    }

    public int hashCode() {
    	int result;
    	// Combines the same five fields that equals compares, in a fixed order with multiplier 29,
    	// so equal groups hash alike; null fields count as 0.
    	result = (units != null ? units.hashCode() : 0);
    	result = 29*result + (name != null ? name.hashCode() : 0);
    	result = 29*result + (kind != null ? kind.hashCode() : 0);
    	result = 29*result + (region != null ? region.hashCode() : 0);
    	result = 29*result + (label != null ? label.hashCode() : 0);
    	
    	return result;
    }
    
    static{
		s[0] = "".intern();

		s[1] = "".intern();

		s[2] = "".intern();

		s[3] = "".intern();
    }
}
