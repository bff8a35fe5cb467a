package com.norsavik.android.reader.format.exception;

/**
 * Checked exception that keeps a wrapped cause in its own field rather than in the standard cause
 * chain, so getCause() stays null unless initCause is called.
 */
public class ChapterContentLargestException extends Exception {

	private static final long serialVersionUID = 1L;

	private Throwable nestedException;

	public ChapterContentLargestException() {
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
	 * Create a new ChapterContentLargestException with a detail message.
	 * 
	 * @param message
	 *            The detail message for the exception.
	 */
	public ChapterContentLargestException(String message) {

		super(message);

	}

	/**
	 * Create a new ChapterContentLargestException with a detail message and
	 * another exception.
	 * 
	 * @param message
	 *            The detail message for the exception.
	 * @param nestedException
	 *            Another exception thrown during processing.
	 */
	public ChapterContentLargestException(String message,
			Throwable nestedException) {

		super(message);
		// The nested exception is not passed to super, so printed stack traces omit it; read it
		// back through getNestedException().
		this.nestedException = nestedException;

	}
}
