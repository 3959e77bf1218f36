/*
 * Holds one shared public constant, the string prefix "xag-".
 */
package it.belmedor.xtro.utilities;

public class XTRepositoryHelper {

	public static final String autogenPrefix = "xag-";

}
