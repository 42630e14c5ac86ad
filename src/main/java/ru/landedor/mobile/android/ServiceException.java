/*
 * Unchecked exception for failures in reaching the remote service; it keeps the Error code and
 * uses the enum name as its message.
 */
package ru.landedor.mobile.android;

import ru.landedor.mobile.javasdk.LandedorException;

public class ServiceException extends LandedorException {
	private static final long serialVersionUID = 1L;
	
	public enum Error
	{
		SUCCESS,
		CANT_BIND_SERVICE,
		SERVICE_DISCONNECTED,
		SERVICE_VERSION_TOO_OLD,
		SERVICE_NOT_INSTALLED
	}
	
	private Error mError;

	protected ServiceException(Error code) {
		super(code.toString());
		mError = code;
	}
	
	public Error getErrorCode()
	{
		return mError;
	}
}
