/*
 * Country entity whose hasStates and hasRegions are true only when the related list is non-null
 * and non-empty.
 */
package it.belmedor.extensions;

public class XPCountry extends _XPCountry {

  public XPCountry() {
    super();
  }

  @Override
  public boolean hasStates(){
	  if(this.states()!=null && 
			  this.states().count()>0)
		  return true;
	  else return false;
  }

  @Override
  public boolean hasRegions(){
	  if(this.regions()!=null && 
			  this.regions().count()>0)
		  return true;
	  else return false;
  }

}
