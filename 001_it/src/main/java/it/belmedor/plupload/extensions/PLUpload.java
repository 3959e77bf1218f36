package it.belmedor.plupload.extensions;

import com.webobjects.appserver.WOActionResults;
import com.webobjects.appserver.WOContext;
import com.webobjects.appserver.WORequest;
import com.webobjects.foundation.NSData;

import er.extensions.appserver.ERXResponse;
import er.extensions.components.ERXComponent;

import it.belmedor.appserver.JSONResponse;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import org.apache.log4j.Logger;
import org.json.JSONObject;

/**
 * Upload field driven by the plupload script. The script sends the file, in chunks, to
 * uploadAction, which joins them in a temporary file on the server and answers with its path. The
 * script then puts that path and the original file name in two hidden fields of the form, named
 * filePathPrefix and fileNamePrefix followed by the "name" binding; the action that receives the
 * form reads them from there.
 */
public class PLUpload extends ERXComponent {

	private static final Logger log = Logger.getLogger(PLUpload.class);

	public static final String filePathPrefix = "plupload-filepath-";
	public static final String fileNamePrefix = "plupload-filename-";

	public PLUpload(WOContext context) {
		super(context);
	}

	@Override
	public boolean synchronizesVariablesWithBindings() {
		return false;
	}

	/**
	 * The "name" binding: the name of the upload in the form.
	 */
	public String fieldName() {
		return (String) valueForBinding("name");
	}

	public String filePathFieldName() {
		return filePathPrefix + fieldName();
	}

	public String fileNameFieldName() {
		return fileNamePrefix + fieldName();
	}

	/**
	 * The temporary file of the upload in progress.
	 */
	private File file;

	/**
	 * Takes one chunk: the "file" part plus the "name", "chunk" and "chunks" fields plupload posts
	 * (a file sent whole comes without chunk fields). Chunk 0 starts a new temporary file, the
	 * others are appended to it. The answer is JSON with the "path" and "name" for the hidden
	 * fields.
	 */
	public WOActionResults uploadAction() {
		WORequest request = context().request();
		String name = request.stringFormValueForKey("name");
		int chunk = intFormValueForKey(request, "chunk", 0);
		int chunks = intFormValueForKey(request, "chunks", 1);
		Object data = request.formValueForKey("file");
		if (!(data instanceof NSData)) {
			return new ERXResponse("no file", 400);
		}
		try {
			if (chunk == 0 || file == null) {
				String extension = "";
				if (name != null && name.lastIndexOf('.') > -1) {
					extension = name.substring(name.lastIndexOf('.')).replaceAll("[^a-zA-Z0-9\\.\\-]", "_");
				}
				file = File.createTempFile("plupload", extension);
				file.deleteOnExit();
			}
			FileOutputStream out = new FileOutputStream(file, chunk > 0);
			try {
				out.write(((NSData) data).bytes());
			} finally {
				out.close();
			}
			JSONObject o = new JSONObject();
			o.put("path", file.getAbsolutePath());
			o.put("name", name);
			o.put("complete", chunk >= chunks - 1);
			return new JSONResponse(o);
		} catch (IOException e) {
			log.error("upload of " + name + " failed", e);
			return new ERXResponse("upload failed", 500);
		}
	}

	private static int intFormValueForKey(WORequest request, String key, int defaultValue) {
		try {
			return Integer.parseInt(request.stringFormValueForKey(key));
		} catch (NumberFormatException e) {
			return defaultValue;
		}
	}
}
