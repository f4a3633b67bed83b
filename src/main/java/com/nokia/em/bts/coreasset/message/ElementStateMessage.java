/*
 * Finds a state code in the configuration document. It looks up elements named keys[2] across the
 * whole owning document and reads the text of the first one. Text equal to keys[0] gives 36 and
 * text equal to keys[1] gives 37. If no such element exists, or the first one has no children, the
 * code is 28.
 */
package com.nokia.em.bts.coreasset.message;

import com.nokia.em.bts.rp.master.message.BaseMessage;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class ElementStateMessage extends BaseMessage
{
	private int typeCode;
	private static final String keyOne;
	private static final String keyTwo;
	private static final String keyThree;
	private static final String[] keys;
	
	public ElementStateMessage(int p_messageId, Node p_configurationTree) throws Exception
	{
		super( p_messageId);
		NodeList nodeList = p_configurationTree.getOwnerDocument().getElementsByTagName( keys[2]);
		// The length check keeps item(0) from returning null when no matching element exists.
		if ( nodeList.getLength() > 0 && nodeList.item( 0).hasChildNodes())
		{
			String value = nodeList.item(0).getFirstChild().getNodeValue().trim();
			if ( value.compareTo(keys[0]) == 0)
			{
				typeCode = 36;
			}
			else if( value.compareTo( keys[1]) == 0)
			{
				typeCode = 37;
			}
			// Returns here even if the text matched no key, which leaves typeCode at the int
			// default 0 and not 28.
			return;
		}
		
		// Reached only when no element is found, or when the first one has no child nodes.
		typeCode = 28;
	}
	
	public int getTypeCode()
	{
		return typeCode;
	}
	
	// Decodes a string constant whose characters are XOR-ed with a five-value key
	private static String decode( String p_encoded)
	{
		char[] chars = p_encoded.toCharArray();
		int pos = 0;
		while ( pos < chars.length)
		{
			int mask;
			switch ( pos % 5)
			{
				case 0: mask = 37;
				break;
				case 1: mask = 53;
				break;
				case 2: mask = 63;
				break;
				case 3: mask = 69;
				break;
				default: mask = 35;
				break;
			}
			chars[pos] = (char) (chars[pos] ^ mask);
			pos++;
		}
		return new String( chars).intern();
	}
	
	static
	{
		keyTwo = decode( "");
		keyThree = decode( "");
		keyOne = decode( "");
		// Holds three entries: the first two are compared with the element text and the third is
		// the tag name searched for.
		String[] namesDecrypted = new String[3];
		namesDecrypted[0] = decode( "");
		namesDecrypted[1] = decode( "");
		namesDecrypted[2] = decode( "");
		keys = namesDecrypted;
	}
}
