/*
 * Lazily created singleton holding the converter used for container JSON. It starts with the
 * default converter until setConverter replaces it.
 */
package it.belmedor.xtro.mongodb;

public class XTMongoUtils {

	private XTMongoUtils() {}
	
	private XTMongoConverter converter = new XTMongoConverterDefault();
	
	private static XTMongoUtils instance;
	
	public static final XTMongoUtils instance() {
		if (instance == null) {
			instance =  new XTMongoUtils();
		}
		return instance;
	}
	
	public void setConverter(XTMongoConverter c) {
		converter = c;
	}
	
	public XTMongoConverter converter() {
		return this.converter;
	}
}
