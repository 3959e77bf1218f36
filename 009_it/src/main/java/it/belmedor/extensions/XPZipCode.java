/*
 * Zip code entity class that adds nothing to its superclass _XPZipCode.
 */
package it.belmedor.extensions;

public class XPZipCode extends _XPZipCode {
}
