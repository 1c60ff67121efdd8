package com.obmetra.callbacks;

// told how an asynchronous call ended
public interface AsyncCallbackInterface {

	public void notifyFailure(Throwable caught);
	
	public void notifySuccess(Object result);
	
}
