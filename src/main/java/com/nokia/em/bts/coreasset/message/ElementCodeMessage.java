/*
 * Gives a message an integer type code, either passed in directly or read from the configuration
 * document. The tree-based constructor searches the whole owning document, not only the given
 * subtree, for elements named by keys[2]. It reads only the first such element. Its trimmed text
 * selects one of four codes, and any other text throws instead of building an object with no code.
 */
package com.nokia.em.bts.coreasset.message;

import com.nokia.em.bts.rp.master.message.BaseMessage;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class ElementCodeMessage extends BaseMessage
{
	/**
	 * Holds -1 only while the tree-based constructor runs. Once either constructor returns, it
	 * holds the caller's value or one of 36, 37, 62 or 71.
	 */
	private int typeCode;
	private static final String keyOne;
	private static final String keyTwo;
	private static final String keyThree;
	private static final String keyFour;
	private static final String keyFive;
	private static final String[] keys;
	
	public ElementCodeMessage( int p_messageId, int p_typeCode)
	{
		super( p_messageId);
		typeCode = p_typeCode;
	}

	public ElementCodeMessage( int p_messageId, Node p_configurationTree) throws Exception
	{
		super( p_messageId);
		typeCode = -1;
		// getElementsByTagName searches every descendant of the document in document order, so
		// item(0) is the first match anywhere in the document.
		NodeList nodeList = p_configurationTree.getOwnerDocument().getElementsByTagName( keys[2]);
		if ( nodeList.item( 0).getFirstChild().getNodeValue().trim().compareTo( keys[4]) == 0)
		{
			typeCode = 36;
		}
		else if ( nodeList.item( 0).getFirstChild().getNodeValue().trim().compareTo( keys[1]) == 0)
		{
			typeCode = 37;
		}
		else if ( nodeList.item( 0).getFirstChild().getNodeValue().trim().compareTo( keys[3]) == 0)
		{
			typeCode = 62;
		}
		else if ( nodeList.item( 0).getFirstChild().getNodeValue().trim().compareTo( keys[5]) == 0)
		{
			typeCode = 71;
		}
		else
		{
			// Refuses unknown text by throwing InstantiationException with keys[0] as its message,
			// so the caller never gets this message with typeCode still at -1.
			throw new InstantiationException( keys[0]);
		}
	}

	public final int getTypeCode()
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
				// The five masks repeat along the string, so position 5 uses mask 26 again.
				case 0: mask = 26;
				break;
				case 1: mask = 48;
				break;
				case 2: mask = 68;
				break;
				case 3: mask = 126;
				break;
				default: mask = 79;
				break;
			}
			chars[pos] = (char) (chars[pos] ^ mask);
			pos++;
		}
		return new String( chars).intern();
	}
	
	static
	{
		keyOne = decode( "");
		keyFive = decode( "");
		keyTwo = decode( "");
		keyThree = decode( "");
		keyFour = decode( "");
		// Each slot's index is fixed by the constructor's lookups, so moving an entry changes
		// which text gives which code.
		String[] names = new String[6];
		names[0] = decode( "");
		names[1] = decode( "");
		names[2] = decode( "");
		names[3] = decode( "");
		names[4] = decode( "");
		names[5] = decode( "");
		keys = names;
	}
}
