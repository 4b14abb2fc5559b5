package nl.prirotor.android.aplication.exception;

/**
 * An unchecked error in the application's own logic.
 */
public class ApplicationException extends RuntimeException {

    public ApplicationException(String message) {
        super(message);
    }
}
