/*
 * Builds a message from a configuration DOM node by reading the text of matching direct children
 * and turning it into an integer code. The constructor does all the work once. Afterwards isValid
 * and getValue report whether a matching child was seen and which code its text selected. The
 * static initializer fills the lookup table with decode, and the constructor needs that table.
 */
package com.nokia.em.bts.coreasset.message;

import com.nokia.em.bts.rp.master.message.BaseMessage;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class ChildValueMessage extends BaseMessage
{
	public ChildValueMessage( int p_messageId, Node p_configurationTree) throws Exception
	{
		super( p_messageId);
		NodeList nodeList = p_configurationTree.getChildNodes();
		int i = 0;
		// Checks each direct child, so when several children match, the last one whose text
		// matches a key sets the value.
		for ( ; i < nodeList.getLength() ; )
		{
			if ( nodeList.item( i).getNodeName().compareTo( keys[4]) == 0
					&& nodeList.item( i).getFirstChild() != null)
			{
				// The flag is set before the text is compared, so a matching child whose text fits
				// no key still counts as valid while value keeps its earlier result, -1 if none.
				valid = true;
				String text = nodeList.item( i).getFirstChild().getNodeValue().trim();
				
				// Text equal to keys[1] gives 27, keys[3] gives 28, keys[0] gives 29, keys[2]
				// gives 30 and keys[5] gives 31.
				if ( text.compareTo( keys[1]) == 0)
				value = 27;
				else if ( text.compareTo( keys[3]) == 0)
				value = 28;
				else if ( text.compareTo( keys[0]) == 0)
				value = 29;
				else if ( text.compareTo( keys[2]) == 0)
				value = 30;
				else if ( text.compareTo( keys[5]) == 0)
				value = 31;
			}
			i++;
		}
	}
	
	public boolean isValid()
	{
		return valid;
	}
	public int getValue()
	{
		return value;
	}
	
	private boolean valid = false;
	
	private int value = -1;
	
	private static final String keyOne;
	private static final String keyTwo;
	private static final String keyThree;
	private static final String keyFour;
	private static final String keyFive;
	private static final String keySix;
	private static final String[] keys;
	
	// Decodes a string constant whose characters are XOR-ed with a five-value key
	private static String decode( String p_encoded)
	{
		// Works on a char array copy so the argument string is left as it is.
		char[] chars = p_encoded.toCharArray();
		int pos = 0;
		while ( pos < chars.length)
		{
			int mask;
			// The mask repeats every five characters, so position 7 uses mask 99 because 7 % 5 ==
			// 2.
			switch ( pos % 5)
			{
				case 0: mask = 111;
				break;
				case 1: mask = 105;
				break;
				case 2: mask = 99;
				break;
				case 3: mask = 40;
				break;
				default: mask = 107;
				break;
			}
			// XOR with the same mask reverses itself, so applying this step twice gives back the
			// input character.
			chars[pos] = (char) (chars[pos] ^ mask);
			pos++;
		}
		return new String( chars).intern();
	}
	
	static
	{
		keyOne = decode( "");
		keyTwo = decode( "");
		keyFive = decode( "");
		keySix = decode( "");
		keyThree = decode( "");
		keyFour = decode( "");
		// The constructor reads its keys from this array by index, so the order of these
		// assignments sets which text maps to which code.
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
