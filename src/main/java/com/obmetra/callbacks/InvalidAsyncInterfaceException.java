package com.obmetra.callbacks;

// thrown when an interface cannot be called asynchronously
public class InvalidAsyncInterfaceException extends RuntimeException {

	private static final long serialVersionUID = 1L;

	public InvalidAsyncInterfaceException(String strMessage)
	{
		super(strMessage);
	}
	
}
