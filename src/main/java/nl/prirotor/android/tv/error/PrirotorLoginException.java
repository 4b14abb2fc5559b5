package nl.prirotor.android.tv.error;

/**
 * Error from the traxis login servers: the HTTP status code with the title and message the server
 * sent for it.
 */
public class PrirotorLoginException extends Exception {

	private static final long serialVersionUID = 1L;

	private int errorCode;
	private String errorTitle;
	private String errorMessage;

	public PrirotorLoginException(int errorCode, String errorTitle,
			String errorMessage) {
		super(errorMessage);
		this.errorCode = errorCode;
		this.errorTitle = errorTitle;
		this.errorMessage = errorMessage;
	}

	public int getErrorCode() {
		return errorCode;
	}

	public String getErrorTitle() {
		return errorTitle;
	}

	public String getErrorMessage() {
		return errorMessage;
	}
}
