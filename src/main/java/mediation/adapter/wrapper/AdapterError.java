package mediation.adapter.wrapper;

import app.util.AppUtils;

/**
 * Ad mediator error result.
 */
public class AdapterError {
	/**
	 * Represents an empty error object.
	 */
	public static final AdapterError EMPTY = new AdapterError( 0 );

	private final int errorCode;
	private final String errorMessage;

	/**
	 * Both constructors keep errorMessage non-null: this one stores an empty string, the other
	 * replaces null with one.
	 */
	public AdapterError(final int errorCode) {
		this.errorCode = errorCode;
		this.errorMessage = "";
	}

	/**
	 * Creates a new error with the given error code and error message.
	 *
	 * @param errorCode error code
	 * @param errorMessage error message
	 */
	public AdapterError(final int errorCode, final String errorMessage) {
		this.errorCode = errorCode;
		this.errorMessage = ( errorMessage != null ) ? errorMessage : "";
	}

	/**
	 * The error code.
	 *
	 * @return error code.
	 */
	public int getErrorCode() {
		return errorCode;
	}

	/**
	 * Human-readable message about the code.
	 *
	 * @return The error message.
	 */
	public String getErrorMessage() {
		return errorMessage;
	}

	/**
	 * A string with human-readable information about the error.
	 *
	 * @return A string with human-readable information about the error.
	 */
	@Override
	public String toString() {
		// Example: new AdapterError(-5101) prints MaxError{errorCode=-5101, errorMessage=''}.
		final StringBuilder sb = AppUtils.newStringBuilder( "MaxError{" );
		sb.append( "errorCode=" ).append( getErrorCode() );
		sb.append( ", errorMessage='" ).append( getErrorMessage() ).append( '\'' );
		sb.append( '}' );

		return sb.toString();
	}
}
