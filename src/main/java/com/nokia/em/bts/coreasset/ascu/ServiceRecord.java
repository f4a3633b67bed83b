/*
 * Holds the properties of one cell (name, type, label, description, width, height, weight, value,
 * url, path and an items vector) and exposes them through the Cell getters, with protected setters
 * for the same package and subclasses. toTable flattens part of the record into a Hashtable under
 * fixed table keys, scaling width and height by ten to whole numbers. Listeners are only added and
 * removed here; no setter notifies them. Equality and hashCode use the seven string fields and
 * ignore sizes, weight, items and listeners.
 */
package com.nokia.em.bts.coreasset.ascu;

import java.util.Hashtable;
import java.util.Vector;

public class ServiceRecord
    implements Cell
{

    /**
     * Every field starts non-null, with zero sizes and fresh vectors, so getters return no null
     * until a setter stores one.
     */
    public ServiceRecord() {
        this.name = "";
        this.type = "";
        this.label = "";
        this.description = "";
        this.width = 0.0F;
        this.height = 0.0F;
        this.weight = 0.0F;
        this.items = new Vector();
        this.url = "";
        this.path = "";
        this.value = "";
        this.listeners = new Vector();

    }

    /**
     * Only these six values are taken; label, url, path, weight and items keep their defaults, and
     * a null argument is stored as null.
     */
    public ServiceRecord(String name, String type, String description, float width, float height, String value)
    {
        this.name = "";
        this.type = "";
        this.label = "";
        this.description = "";
        this.width = 0.0F;
        this.height = 0.0F;
        this.weight = 0.0F;
        this.items = new Vector();
        this.url = "";
        this.path = "";
        this.value = "";
        this.listeners = new Vector();
        this.name = name;
        this.type = type;
        this.description = description;
        this.width = width;
        this.height = height;
        this.value = value;
    }

    /**
     * Label, url, path, weight and items are left out of the table. Hashtable rejects null values,
     * so a null name, type, description or value makes put throw NullPointerException.
     */
    protected Hashtable toTable()
    {
        Hashtable table = new Hashtable();
        table.put(strings[5], name);
        table.put(strings[4], type);
        table.put(strings[3], description);
        // Multiplying by ten and casting truncates toward zero: a width of 2.57 gives 25, and 2.59
        // also gives 25. The int is autoboxed to Integer.
        table.put(strings[1], (int)(10F * width));
        table.put(strings[2], (int)(10F * height));
        table.put(strings[0], value);
        return table;
    }

    protected void setWeight(float weight)
    {
        this.weight = weight;
    }

    protected void setName(String name)
    {
        this.name = name;
    }

    protected void setType(String type)
    {
        this.type = type;
    }

    protected void setLabel(String label)
    {
        this.label = label;
    }

    protected void setDescription(String description)
    {
        this.description = description;
    }

    protected void setUrl(String url)
    {
        this.url = url;
    }

    /**
     * Takes an int although the field and getter are float, so this setter only stores whole
     * sizes; the constructor accepts fractions.
     */
    protected void setWidth(int width)
    {
        this.width = width;
    }

    protected void setHeight(int height)
    {
        this.height = height;
    }

    protected void setValue(String value)
    {
        this.value = value;
    }

    /**
     * Stores the caller's vector itself, so later changes to it show through getItems.
     */
    protected void setItems(Vector items)
    {
        this.items = items;
    }

    @Override
    public void removeListener(ChangeListener listener)
    {
        // Vector.remove drops only the first equal entry; if the listener was added twice, one
        // copy stays, and removing an absent listener changes nothing.
        listeners.remove(listener);
    }

    @Override
    public void addListener(ChangeListener listener)
    {
        listeners.add(listener);
    }

    @Override
    public Vector getItems()
    {
        return items;
    }

    @Override
    public String getLabel()
    {
        return label;
    }

    @Override
    public String getPath()
    {
        return path;
    }

    @Override
    public String getUrl()
    {
        return url;
    }

    @Override
    public String getName()
    {
        return name;
    }

    @Override
    public String getType()
    {
        return type;
    }

    @Override
    public String getDescription()
    {
        return description;
    }

    @Override
    public float getWidth()
    {
        return width;
    }

    @Override
    public float getHeight()
    {
        return height;
    }

    @Override
    public String getValue()
    {
        return value;
    }

    @Override
    public float getWeight()
    {
        return weight;
    }

    /**
     * Two records that differ only in width, height, weight, items or listeners are equal; null
     * fields match only null.
     */
    @Override
    public boolean equals(Object o)
    {
        if(this == o)
            return true;
        if(!(o instanceof ServiceRecord))
            return false;
        ServiceRecord thatServiceRecord = (ServiceRecord)o;
        if(name != null ? !name.equals(thatServiceRecord.name) : thatServiceRecord.name != null)
            return false;
        if(label != null ? !label.equals(thatServiceRecord.label) : thatServiceRecord.label != null)
            return false;
        if(type != null ? !type.equals(thatServiceRecord.type) : thatServiceRecord.type != null)
            return false;
        if(url != null ? !url.equals(thatServiceRecord.url) : thatServiceRecord.url != null)
            return false;
        if(value != null ? !value.equals(thatServiceRecord.value) : thatServiceRecord.value != null)
            return false;
        if(description != null ? !description.equals(thatServiceRecord.description) : thatServiceRecord.description != null)
            return false;
        return path != null ? path.equals(thatServiceRecord.path) : thatServiceRecord.path == null;
    }

    @Override
    public int hashCode()
    {
        // Folds the same seven fields as equals with multiplier 29, null counting as 0, so equal
        // records always hash equally.
        return 29 * (29 * (29 * (29 * (29 * (29 * (name != null ? name.hashCode() : 0) + (type != null ? type.hashCode() : 0)) + (label != null ? label.hashCode() : 0)) + (description != null ? description.hashCode() : 0)) + (url != null ? url.hashCode() : 0)) + (path != null ? path.hashCode() : 0)) + (value != null ? value.hashCode() : 0);
    }

    private String name;
    private String type;
    private String label;
    private String description;
    private float width;
    private float height;
    private float weight;
    private Vector items;
    private String url;
    private String path;
    private String value;
    private Vector listeners;
    private static final String strings[];

    static
    {
        String as[] = {
            "", "", "", "", "", ""
        };
        // decode the string table
        for(int i = 0; i < as.length; i++)
        {
            // The key here differs from the keys in the other classes, so each class's table only
            // makes sense with its own key.
            char ac[] = as[i].toCharArray();
            for(int k = 0; k < ac.length; k++)
            {
                char c;
                switch(k % 5)
                {
                case 0:
                    c = 't';
                    break;

                case 1:
                    c = 'f';
                    break;

                case 2:
                    c = '@';
                    break;

                case 3:
                    c = '\031';
                    break;

                default:
                    c = 'e';
                    break;
                }
                ac[k] = (char)(ac[k] ^ c);
            }
            as[i] = (new String(ac)).intern();
        }
        strings = as;
    }
}
