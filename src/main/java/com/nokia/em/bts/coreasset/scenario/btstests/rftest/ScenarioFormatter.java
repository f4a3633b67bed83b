/*
 * Builds a text rendering of test cases: formatCases walks a list, formatCase puts each case's
 * parameters, name and detail fields between opening and closing markers, and formatParameter does
 * the same for each parameter. Each field passes through a formatOptional overload, which drops
 * values counted as absent and hands the rest to wrapValue. Every marker and the absence sentinel
 * come from the strings table, which decode fills once during class initialisation.
 */
package com.nokia.em.bts.coreasset.scenario.btstests.rftest;

import java.util.List;

public final class ScenarioFormatter {


	private ScenarioFormatter() {}
    
	
	/**
	 * Formats every test case of the list, one after the other.
	 * 
	 * @param testCases  the test cases, may be null
	 * @return the formatted text, empty for a null list
	 */
	static String formatCases( List<TestCase> testCases ) {
		
    	// Case texts are joined in list order with no separator, and a null element adds nothing
    	// because formatCase returns an empty string for it.
    	StringBuffer  sb  =  new StringBuffer ();
    	if ( testCases  !=  null ) {
    		for ( TestCase testCase  :  testCases )
    			sb . append ( formatCase ( testCase ) );
    	}
    	
    	return sb . toString ();
    }
	

    
    static String formatCase ( TestCase testcase ) {
    
        StringBuffer sb = new StringBuffer ();

        if ( testcase  !=  null ) {

            // Each case is laid out as open marker, parameters, name, details and close marker; a
            // null case yields no markers at all.
            sb.append ( openTag ( strings[2] ) );
            sb.append ( formatParameters ( testcase.getParameters() ) );
            sb.append ( formatName ( testcase.getName() ) );
            sb.append ( formatCaseDetails ( testcase ) );
            sb.append ( closeTag ( strings[3] ) );
        }

        return sb.toString ();
    }


    static String formatCaseDetails ( TestCase testcase ) {

        StringBuffer  sb = new StringBuffer ();

        // The static return type of each getter picks the formatOptional overload, and so decides
        // whether -1, the strings[15] sentinel or null marks the field as missing.
        sb.append ( formatOptional ( strings[12], testcase . getStatus () ) );
        sb.append ( formatOptional ( strings[11], testcase.getData () ) );
        sb.append ( formatOptional ( strings[10], testcase.getDetails () ) );

        return sb.toString ();
    }


    static String formatName ( String name ) {

        StringBuffer  sb = new StringBuffer ();
        // The null check matters because the String overload only skips text equal to strings[15],
        // so a null name would otherwise reach wrapValue.
        if ( name  !=  null )
            sb.append ( formatOptional ( strings[0], name ) );

        return sb.toString ();
    }

    
    
    private static String formatParameters ( List<TestParameter> parameters ) {

        StringBuffer sb = new StringBuffer ();

        if ( parameters !=  null ) {

            // An empty list still emits both markers with nothing between them; only a null list
            // emits nothing.
            sb.append ( openTag ( strings[13] ) );

            for ( TestParameter parameter  :  parameters )
                 sb.append ( formatParameter ( parameter ) );

            sb.append ( closeTag ( strings[14] ) );
        }

        return sb.toString ();
    }


    static String formatParameter ( TestParameter parameter ) {

        StringBuffer sb = new StringBuffer ();

        if ( parameter  !=  null ) {
            
            sb.append ( openTag ( strings[6] ) );
            sb . append ( formatOptional ( strings[4], parameter.getKey() ) );
            sb.append ( formatOptional ( strings[9], parameter.getValue() ) );
            sb . append ( formatOptional ( strings[8], parameter.getKind() ) );
            sb.append ( formatOptional ( strings[7], parameter.getDetail() ) );
            sb.append ( closeTag ( strings[5] ) );
        }

        return sb.toString ();
    }
    
    
    

    /*  Utility methods
     */
    
    protected static String  formatOptional ( String tag, int value ) {

        // Only -1 means absent, and any other number, 0 included, is boxed and wrapped: 7 becomes
        // the opening marker, then 7, then the closing marker.
        return value != -1
             ? wrapValue ( tag, value )
             : ""
             ;
    }

    
    protected static String  formatOptional ( String tag, float value ) {

        // The int -1 widens to -1.0f, so only exactly -1.0f is dropped; NaN compares unequal and
        // is wrapped.
        return value != -1
             ? wrapValue ( tag, value )
             : ""
             ;
    }

    
    protected static String  formatOptional ( String tag, String value ) {

        // Calling equals on the sentinel rather than on value keeps a null value from throwing
        // here.
        return ! strings[15] . equals ( value )
              ? wrapValue ( tag, value )
              : ""
              ;
    }

    
    protected static String formatOptional ( String tag, Object value ) {

        return value  !=  null
              ? wrapValue ( tag, value )
              : ""
              ;
    }

    
    protected static String openTag ( String name ) {

        return new StringBuilder ( "" )
            . append ( name )
            . append ( "" )
            . toString ()
            ;
    }

    
    protected  static String closeTag ( String name ) {

        return new StringBuilder ( strings[1] )
            . append ( name )
            . append ( "" )
            . toString ()
            ;
    }

    
    protected static String wrapValue ( String name, Object value ) {

        return new StringBuilder ()
                . append ( openTag ( name ) )
                . append ( value )
                . append ( closeTag ( name ) )
                . toString ()
                ;
    }

        
	/**
	 * The format methods read this array by index 0 to 15, so reordering the entries in the
	 * initialiser changes which marker each method emits; index 15 is the absence sentinel for
	 * text fields.
	 */
	private static final String[] strings;
	private static final String firstLabel;
	private static final String secondLabel;
	private static final String thirdLabel;
	private static final String fourthLabel;
	private static final String fifthLabel;
	private static final String sixthLabel;
	private static final String seventhLabel;
	private static final String eighthLabel;
	private static final String ninthLabel;
	private static final String tenthLabel;
	private static final String eleventhLabel;

	static {
		firstLabel = decode ( "" );
		secondLabel = decode ( "" );
		thirdLabel = decode ( "" );
		fourthLabel = decode ( "" );
		fifthLabel = decode ( "" );
		sixthLabel = decode ( "" );
		seventhLabel = decode ( "" );
		eighthLabel = decode ( "" );
		ninthLabel = decode ( "" );
		tenthLabel = decode ( "" );
		eleventhLabel = decode ( "" );

		strings = new String[] {
			decode ( "" ), decode ( "" ), decode ( "" ), decode ( "" ),
			decode ( "" ), decode ( "" ), decode ( "" ), decode ( "" ),
			decode ( "" ), decode ( "" ), decode ( "" ), decode ( "" ),
			decode ( "" ), decode ( "" ), decode ( "" ), decode ( "" )
		};
	}


	/*  Decodes a stored text by xor-ing each character with a repeating key.
	 */
	private static String decode ( String encoded ) {

		// Works on the copy returned by toCharArray, so the argument is left unchanged; XOR is its
		// own inverse, so decoding twice returns the input.
		char[] chars = encoded . toCharArray ();
		int index = 0;
		while ( index < chars.length ) {
			chars [ index ] = (char) ( chars [ index ] ^ keyAt ( index ) );
			index++;
		}

		return new String ( chars ) . intern ();
	}


	private static int keyAt ( int index ) {

		// The key repeats every five characters: indexes 0, 5 and 10 use 94, while index 7 leaves
		// remainder 2 and uses 3.
		switch ( index % 5 ) {
			case 0:
				return 94;
			case 1:
				return 48;
			case 2:
				return 3;
			case 3:
				return 72;
			default:
				return 21;
		}
	}
}
