// Stand-in for the WebObjects API com.webobjects.eocontrol.EOQualifierEvaluation: a test an object passes or not.
package com.webobjects.eocontrol;

public interface EOQualifierEvaluation {

	boolean evaluateWithObject(Object object);
}
