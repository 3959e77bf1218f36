// Stand-in for the WebObjects API com.webobjects.appserver._private.WOFileUpload: a file input; in a submitted multipart form the file is written to streamToFilePath (a temporary file when unbound), finalFilePath gets the file written, filePath the name the browser gave, mimeType its type, data its bytes.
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
import com.webobjects.foundation.NSForwardException;

public class WOFileUpload extends WOHTMLElement {

	public WOFileUpload(String name, NSDictionary<String, WOAssociation> associations, WOElement template) {
		super(name, associations, template, "filePath", "data", "mimeType", "streamToFilePath", "finalFilePath", "name", "disabled");
	}

	@Override
	public void takeValuesFromRequest(WORequest request, WOContext context) {
		if (!context.isInForm() || bool("disabled", false, context)) {
			return;
		}
		String field = fieldName(context);
		Object value = request.formValueForKey(field);
		String fileName = request.stringFormValueForKey(field + ".filename");
		if (!(value instanceof NSData) || fileName == null || fileName.isEmpty()) {
			return;
		}
		NSData data = (NSData) value;
		setValueForBinding(fileName, "filePath", context.component());
		setValueForBinding(request.stringFormValueForKey(field + ".mimetype"), "mimeType", context.component());
		setValueForBinding(data, "data", context.component());
		if (hasBinding("streamToFilePath") || hasBinding("finalFilePath")) {
			try {
				String path = string("streamToFilePath", context);
				File file = path != null ? new File(path) : File.createTempFile("upload", null);
				Files.write(file.toPath(), data.bytes());
				setValueForBinding(file.getAbsolutePath(), "finalFilePath", context.component());
			} catch (IOException e) {
				throw NSForwardException._runtimeExceptionForThrowable(e);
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
