/*
 * Holds one status report of a BTS test, built either from explicit values or by walking a DOM
 * message node. The parsing constructor scans the node's direct children in order. An activity
 * flag can end the scan early. A gain group fills the gain, enable, count, interval and hold
 * fields, and an offset group fills the reset, offset, retry and channel fields. Both groups first
 * pass each child to parseElement, which fills the initial gain and the start and end times.
 * Element names come from the elementNames table, which the static initializer fills through
 * decode before any instance exists. Fields that are never found keep their -1 or false defaults.
 */
package com.nokia.em.bts.coreasset.message;

import com.nokia.em.bts.rp.master.message.BaseMessage;
import org.apache.log4j.Logger;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * A status report of a running BTS test: the gain values or the offset values, with their times and counts.
 */
public class TestStatusMessage
    extends BaseMessage
{

    /**
     * Builds a report from known values without parsing; reset, offsetValue, retryCount and
     * channelIndex are not parameters here and keep their defaults.
     */
    public TestStatusMessage( int msgId , float initialGain , float finalGain , boolean enabled ,
        boolean active , long startTime , long endTime , long sampleCount ,
        long sampleInterval , long holdTime )
    {
        super( msgId );

        this.initialGain = initialGain;
        this.finalGain = finalGain;
        this.enabled = enabled;
        this.active = active;
        this.startTime = startTime;
        this.endTime = endTime;
        this.sampleCount = sampleCount;
        this.sampleInterval = sampleInterval;
        this.holdTime = holdTime;
    }

    /**
     * Fills fields from the direct children of messageNode in document order, so when an element
     * occurs twice the later value overwrites the earlier one; an exception from an activity flag
     * leaves the constructor, while a bad gain or offset value is only logged.
     */
    public TestStatusMessage( int msgId , Node messageNode ) throws Exception
    {
        super( msgId );
        NodeList nl = messageNode.getChildNodes();
        String nodeName = "";
        for( int i = 0; i < nl.getLength(); i++ )
        {
            Node n = nl.item( i );

            // Either of two element names carries the activity flag; the gain and offset groups
            // are tested only when neither matches.
            if( n.getNodeName().equals( elementNames[ 10 ] ) ||
                n.getNodeName().equals( elementNames[ 2 ] ) )
            {
                // This is outside any try, so a flag element with no child text makes
                // getFirstChild() null and the exception leaves the constructor; Boolean.valueOf
                // yields true only for "true" in any letter case, so "yes" counts as inactive.
                this.active = Boolean.valueOf( n.getFirstChild().getNodeValue().trim() );
                // parsing stops at the first inactive flag
                if( !isActive() )
                {
                    // Returning here skips every later sibling: if a group follows an inactive
                    // flag, its fields keep defaults such as sampleCount -1, while groups read
                    // before the flag keep their values.
                    return;
                }
            }
            else if( n.getNodeName().equals( elementNames[ 3 ] ) )
            {
                NodeList nll = n.getChildNodes();
                for( int x = 0; x < nll.getLength(); x++ )
                {
                    // The try wraps each child separately, so one malformed value is logged and
                    // the loop moves on to the next child.
                    try
                    {
                        Node node = nll.item( x );
                        nodeName = node.getNodeName();
                        // Runs before the gain-specific checks, so the initial gain and the start
                        // and end times can also come from this group.
                        parseElement( node , nodeName );
                        if( nodeName.equals( elementNames[ 4 ] ) )
                        {
                            this.enabled = Boolean.valueOf( node.getFirstChild().getNodeValue()
                                .trim() );
                        }
                        else if( nodeName.equals( elementNames[ 8 ] ) )
                        {
                            // After trim, " 3.5 " parses to 3.5; text such as "abc" throws
                            // NumberFormatException, which is caught below, and finalGain stays
                            // -1.
                            this.finalGain = Float.parseFloat( node.getFirstChild()
                                .getNodeValue().trim() );
                        }
                        else if( nodeName.equals( elementNames[ 17 ] ) )
                        {
                            // parseLong rejects decimal text such as "12.0", so sampleCount then
                            // stays at its default.
                            this.sampleCount = Long.parseLong( node.getFirstChild()
                                .getNodeValue().trim() );
                        }
                        else if( nodeName.equals( elementNames[ 7 ] ) )
                        {
                            this.sampleInterval = Long.parseLong( node.getFirstChild()
                                .getNodeValue().trim() );
                        }
                        else if( nodeName.equals( elementNames[ 6 ] ) )
                        {
                            this.holdTime = Long.parseLong( node.getFirstChild().getNodeValue()
                                .trim() );
                        }
                    }
                    catch( Exception ex )
                    {
                        // nodeName is assigned before parsing, so the log names the child that
                        // failed; the message text is assembled from table entries.
                        logger.error( elementNames[ 0 ] + nodeName
                            + elementNames[ 13 ] + ex.getMessage()
                            + elementNames[ 14 ] );
                    }
                }
            }
            else if( n.getNodeName().equals( elementNames[ 1 ] ) )
            {
                NodeList nll = n.getChildNodes();
                for( int x = 0; x < nll.getLength(); x++ )
                {
                    try
                    {
                        Node node = nll.item( x );
                        nodeName = node.getNodeName();
                        // The offset group also passes through parseElement, so if both groups
                        // carry the shared elements, the group that comes later in the document
                        // sets them last.
                        parseElement( node , nodeName );
                        if( nodeName.equals( elementNames[ 15 ] ) )
                        {
                            this.reset = Boolean.valueOf( node.getFirstChild().getNodeValue()
                                .trim() );
                        }
                        else if( nodeName.equals( elementNames[ 9 ] ) )
                        {
                            this.offsetValue = Float.parseFloat( node.getFirstChild()
                                .getNodeValue().trim() );
                        }
                        else if( nodeName.equals( elementNames[ 16 ] ) )
                        {
                            // Values beyond the int range, for example "3000000000", throw
                            // NumberFormatException here and leave retryCount at -1.
                            this.retryCount = Integer.parseInt( node.getFirstChild()
                                .getNodeValue().trim() );
                        }
                        else if( nodeName.equals( elementNames[ 11 ] ) )
                        {
                            this.channelIndex = Integer.parseInt( node.getFirstChild()
                                .getNodeValue().trim() );
                        }
                    }
                    catch( Exception ex )
                    {
                        logger.error( elementNames[ 18 ] + nodeName
                            + elementNames[ 12 ] + ex.getMessage()
                            + elementNames[ 5 ] );
                    }
                }
            }
        }
    }

    public float getInitialGain()
    {
        return this.initialGain;
    }

    public float getFinalGain()
    {
        return this.finalGain;
    }

    public boolean isEnabled()
    {
        return this.enabled;
    }

    public boolean isActive()
    {
        return this.active;
    }

    public long getStartTime()
    {
        return this.startTime;
    }

    public long getEndTime()
    {
        return this.endTime;
    }

    public long getSampleCount()
    {
        return this.sampleCount;
    }

    public long getSampleInterval()
    {
        return this.sampleInterval;
    }

    public long getHoldTime()
    {
        return this.holdTime;
    }

    public boolean isReset()
    {
        return this.reset;
    }

    public float getOffsetValue()
    {
        return this.offsetValue;
    }

    public int getRetryCount()
    {
        return this.retryCount;
    }

    public int getChannelIndex()
    {
        return this.channelIndex;
    }

    public float getRatio()
    {
        return this.ratio;
    }

    public boolean isLocked()
    {
        return this.locked;
    }

    public long getTimeoutA()
    {
        return this.timeoutA;
    }

    public long getTimeoutB()
    {
        return this.timeoutB;
    }

    public float getScale()
    {
        return this.scale;
    }

    public long getMask()
    {
        return this.mask;
    }

    public long getWindow()
    {
        return this.window;
    }

    /**
     * Handles the elements common to both groups; it has no try of its own, so its parse errors
     * reach the caller's catch and are logged there.
     */
    private void parseElement( Node node, String nodeName )
    {
        if( nodeName.equals( elementNames[ 20 ] ) )
        {
            this.initialGain = Float.parseFloat( node.getFirstChild().getNodeValue().trim() );
        }
        else if( nodeName.equals( elementNames[ 19 ] ) )
        {
            this.startTime = Long.parseLong( node.getFirstChild().getNodeValue().trim() );
        }
        else if( nodeName.equals( elementNames[ 21 ] ) )
        {
            this.endTime = Long.parseLong( node.getFirstChild().getNodeValue().trim() );
        }
    }

    // XOR-decodes a stored string with a repeating five-value key
    private static String decode( String encoded )
    {
        char[] chars = encoded.toCharArray();
        for( int i = 0; i < chars.length; i++ )
        {
            int key;
            // i % 5 picks the key for each position, so the key sequence repeats every five chars;
            // for example, the char at index 7 uses the case 2 key, 100.
            switch( i % 5 )
            {
            case 0:
                key = 71;
                break;

            case 1:
                key = 61;
                break;

            case 2:
                key = 100;
                break;

            case 3:
                key = 62;
                break;

            default:
                key = 98;
                break;
            }
            // XOR with the same key undoes itself, so applying this method twice returns the
            // input; the result always has the input's length.
            chars[ i ] = (char) ( chars[ i ] ^ key );
        }
        // intern() makes equal results share one String instance, but matching in the constructor
        // still compares with equals.
        return new String( chars ).intern();
    }

    /**
     * Every field starts at -1 or false and keeps that value when its element is absent,
     * unparsable or skipped by the early return.
     */
    private float initialGain = -1f;
    private float finalGain = -1f;
    private boolean enabled = false;
    private boolean active = false;
    private long startTime = -1;
    private long endTime = -1;
    private long sampleCount = -1;
    private long sampleInterval = -1;
    private long holdTime = -1;
    private float offsetValue = -1f;
    private boolean reset = false;
    private int retryCount = -1;
    private int channelIndex = -1;
    private float ratio = -1f;
    private boolean locked = false;
    private long timeoutA = -1;
    private long timeoutB = -1;
    private float scale = -1f;
    private long mask = -1;
    private long window = -1;
    private static final String elementTag1;
    private static final String elementTag2;
    private static final String elementTag3;
    private static final String elementTag4;
    private static final String elementTag5;
    private static final String elementTag6;
    private static final String elementTag7;
    private static final String elementTag8;
    private static final String elementTag9;
    private static final String elementTag10;
    private static final String elementTag11;
    private static final String elementTag12;
    private static final String elementTag13;
    private static final String elementTag14;
    private static final String elementTag15;
    private static final String elementTag16;
    /**
     * getClass() is evaluated per instance, so a subclass logs under its own class name.
     */
    private Logger logger = Logger.getLogger( getClass() );
    /**
     * A positional lookup table read by index 0 to 21; swapping two entries changes which element
     * sets which field.
     */
    private static final String[] elementNames;

    /**
     * Class initialization completes before any constructor runs, so elementNames is ready when
     * parsing starts.
     */
    static
    {
        elementTag3 = decode( "" );
        elementTag14 = decode( "" );
        elementTag10 = decode( "" );
        elementTag13 = decode( "" );
        elementTag11 = decode( "" );
        elementTag1 = decode( "" );
        elementTag8 = decode( "" );
        elementTag4 = decode( "" );
        elementTag6 = decode( "" );
        elementTag9 = decode( "" );
        elementTag2 = decode( "" );
        elementTag16 = decode( "" );
        elementTag7 = decode( "" );
        elementTag5 = decode( "" );
        elementTag15 = decode( "" );
        elementTag12 = decode( "" );

        // Length 22 covers the highest index read, 21 in parseElement; any larger index would
        // throw ArrayIndexOutOfBoundsException.
        String[] s = new String[ 22 ];
        s[ 0 ] = decode( "" );
        s[ 1 ] = decode( "" );
        s[ 2 ] = decode( "" );
        s[ 3 ] = decode( "" );
        s[ 4 ] = decode( "" );
        s[ 5 ] = decode( "" );
        s[ 6 ] = decode( "" );
        s[ 7 ] = decode( "" );
        s[ 8 ] = decode( "" );
        s[ 9 ] = decode( "" );
        s[ 10 ] = decode( "" );
        s[ 11 ] = decode( "" );
        s[ 12 ] = decode( "" );
        s[ 13 ] = decode( "" );
        s[ 14 ] = decode( "" );
        s[ 15 ] = decode( "" );
        s[ 16 ] = decode( "" );
        s[ 17 ] = decode( "" );
        s[ 18 ] = decode( "" );
        s[ 19 ] = decode( "" );
        s[ 20 ] = decode( "" );
        s[ 21 ] = decode( "" );
        elementNames = s;
    }
}
