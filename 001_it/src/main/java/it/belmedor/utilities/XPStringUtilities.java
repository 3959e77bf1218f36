/*
 * Turns free text into a lowercase key by trimming it, stripping accents, turning whitespace into
 * underscores, dropping other symbols and optionally removing extra characters.
 */
package it.belmedor.utilities;

import er.extensions.foundation.ERXStringUtilities;

import java.text.Normalizer;

public abstract class XPStringUtilities {
	
	public static String Normalize( String s, String excludeChars ) {
		if ( s == null ) return null;
		s = s.trim();
		s = s.toUpperCase();
		// NFD splits each accented letter into its base letter plus a combining mark, so removing
		// the marks keeps only the base letter.
		s = Normalizer.normalize( s, Normalizer.Form.NFD ).replaceAll( "\\p{InCombiningDiacriticalMarks}+", "" );
		s = s.replaceAll( "\\s", "_" );
		s = s.replaceAll( "[^0-9A-Z-_]?", "" );
		if ( excludeChars != null ) s = ERXStringUtilities.removeCharacters( s, excludeChars );
		s = s.toLowerCase();
		return s;
	}
	
	public static String Normalize( String s ) {
		return Normalize( s, null );
	}

}
