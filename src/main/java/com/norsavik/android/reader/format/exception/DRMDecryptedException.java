package com.norsavik.android.reader.format.exception;

/**
 * Checked exception that keeps a wrapped cause in its own field, not in the standard cause chain,
 * so getCause() stays null unless initCause is called.
 */
public class DRMDecryptedException extends Exception {

	private static final long serialVersionUID = 1L;

	private Throwable nestedException;

	public DRMDecryptedException() {

	}

	/**
	 * @return the nestedException
	 */
	public Throwable getNestedException() {
		return nestedException;
	}

	/**
	 * @param nestedException
	 *            the nestedException to set
	 */
	public void setNestedException(Throwable nestedException) {
		this.nestedException = nestedException;
	}

	/**
	 * Create a new DRMDecryptedException with a detail message.
	 * 
	 * @param message
	 *            The detail message for the exception.
	 */
	public DRMDecryptedException(String message) {

		super(message);

	}

	/**
	 * Create a new DRMDecryptedException with a detail message and another
	 * exception.
	 * 
	 * @param message
	 *            The detail message for the exception.
	 * @param nestedException
	 *            Another exception thrown during processing.
	 */
	public DRMDecryptedException(String message, Throwable nestedException) {

		super(message);
		// Not passed to super, so printed stack traces leave this cause out; only
		// getNestedException() returns it.
		this.nestedException = nestedException;

	}

}
