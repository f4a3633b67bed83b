/*
 * Models one configuration unit, identified by an integer index and a name. It holds child ports
 * and links, plus two sorted sets of active and inactive ids. Adding or removing a port or link
 * fires a change notification inherited from AbstractConfiguration. Every port and link operation
 * needs the unit to be writable and throws UnsupportedOperationException otherwise. Units compare
 * and hash by index alone and serialize to a DOM element carrying index and name. A unit can be
 * copied into a new writable unit that keeps the settings and id sets but starts with empty port
 * and link lists.
 */
package com.nokia.em.bts.coreasset.configuration;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;

import org.apache.log4j.Logger;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

public class ConfigUnit extends AbstractConfiguration implements ConfigNode
{
  private int unitIndex;
  protected static final String unitKey;
  private String name;
  private Logger logger;
  /**
   * Every constructor builds these as TreeSets, so iteration runs in ascending id order and an id
   * is held at most once.
   */
  private Set<Integer> activeIds;
  private Set<Integer> inactiveIds;
  private List<Port> ports;
  private List<CoreAssetConfigurationView> links;
  protected static final String unitLabel;

  protected final void apply(ConfigEvent event){}
  /**
   * Both remove methods report whether the id was present, so they return false for an unknown id,
   * while the add methods silently ignore an id already held.
   */
  protected boolean removeInactiveId(Integer id)
  {
    return inactiveIds.remove(id);
  }
  protected boolean removeActiveId(Integer id)
   {
     return activeIds.remove(id);
   }
   protected void addInactiveId(Integer id)
   {
     inactiveIds.add(id);
   }
   protected void addActiveId(Integer id)
   {
     activeIds.add(id);
   }
   public int getUnitIndex(){ return unitIndex;}
   protected final void setUnitIndex(int index){ unitIndex=index;}
   protected final void setName(String name)
   {
     this.name=name;
   }
   public final String getName()
   {
     return name;
   }
   /**
    * Builds one element with two children, the index value first and the name second; the int
    * index is boxed so it goes through the same value-element helper as the name.
    */
   protected final Node buildRoot(Document document)
   {
     Element element=document.createElement(strings[6]);
     element.appendChild(createValueElement(document,strings[8],Integer.valueOf(getUnitIndex())));
     element.appendChild(createValueElement(document,strings[7],getName()));
     return element;
   }
   public Set<Integer> getInactiveIds()
    {
      return inactiveIds;
    }

    public Set<Integer> getActiveIds()
    {
      return activeIds;
    }

  /**
   * Passes the same three superclass arguments as the copy constructor, which fills the third from
   * getPriority().
   */
  public ConfigUnit(int index,String unitName)
   {
     super(null,-1,78);
       // The table default name and the -1 index are replaced straight away by the setters below.
       name=strings[20];
       unitIndex=-1;
       setUnitIndex(index); setName(unitName);
       // Writable is set here so that the port and link methods, which all throw otherwise, work
       // on a fresh unit.
       setWritable(true);
       logger=Logger.getLogger(getClass());
       links=new ArrayList();
       ports=new ArrayList();
       activeIds=new TreeSet();
       inactiveIds=new TreeSet();
   }

  /**
   * Keeps the table default name and does not mark the unit writable; it sets up only the id sets
   * and the logger.
   */
  public ConfigUnit(int index)
  {
    super(null,-1,78);
    name=strings[12];
    unitIndex=-1;
    setUnitIndex(index);
    activeIds=new TreeSet();
    inactiveIds=new TreeSet();
    logger=Logger.getLogger(getClass());
  }
  private ConfigUnit(ConfigUnit source)
   {
     super(null,-1,source.getPriority());
     name=strings[5];
     unitIndex=-1;
     setUnitIndex(source.getUnitIndex());
     setName(source.getName());
     // Settings are taken over through the source's toMap() view and installed with
     // replaceSettings.
     replaceSettings(source.toMap());
     setWritable(true);
     logger=Logger.getLogger(getClass());
     links=new ArrayList();
     ports=new ArrayList();
     // New TreeSets are built so that later id changes on either unit do not reach the other.
     activeIds=new TreeSet(source.getActiveIds());
     inactiveIds=new TreeSet(source.getInactiveIds());
   }
  /**
   * Only a non-writable unit may be copied; the copy is writable, so it cannot be copied in turn
   * while it stays writable.
   */
  public ConfigNode copyUnit()
   {
     if(isWritable())
       throw new UnsupportedOperationException(strings[1]);
     return new ConfigUnit(this);
   }
  public void addPort(Port port)
  {
    if(!isWritable())
      throw new UnsupportedOperationException(strings[23]);
    ports.add(port);
    notifyChangedRange(port.getId(),10);
  }
  public void removePort(Port port)
  {
    if(!isWritable())
      throw new UnsupportedOperationException(strings[2]);
    // A null port, which is what findPortById returns for an unknown id, is skipped without a
    // notification.
    if(port!=null)
    {
      ports.remove(port);
      notifyChanged();
    }
  }
  public void removePortById(int id)
  {
    if(!isWritable())
      throw new UnsupportedOperationException(strings[18]);
    removePort(findPortById(id));
  }
  public Port findPortById(int id)
  {
    if(!isWritable())
      throw new UnsupportedOperationException(strings[9]);
    for(int j=0;j<ports.size();j++)
    {
      if(ports.get(j).getId()==id)
        return ports.get(j);
    }
    return null;
  }
  public Port findPortByName(String portName)
  {
    if(!isWritable())
      throw new UnsupportedOperationException(strings[0]);
    for(int i=0;i<ports.size();i++)
    {
      // Both names are trimmed and compared case-insensitively, so a port named " Eth0 " is found
      // by "eth0"; the first match in list order wins.
      if(ports.get(i).getName().trim().equalsIgnoreCase(portName.trim()))
        return ports.get(i);
    }
    return null;
  }
  public List<Port> getPorts()
  {
    if(!isWritable())
      throw new UnsupportedOperationException(strings[11]);
    return ports;
  }
  public void addLink(CoreAssetConfigurationView link)
  {
    if(!isWritable())
      throw new UnsupportedOperationException(strings[21]);
    // A null link is logged as an error instead of thrown, and no notification is fired.
    if(link!=null)
    {
      links.add(link);
      notifyChangedRange(link.getId(),5);
    }
    else
      logger.error(strings[22]);
  }
  public void removeLink(CoreAssetConfigurationView link)
  {
    if(!isWritable())
      throw new UnsupportedOperationException(strings[14]);
    // removeLinkById reaches this branch with null when no link has the id, so an unknown id is
    // only logged.
    if(link!=null){ links.remove(link);
                 notifyChanged(); }
    else
      logger.error(strings[15]);
  }
  public void removeLinkById(int id)
  {
    if(!isWritable())
      throw new UnsupportedOperationException(strings[4]);
    removeLink(findLinkById(id));
  }
  public CoreAssetConfigurationView findLinkById(int id)
  {
    if(!isWritable())
      throw new UnsupportedOperationException(strings[3]);
    for(int j=0;j<links.size();j++)
    {
      if(links.get(j).getId()==id)
        return links.get(j);
    }
    return null;
  }
  public CoreAssetConfigurationView lookupLinkById(int id)
   {
     if(!isWritable())
       throw new UnsupportedOperationException(strings[10]);
     for(int j=0;j<links.size();j++)
     {
       if(links.get(j).getId()==id)
         return links.get(j);
     }
     return null;
   }
   public List<CoreAssetConfigurationView> getLinks()
   {
     if(!isWritable())
       throw new UnsupportedOperationException(strings[19]);
     return links;
   }
  /**
   * Empties both lists at once without firing a change notification, unlike the single remove
   * methods.
   */
  public void clearChildren()
  {
      if(!isWritable())
        throw new UnsupportedOperationException(strings[13]);
      ports.clear();
      links.clear();
  }
  public String toString()
  {
    StringBuilder stringbuilder=new StringBuilder(strings[16]);
    stringbuilder.append(getLevel());
    stringbuilder.append(strings[17]);
    stringbuilder.append(name);
    stringbuilder.append("");
    return stringbuilder.toString();
  }

  /**
   * Identity rests on the unit index alone, so units with the same index but different names are
   * equal and share a hash code, which keeps hashCode consistent with equals; subclass instances
   * also pass the instanceof check.
   */
  public int hashCode()
  { return getUnitIndex();
  }
  public boolean equals(Object obj)
  {
    if(!(obj instanceof ConfigUnit))
      return false;
    if(((ConfigUnit)obj).getUnitIndex()!=getUnitIndex())
      return false;
    else
      return true;
  }

    /**
     * Delegates to copyUnit, so the same writability rule applies.
     */
    public Object snapshot()
    {
      return copyUnit();
    }

    /**
     * Texts looked up by index for exception messages, log output, DOM element names and default
     * names, filled once when the class loads.
     */
    private static final String strings[];
    static
     {
       unitKey=decode("");
       unitLabel=decode("");
       String as[]=new String[24];
       as[0]=decode("");
       as[1]=decode("");
       as[2]=decode("");
       as[3]=decode("");
       as[4]=decode("");
       as[5]=decode("");
       as[6]=decode("");
       as[7]=decode("");
       as[8]=decode("");
       as[9]=decode("");
       as[10]=decode("");
       as[11]=decode("");
       as[12]=decode("");
       as[13]=decode("");
       as[14]=decode("");
       as[15]=decode("");
       as[16]=decode("");
       as[17]=decode("");
       as[18]=decode("");
       as[19]=decode("");
       as[20]=decode("");
       as[21]=decode("");
       as[22]=decode("");
       as[23]=decode("");
       strings=as;
     }

    // XOR-decodes an obfuscated string literal
    private static String decode(String s)
     {
       // Each character is XORed with one of five key values chosen by its position modulo 5, and
       // the result is interned so equal texts share one String instance.
       char ac[]=s.toCharArray();
       for(int k=0;k<ac.length;k++)
       {
         int key;
         switch(k%5)
         { case 0: key=110; break;
           case 1: key=83; break;
           case 2: key=44; break;
           case 3: key=25; break;
           default: key=85; break;
         }
         ac[k]=(char)(ac[k]^key);
       }
       return new String(ac).intern();
     }
}
