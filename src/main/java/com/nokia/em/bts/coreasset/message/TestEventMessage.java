/*
 * Parses a test event node whose direct children may be either of two group elements, matching
 * each group's children by name to fill the gain-event or the load-event fields. Element names and
 * log text come from fieldNames, built once at class load by decode. Each child is parsed inside
 * its own try, so one bad value is logged and skipped while the others still load.
 */
package com.nokia.em.bts.coreasset.message;

import com.nokia.em.bts.rp.master.message.MasterMessage;
import org.apache.log4j.Logger;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * An event report of a running BTS test: a gain event or a load event.
 */
public class TestEventMessage extends MasterMessage
{

    // Values read from the message; numeric ones stay -1 when the element is absent

    private float minGain = -1;

    private long startTime = -1;

    private long endTime = -1;

    private long interval = -1;

    private long offset = -1;


    /**
     * Set by either group; if both supply it, the group that comes later in the document wins.
     * Null when absent.
     */
    private String label;

    private float weight = -1;

    private float ratio = -1;

    private long limit = -1;

    private long capacity = -1;

    private long quota = -1;

    private long budget = -1;

    /**
     * Logger named after the runtime class, used only for per-field parse errors.
     */
    private Logger logger = Logger.getLogger( getClass() );
    

    /**
     * Indexed by position: fixed slots act as element names for both groups and as the pieces of
     * the two error messages, so reordering the encoded array changes which element each field
     * reads.
     */
    private static final String[] fieldNames;

     static {
         // Strings are stored XOR-encoded and decoded once on class load
         String[] encoded = {"", "", "", "", "", "", "", "", "", "", "",
                 "", "", "", "", "", "", "", "", "", ""};
         // decode keeps string length and the array keeps its length, so each encoded slot maps to
         // the same index.
         fieldNames = new String[encoded.length];
         for (int i = 0; i < encoded.length; i++)
         {
             fieldNames[i] = decode(encoded[i]);
         }
     }

     /**
      * XORs each char with a key chosen by its position modulo 5, cycling through five fixed keys;
      * the output has the same length as the input, and decoding an already decoded string gives
      * back the encoded form.
      */
     private static String decode(String s)
     {
         char[] chars = s.toCharArray();
         for (int i = 0; i < chars.length; i++)
         {
             int key;
             switch (i % 5)
             {
                 case 0:
                     key = 42;
                     break;
                 case 1:
                     key = 12;
                     break;
                 case 2:
                     key = 20;
                     break;
                 case 3:
                     key = 73;
                     break;
                 default:
                     key = 122;
                     break;
             }
             chars[i] = (char) (chars[i] ^ key);
         }
         // Interning returns the pooled instance, so equal decoded strings share one object.
         return new String(chars).intern();
     }
    

	/**
	 * Per-field failures inside the groups are caught, so the declared exception can only come
	 * from code outside those try blocks.
	 */
	public TestEventMessage(int transactionId, Node root) throws Exception
    {
        super(transactionId);
        
        NodeList children = root.getChildNodes();
        
        // Declared outside the loops so that the catch blocks can name the child that failed; it
        // holds the name of the last child read.
        String nodeName = "";
        for(int i = 0; i < children.getLength(); i++)
        {
            Node child = children.item(i);
            
            
            // Children that match neither group name are ignored.
            if (child.getNodeName().equals(fieldNames[4]))
            {
            	
                NodeList cNodes = child.getChildNodes();

                for(int j = 0; j < cNodes.getLength(); j++)
                {
                    try
                    {
                        Node cNode = cNodes.item(j);

                        nodeName = cNode.getNodeName();
                        
                        if(nodeName.equals(fieldNames[3])){
                        	
                           // getFirstChild is null for an empty element; the resulting
                           // NullPointerException is caught below and the field keeps -1.
                           minGain=Float.parseFloat(cNode.getFirstChild().getNodeValue().trim());
                           
                            }
                        
                        else if(nodeName.equals(fieldNames[10])){
                        	label =  cNode.getFirstChild().getNodeValue().trim();

                        }

                        else if(nodeName.equals(fieldNames[16]))
                        {
                            interval =  Long.parseLong(cNode.getFirstChild().getNodeValue().trim());
                        }
                        else  if(nodeName.equals(fieldNames[2]))
                        {
                            offset =  Long.parseLong(cNode.getFirstChild().getNodeValue().trim());
                        } 

                        else if(nodeName.equals(fieldNames[11])) {
                            startTime =  Long.parseLong(cNode.getFirstChild().getNodeValue().trim());
                        }
                        else if(nodeName.equals(fieldNames[5])) {
                              endTime =  Long.parseLong(cNode.getFirstChild().getNodeValue().trim());
                        }
                        
                    }
                    catch(Exception e)
                    {
                        // Logs the error and moves on to the next child, so a field whose text is
                        // not a number keeps its default instead of failing the message.
                        logger.error(fieldNames[17] + nodeName + fieldNames[14] +e.getMessage()+ fieldNames[20]);
                    }
                }
            }

           
            
            
            else if(child.getNodeName().equals(fieldNames[18]))
            {
            	
            	
            	 NodeList cNodes = child.getChildNodes();

                 for(int j = 0; j < cNodes.getLength(); j++)
                 {
                     try
                     {
                    	 
                         Node cNode = cNodes.item(j);

                         nodeName = cNode.getNodeName();
                         
                         
                         // This check stands apart from the else-if chain below, so the same child
                         // is also tested against that chain.
                         if (nodeName.equals(fieldNames[15])) {
                        	 weight = Float.parseFloat(cNode.getFirstChild().getNodeValue().trim());
                         }
                         
                         
                         if(nodeName.equals(fieldNames[12]))
                         {
                             ratio = Float.parseFloat(cNode.getFirstChild().getNodeValue().trim());
                         }
                         else if(nodeName.equals(fieldNames[13]))
                         {
                             // Writes the same label field that the gain group writes.
                             label = cNode.getFirstChild().getNodeValue().trim();
                         }
                         else if(nodeName.equals(fieldNames[7]))
                         {
                             capacity = Long.parseLong(cNode.getFirstChild().getNodeValue().trim());
                         }
                         else  if(nodeName.equals(fieldNames[6]))
                         {
                             limit = Long.parseLong(cNode.getFirstChild().getNodeValue().trim());
                         } 

                         else if(nodeName.equals(fieldNames[9])) {
                             quota = Long.parseLong(cNode.getFirstChild().getNodeValue().trim());
                         }
                         else if(nodeName.equals(fieldNames[1])) {
                               budget = Long.parseLong(cNode.getFirstChild().getNodeValue().trim());
                         }
                     }
                     catch(Exception e)
                     {
                         // Same recovery as in the gain group: the failing child is logged by name
                         // and the loop continues.
                         logger.error(fieldNames[0] + nodeName + fieldNames[19] +e.getMessage()+ fieldNames[8]);
                     }
                 }
            	
            }

        }
        
    }
	
	/**
	 * Returns -1 unless the gain group supplied a parsable value.
	 */
	public float getMinGain() {
		
		return minGain;
	}

	public long getStartTime() {
		
		return startTime;
	}


	public long getEndTime() {
		
		return endTime;
	}


	public long getInterval() {
		
		return interval;
	}


	public long getOffset() {
		
		return offset;
	}


	public String getLabel() {
		
		return label;
	}


	/**
	 * Returns -1 unless the load group supplied a parsable value.
	 */
	public float getWeight() {
		
		return weight;
	}


	public float getRatio() {
		
		return ratio;
	}


	public long getCapacity() {
		
		return capacity;
	}


	public long getLimit() {
		
		return limit;
	}


	public long getQuota() {
		
		return quota;
	}


	public long getBudget() {
		
		return budget;
	}
}
