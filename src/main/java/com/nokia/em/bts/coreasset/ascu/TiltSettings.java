package com.nokia.em.bts.coreasset.ascu;

import java.util.Hashtable;

/**
 * <p>
 * Container class to exchange data with other classs of Tilt server
 * </p>
 * 
 */

public class TiltSettings {
    protected TiltSettings(Hashtable i) {
        name = (String) i.get(s[3]);
        address = (String) i.get(s[1]);
        version = (String) i.get(s[2]);
        model = (String) i.get(s[4]);
        description = (String) i.get(s[0]);
        state = (String) i.get(s[5]);
    }
    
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
    
    public void setName(String i){
         name=i;
    }
    
    public void setAddress(String i){
        address=i;
    }
    
    public void setVersion(String i){
        version=i;
    }
    
    public void setModel(String i){
        model=i;
    }
    
    public void setDescription(String i){
        description=i;
    }
    
    public void setState(String i){
        state=i;
    }
    
    private String name = "";
    private String address = "";
    private String version = "";
    private String model = "";
    private String description = "";
    private String state = "";
    
    private static final String[]s=new String[6];
    static{
		s[0] = "".intern();

		s[1] = "".intern();

		s[2] = "".intern();

		s[3] = "".intern();

		s[4] = "".intern();

		s[5] = "".intern();
    }
    
}
