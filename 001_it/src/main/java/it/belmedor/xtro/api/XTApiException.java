package it.belmedor.xtro.api;

/**
 * Failure with an HTTP status, rendered by {@link XTApiController#error}.
 * Thrown anywhere inside an API action: the controller absorbs it in
 * {@code performActionNamed} and emits the JSON error response.
 */
public class XTApiException extends RuntimeException {

	private static final long serialVersionUID = 1L;

	/**
	 * Any int is accepted. It becomes both the HTTP status and the "status" field of the JSON
	 * error body.
	 */
	private final int status;

	public XTApiException(int status, String message) {
		super(message);
		this.status = status;
	}

	/**
	 * Used for wrapped failures such as serialization errors. The cause is kept for the stack
	 * trace but never sent to the client.
	 */
	public XTApiException(int status, String message, Throwable cause) {
		super(message, cause);
		this.status = status;
	}

	public int status() {
		return status;
	}

	public static XTApiException badRequest(String message) {
		return new XTApiException(400, message);
	}

	public static XTApiException forbidden(String message) {
		return new XTApiException(403, message);
	}

	public static XTApiException notFound(String message) {
		return new XTApiException(404, message);
	}
}
