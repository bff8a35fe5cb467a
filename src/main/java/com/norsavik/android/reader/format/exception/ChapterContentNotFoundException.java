package com.norsavik.android.reader.format.exception;

/**
 * Checked exception that keeps a wrapped cause in its own field instead of the standard cause
 * chain, so getCause() stays null unless initCause is called.
 */
public class ChapterContentNotFoundException extends Exception {

	private static final long serialVersionUID = 1L;

	private Throwable nestedException;

	public ChapterContentNotFoundException() {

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
	 * Create a new ChapterContentNotFoundException with a detail message.
	 * 
	 * @param message
	 *            The detail message for the exception.
	 */
	public ChapterContentNotFoundException(String message) {

		super(message);

	}

	/**
	 * Create a new ChapterContentNotFoundException with a detail message and
	 * another exception.
	 * 
	 * @param message
	 *            The detail message for the exception.
	 * @param nestedException
	 *            Another exception thrown during processing.
	 */
	public ChapterContentNotFoundException(String message,
			Throwable nestedException) {

		super(message);
		// The nested exception is not passed to super, so printed stack traces leave it out; read
		// it back through getNestedException().
		this.nestedException = nestedException;

	}

}
