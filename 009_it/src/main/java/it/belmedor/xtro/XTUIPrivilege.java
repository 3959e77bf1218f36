package it.belmedor.xtro;

import com.webobjects.eocontrol.EOEditingContext;

import org.apache.log4j.Logger;

public class XTUIPrivilege extends _XTUIPrivilege {
	private static Logger log = Logger.getLogger(XTUIPrivilege.class);

	public void awakeFromInsertion(EOEditingContext ec) {
		super.awakeFromInsertion(ec);
		// Every new privilege starts invalid. XTUIAction sets it valid afterwards for some
		// targets.
		this.setFlagValid(false);
	}
}
