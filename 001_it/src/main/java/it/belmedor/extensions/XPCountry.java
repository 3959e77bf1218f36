/*
 * A country or region is counted only when that relationship is non-null and non-empty.
 */
package it.belmedor.extensions;

public class XPCountry extends _XPCountry
{
	@Override
	public boolean hasStates(){
		return (states() != null && states().count() > 0);
	}
	@Override
	public boolean hasRegions(){
		return (regions() != null && regions().count() > 0);
	}
}
