// Stand-in for the WebObjects API com.webobjects.appserver._private.WOFileUpload (and Wonder's ERXWOFileUpload): an <input type="file">; in a submitted multipart form it sets filePath to the sent file name, data and mimeType, and writes the file to streamToFilePath (a folder or file; a new temporary folder when only finalFilePath is bound) and sets finalFilePath.
package com.webobjects.appserver._private;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;

import com.webobjects.appserver.WOAssociation;
import com.webobjects.appserver.WOContext;
import com.webobjects.appserver.WOElement;
import com.webobjects.appserver.WORequest;
import com.webobjects.appserver.WOResponse;
import com.webobjects.foundation.NSData;
import com.webobjects.foundation.NSDictionary;

public class WOFileUpload extends WOHTMLElement {

	public WOFileUpload(String name, NSDictionary<String, WOAssociation> associations, WOElement template) {
		super(name, associations, template, "name", "filePath", "data", "mimeType", "streamToFilePath", "finalFilePath", "disabled");
	}

	@Override
	public void takeValuesFromRequest(WORequest request, WOContext context) {
		if (!context.isInForm() || bool("disabled", false, context)) {
			return;
		}
		String field = fieldName(context);
		Object v = request.formValueForKey(field);
		String fileName = request.stringFormValueForKey(field + ".filename");
		if (!(v instanceof NSData) || fileName == null || fileName.isEmpty()) {
			return;
		}
		NSData data = (NSData) v;
		setValueForBinding(fileName, "filePath", context.component());
		setValueForBinding(data, "data", context.component());
		setValueForBinding(request.stringFormValueForKey(field + ".mimetype"), "mimeType", context.component());
		String stream = string("streamToFilePath", context);
		if (stream != null || associationForBinding("finalFilePath") != null) {
			String base = new File(fileName.replace('\\', '/')).getName();
			try {
				File target = stream == null ? Files.createTempDirectory("upload").resolve(base).toFile() : new File(stream);
				if (target.isDirectory()) {
					target = new File(target, base);
				}
				Files.write(target.toPath(), data.bytes());
				setValueForBinding(target.getPath(), "finalFilePath", context.component());
			} catch (IOException e) {
				throw new IllegalStateException(e);
			}
		}
	}

	@Override
	public void appendToResponse(WOResponse response, WOContext context) {
		response.appendContentString("<input");
		attribute(response, "type", "file");
		attribute(response, "name", fieldName(context));
		attribute(response, "disabled", bool("disabled", false, context));
		appendAttributes(response, context);
		response.appendContentString("/>");
	}
}
