/*
 * EOF entity for an FTP item that implements FtpItemItf, with a shared static clazz object
 * extending the generated entity-level class.
 */
package it.belmedor.xtro;

import com.webobjects.eocontrol.EOEditingContext;

import it.belmedor.xpc.ftpsender.FtpItemItf;

public class XTFtpItem extends _XTFtpItem implements FtpItemItf {

	public static final XTFtpItemClazz clazz = new XTFtpItemClazz();

	public static class XTFtpItemClazz extends _XTFtpItem._XTFtpItemClazz{
	}

	@Override
	public void init(EOEditingContext ec) {
		super.init(ec);
	}
	

	
}
