package com.nokia.em.bts.coreasset.configuration;

import java.util.HashMap;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Map;
import java.util.Vector;

import javax.xml.parsers.DocumentBuilderFactory;

import org.apache.log4j.Logger;
import org.w3c.dom.DOMException;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

import com.nokia.em.bts.rp.master.ConfigurationKey;
import com.nokia.em.bts.rp.master.connection.BtsConnection;
import com.nokia.em.bts.rp.master.tool.XmlLoader;
import com.nokia.em.poseidon.util.FloatUtil;

public abstract class AbstractConfiguration implements ConfigEvent
{

    /**
     * Create Abstract Configuration class object with the provided parameters.
     * 
     * @param source
     *            Configuration Manager
     * @param level
     *            Configuration Level
     * @param priority
     *            Configuration Priority
     */
    public AbstractConfiguration(ConfigurationManager source, int level, int priority)
    {
        logger = Logger.getLogger(getClass());
        listeners = new Vector<ConfigListener>(10);
        this.source = source;
        settings = new Hashtable<String, String>(10);

        if(source != null)
            connection = source.getBTSConnection();
        else
            connection = null;
        this.level = level;
        this.priority = priority;
    }

    @Override
    public final Vector<ConfigListener> getListeners()
    {
        return listeners;
    }

    /**
     * Build root node of the configuration element.
     * 
     * @param document
     *            DOM document.
     * @return a node object that contains all the root information of the
     *         configuration element.
     */
    protected abstract Node buildRoot(Document document);

    /**
     * Build XML document of the configuration element.
     * 
     * @param document
     * @return a Node object that contains all the information of the
     *         configuration element.
     */
    private Node buildNode(Document document)
    {
        Node root = buildRoot(document);

        if (settings.size() <= 0)
        {
            return root;
        }

        if (root == null)
        {
            return root;
        }

        Iterator<String> iterSettings = keys();
        String sName;

        while (iterSettings.hasNext())
        {
            sName = iterSettings.next();
            String strVal = getValue(sName);
            Element elem;

            try
            {
                elem = createValueElement(document, sName, strVal);
                root.appendChild(elem);
            }
            catch (DOMException e)
            {
                logger.debug(messages[5] + sName + messages[6] + strVal, e);
            }
        }

        return root;
    }

    /**
     * Returns a snapshot of the configuration element.
     */
    @Override
    public abstract Object snapshot();

    @Override
    public Iterator<String> keys()
    {
        // return an iterator
        return settings.keySet().iterator();
    }

    @Override
    public String getValue(String key)
    {
        return settings.get(key);
    }

    @Override
    public Map<String, String> toMap()
    {
        return new HashMap<String, String>(settings);
    }

    @Override
    public void setValue(String key, String value)
    {
        if (!isWritable())
        {
            throw new UnsupportedOperationException(messages[0]);
        }
        settings.put(key, value);
        this.notifyChanged();
    }

    @Override
    public void setValueSilently(String key, String value)
    {
        if (!isWritable())
        {
            throw new UnsupportedOperationException(messages[26]);
        }
        settings.put(key, value);
    }

    @Override
    public void setAll(Map<String, String> nmap)
    {
        if (!isWritable())
        {
            throw new UnsupportedOperationException(messages[11]);
        }
        this.replaceSettings(nmap);
        this.notifyChanged();
    }

    @Override
    public void mergeAll(Map<String, String> nmap)
    {
        settings.putAll(nmap);
    }

    @Override
    public boolean isWritable()
    {
        return writable;
    }
    
    
    abstract void apply(ConfigEvent customizedConfig);

    protected void setWritable(boolean writable)
    {
        this.writable = writable;
    }

    /**
     * replace the setting with the new settings provided
     * 
     * @param nsettings
     *            the new setting map
     */
    protected void replaceSettings(Map<String, String> nsettings)
    {
        settings = nsettings;
    }

    @Override
    public String toXmlString()
    {
        Document d = null;
        String str = "";

        try
        {
            d = DocumentBuilderFactory.newInstance().newDocumentBuilder().newDocument();
            Node n = buildNode(d);
            str = XmlLoader.serialize(n);
        }
        catch (Exception e)
        {
            logger.error(messages[10], e);
        }

        return str;
    }

    public final void setRatType(ConfigurationKey ratType)
    {
        if (!isWritable())
        {
            throw new UnsupportedOperationException(messages[8]);
        }
        this.assignRatType(ratType);
    }

    /**
     * reset RAT Type field
     * 
     * @param ratType
     *            rat Type
     */
    protected final void assignRatType(ConfigurationKey ratType)
    {
        this.ratType = ratType;
    }

    @Override
    public final ConfigurationKey getRatType()
    {
        return this.ratType;
    }

    /**
     * set level in the configuration
     * 
     * @param level
     *            configuration level
     */
    protected void setLevel(int level)
    {
        this.level = level;
    }

    /**
     * Use the internal key value to determine the name of the configurations.
     * 
     * @param type
     *            internal key value for the configuration
     * @return the name of the configuration
     */
    protected static String lookupKey(int type)
    {
        switch (type)
        {
            case 3:
                return messages[22];
            case 4:
                return messages[19];
            case 5:
                return messages[15];
            case 10:
                return messages[17];
            case 11:
                return messages[18];
            case 12:
                return messages[14];
            case 13:
                return messages[13];
            case 14:
                return messages[16];
            case 48:
                return messages[20];
            case 78:
                return messages[12];
            default:
                return messages[21];
        }
    }

    public static boolean branchFlag = false;

    /**
     * Create a Element object from given parameters.
     * 
     * @param d
     *            document
     * @param name
     *            name of the element
     * @param value
     *            value of the element
     * @return Element the element created
     */
    protected final Element createValueElement(Document d, String name, Object value)
    {
        Element elem = d.createElement(name);
        if (value instanceof String)
        {
            String sValue = (String) value;

            if (messages[23].equals(sValue))
            {
                return elem;
            }
            else
            {
                Node node = d.createTextNode(sValue);
                elem.appendChild(node);
                return elem;
            }
        }
        else if (value instanceof Integer)
        {
            Integer iValue = (Integer) value;

            if (iValue.intValue() == -1)
            {
                return elem;
            }
            else
            {
                Node node = d.createTextNode(iValue.toString());
                elem.appendChild(node);
                return elem;
            }

        }
        else if (value instanceof Float)
        {
            Float fValue = (Float) value;

            if (FloatUtil.differs(fValue.floatValue(), -1.0))
            {
                Node node = d.createTextNode(fValue.toString());
                elem.appendChild(node);
            }

        }
        else if (value instanceof Long)
        {
            Long lValue = (Long) value;

            if (lValue.longValue() == -1L)
            {
                return elem;
            }
            else
            {
                Node node = d.createTextNode(lValue.toString());
                elem.appendChild(node);
            }

        }
        else
        {
            Node node = d.createTextNode("");
            elem.appendChild(node);
        }
        return elem;
    }

    /**
     * Provide functionality to add a ConfigListener to this event.
     * 
     * @param listener
     *            ConfigListener
     */
    @Override
    public final synchronized void addListener(ConfigListener listener)
    {
        if (listener == null)
        {
            return;
        }

        if (listeners.contains(listener))
        {
            logger.debug(messages[3]);
            return;
        }

        listeners.addElement(listener);
        logger.trace(messages[2] + listeners.size() + messages[1]);
    }

    /**
     * Provide functionality to remove a ConfigListener to this event.
     * 
     * @param listener
     *            ConfigListener
     */
    @Override
    public final synchronized void removeListener(ConfigListener listener)
    {
        if (listener != null)
        {
            listeners.removeElement(listener);
        }
    }

    @Override
    public final int getPriority()
    {
        return priority;
    }

    @Override
    public final void setPriority(int priority)
    {
        this.priority = priority;
    }

    @Override
    public final int getLevel()
    {
        return level;
    }

    @Override
    public final void setLevelChecked(int level)
    {
        if (!isWritable())
        {
            throw new UnsupportedOperationException(messages[24]);
        }
        setLevel(level);
    }

    @Override
    public void clearListeners()
    {
        listeners.clear();
    }

    /**
     * Notification to all listeners that the configuration has been updated.
     */
    @Override
    public final void notifyChanged()
    {
        Vector<ConfigListener> vec;
        int i, size;
        ConfigListener cl;

        synchronized (this)
        {
            vec = getListeners();
            vec = (Vector<ConfigListener>) vec.clone();
        }

        size = vec.size();
        if (size <= 0)
        {
            return;
        }

        for (i = 0; i < size; i++)
        {
            cl = vec.elementAt(i);

            try
            {
                cl.configChanged(this);
            }
            catch (Exception re)
            {
                logger.error(messages[9], re);
            }
        }
    }

    /**
     * Notification to all listeners that the configuration has been refreshed.
     */
    @Override
    public final void notifyRefresh()
    {
        Vector<ConfigListener> vec;
        int i, size;
        ConfigListener cl;

        synchronized (this)
        {
            vec = getListeners();
            vec = (Vector<ConfigListener>) vec.clone();
        }

        size = vec.size();
        if (size <= 0)
        {
            return;
        }

        for (i = 0; i < size; i++)
        {
            cl = vec.elementAt(i);

            try
            {
                cl.configRefreshed();
            }
            catch (Exception re)
            {
                logger.error(messages[7], re);
            }
        }
    }

    /**
     * Notification to all listeners that a range of indices in the
     * configuration has been removed.
     * 
     * @param fromId
     *            the beginning of the range of removed indices
     * @param toId
     *            the end of the range of removed indices
     */
    @Override
    public final void notifyRemovedRange(final int fromId, final int toId)
    {
        Vector<ConfigListener> vec;
        int i, size;
        ConfigListener cl;

        synchronized (this)
        {
            vec = getListeners();
            vec = (Vector<ConfigListener>) vec.clone();
        }

        size = vec.size();
        if (size <= 0)
        {
            return;
        }

        for (i = 0; i < size; i++)
        {
            cl = vec.elementAt(i);

            try
            {
                cl.rangeRemoved(fromId, toId);
            }
            catch (Exception re)
            {
                logger.error(messages[25], re);
            }
        }
    }

    /**
     * Notification to all listeners that a range of indices in the
     * configuration has been changed.
     * 
     * @param fromId
     *            the beginning of the range of changed indices
     * @param toId
     *            the end of the range of changed indices
     */
    @Override
    public final void notifyChangedRange(final int fromId, final int toId)
    {
        Vector<ConfigListener> vec;
        int i, size;
        ConfigListener cl;

        synchronized (this)
        {
            vec = getListeners();
            vec = (Vector<ConfigListener>) vec.clone();
        }

        size = vec.size();
        if (size <= 0)
        {
            return;
        }

        for (i = 0; i < size; i++)
        {
            cl = vec.elementAt(i);

            try
            {
                cl.rangeChanged(fromId, toId);
            }
            catch (Exception re)
            {
                logger.error(messages[4], re);
            }
        }
    }

    /** Whether the configuration may be modified. */
    private boolean writable = false;
    /** the priority of the configuration. */
    private int priority;

    /**
     * The listeners that are listening to the ConfigEvent.
     */
    private final Vector<ConfigListener> listeners;

    /** the connection from which the configuration come from. */
    protected final BtsConnection connection;
    /** The configuration manager. */
    protected final ConfigurationManager source;

    /**
     * The configuration level.
     */
    private int level;
    /**
     * The rat perspective type.
     */
    protected ConfigurationKey ratType;
    /**
     * Contains the configuration settings.
     */
    protected Map<String, String> settings = new HashMap<String, String>();

    protected static final String BASE_NAME;

    public static final String ROOT_NAME;

    public static final String ENTRY_NAME;
    public static final String ITEM_NAME;
    public static final String KEY_NAME;
    public static final String LIST_NAME;
    public static final String NODE_NAME;
    public static final String PATH;
    public static final String SETTING_NAME;
    public static final String TYPE_NAME;
    public static final String VALUE_NAME;

    private Logger logger;
    private static final String[] messages;

    /**
     * Decodes an obfuscated string constant.
     */
    private static String decode(String encoded)
    {
        char[] chars = encoded.toCharArray();
        for (int i = 0; i < chars.length; i++)
        {
            int mask;
            switch (i % 5)
            {
                case 0:
                    mask = 116;
                    break;
                case 1:
                    mask = 79;
                    break;
                case 2:
                    mask = 2;
                    break;
                case 3:
                    mask = 30;
                    break;
                default:
                    mask = 123;
                    break;
            }
            chars[i] = (char) (chars[i] ^ mask);
        }
        return new String(chars).intern();
    }

    static {
        ENTRY_NAME = decode("");
        NODE_NAME = decode("");
        VALUE_NAME = decode("");
        ROOT_NAME = decode("");
        PATH = decode("");
        SETTING_NAME = decode("");
        BASE_NAME = decode("");
        TYPE_NAME = decode("");
        KEY_NAME = decode("");
        LIST_NAME = decode("");
        ITEM_NAME = decode("");

        String[] decoded = new String[27];
        decoded[0] = decode("");
        decoded[1] = decode("");
        decoded[2] = decode("");
        decoded[3] = decode("");
        decoded[4] = decode("");
        decoded[5] = decode("");
        decoded[6] = decode("");
        decoded[7] = decode("");
        decoded[8] = decode("");
        decoded[9] = decode("");
        decoded[10] = decode("");
        decoded[11] = decode("");
        decoded[12] = decode("");
        decoded[13] = decode("");
        decoded[14] = decode("");
        decoded[15] = decode("");
        decoded[16] = decode("");
        decoded[17] = decode("");
        decoded[18] = decode("");
        decoded[19] = decode("");
        decoded[20] = decode("");
        decoded[21] = decode("");
        decoded[22] = decode("");
        decoded[23] = decode("");
        decoded[24] = decode("");
        decoded[25] = decode("");
        decoded[26] = decode("");
        messages = decoded;
    }
}
