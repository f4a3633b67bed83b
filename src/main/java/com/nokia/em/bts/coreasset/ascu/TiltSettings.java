/*
 * Carries the settings of one Tilt server unit as strings. The protected constructor fills all
 * eleven fields from a Hashtable, reading each under its own key from the static array s. The
 * public no-argument constructor leaves every field as the empty string. Getters exist for all
 * eleven fields, but setters only for name, address, version, model, description and state, so
 * vendor, the tilt values and the delays can only come from the table.
 */
package com.nokia.em.bts.coreasset.ascu;

import java.util.Hashtable;

/**
 * <p>
 * Container class to exchange data with other classs of Tilt server
 * </p>
 * 
 */

public class TiltSettings {
    protected TiltSettings(Hashtable data) {
        // Keys are read from s in a different order from the field list. A missing key sets its
        // field to null, replacing the empty-string default, and a value that is not a String
        // throws ClassCastException.
        name = (String) data.get(s[3]);
        address = (String) data.get(s[1]);
        version = (String) data.get(s[2]);
        model = (String) data.get(s[4]);
        description = (String) data.get(s[0]);
        state = (String) data.get(s[5]);
        vendor = (String) data.get(s[6]);
        mechanicalTilt = (String) data.get(s[7]);
        tiltRange = (String) data.get(s[8]);
        synthDelay = (String) data.get(s[9]);
        delay = (String) data.get(s[10]);
    }
    
    /**
     * Keeps the empty-string defaults, so getters return no null unless a setter is given one.
     */
    public TiltSettings (){
        
    }
    
    public String getName(){
        return(name);
    }
    
    public String getAddress(){
        return(address);
    }
    
    public String getVersion(){
        return(version);
    }
    
    public String getModel(){
        return(model);
    }
    
    public String getDescription(){
        return(description);
    }
    
    public String getState(){
        return(state);
    }
    
    public String getVendor(){
        return(vendor);
    }
    
    public String getMechanicalTilt(){
        return(mechanicalTilt);
    }
    
    public String getTiltRange(){
        return(tiltRange);
    }
    
    public String getSynthDelay(){
        return(synthDelay);
    }
    
    public String getDelay(){
        return(delay);
    }
    
    public void setName(String name){
         this.name=name;
    }
    
    public void setAddress(String address){
        this.address=address;
    }
    
    public void setVersion(String version){
        this.version=version;
    }
    
    public void setModel(String model){
        this.model=model;
    }
    
    public void setDescription(String description){
        this.description=description;
    }
    
    public void setState(String state){
        this.state=state;
    }
    
    /**
     * These defaults survive only with the no-argument constructor; the table constructor
     * overwrites all eleven.
     */
    private String name = "";
    private String address = "";
    private String version = "";
    private String model = "";
    private String description = "";
    private String state = "";
    private String vendor = "";
    private String mechanicalTilt = "";
    private String tiltRange = "";
    private String synthDelay = "";
    private String delay = "";
    
    /**
     * Keys for the table constructor, indexed 0 to 10 and filled by the static block below when
     * the class is initialised.
     */
    private static final String[]s=new String[11];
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
    }
    
}
