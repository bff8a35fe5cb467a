/*
 * Checked exception for a table-of-contents lookup that failed, carrying an optional cause in its
 * own field and a left-out flag that callers read through isLeftOut().
 */
package com.norsavik.android.reader.format.exception;

public class TocItemNotFoundException extends Exception {

	private static final long serialVersionUID = 1L;

	private Throwable nestedException;

	/**
	 * Starts as true, so the message-only constructor leaves it true; only the constructors taking
	 * a boolean change it.
	 */
	private boolean isLeftOut = true;

	public TocItemNotFoundException(boolean isLeftOut) {

		this.isLeftOut = isLeftOut;

	}

	/**
	 * @return the nestedException
	 */
	public Throwable getNestedException() {
		return nestedException;
	}

	public boolean isLeftOut() {
		return isLeftOut;
	}

	/**
	 * @param nestedException
	 *            the nestedException to set
	 */
	public void setNestedException(Throwable nestedException) {
		this.nestedException = nestedException;
	}

	public TocItemNotFoundException(String message) {

		super(message);

	}

	public TocItemNotFoundException(boolean isLeftOut, String message) {

		super(message);
		this.isLeftOut = isLeftOut;

	}

	/**
	 * The cause goes into nestedException, not to super, so getCause() returns null and only
	 * getNestedException() exposes it.
	 */
	public TocItemNotFoundException(boolean isLeftOut, String message,
			Throwable nestedException) {

		super(message);
		this.isLeftOut = isLeftOut;
		this.nestedException = nestedException;

	}

}
