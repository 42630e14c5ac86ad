package ru.landedor.mobile.javasdk;

/**
 * LandedorException class describes the exception.
 */
public class LandedorException extends RuntimeException {

	private static final long serialVersionUID = 1L;

	/**
	 * Constructor fields.
	 * Конструктор полей.
	 * @param msg - сообщение об ошибке
	 */
	protected LandedorException(String msg) {
		// Unchecked, so callers are not forced to catch it even where methods declare it.
		super(msg);
	}

}
