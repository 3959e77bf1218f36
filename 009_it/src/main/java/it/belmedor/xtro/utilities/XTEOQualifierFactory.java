/*
 * Deprecated empty subclass of XTQ that inherits everything and adds nothing.
 */
package it.belmedor.xtro.utilities;

@Deprecated
public class XTEOQualifierFactory extends XTQ {
}
