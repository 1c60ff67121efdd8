package com.obmetra.callbacks;

import android.util.Log;

import com.obmetra.common.NamedThreadFactory;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.lang.reflect.Proxy;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.RejectedExecutionException;
import java.util.concurrent.TimeUnit;

// wraps an interface implementation in a proxy so that every call is queued
// and executed asynchronously on a single background thread.
// a trailing AsyncCallbackInterface argument is notified when the call completes.
public class AsyncInterfaceWrapper<InvokeInterface> implements InvocationHandler  {
	
	/**
	 * Target that every queued call is forwarded to on the background thread.
	 */
	InvokeInterface m_invokeInterfaceImpl;
	
	// extra interface added to every proxy so the wrapper can be retrieved from it
	interface ExtraMethods {
		/**
		 * Handled by invoke() itself, which returns this wrapper without queueing anything.
		 */
		public AsyncInterfaceWrapper<?> getWrapper();
	}
	
	// runs one proxied call on the background thread, routing a trailing
	// callback argument through an internal handler
	class SerializedInvoke implements Runnable {
		
		/**
		 * Kept only for the constructor. run() forwards to m_invokeInterfaceImpl, not to the
		 * proxy.
		 */
		Object m_proxy;
		Method m_method;
		Object[] m_args;
		
		SerializedInvoke(Object proxy, Method method, Object[] args)
		{
			m_proxy = proxy;
			m_method = method;
			m_args = args;
		}
		
		public void run() 
		{
			AsyncCallbackInterface callback = null;
			InternalCallbackHandler internalCallback = new InternalCallbackHandler();

			Class<?> params[] = m_method.getParameterTypes();
			if (params != null && params.length > 0 && 
				AsyncCallbackInterface.class.isAssignableFrom(params[params.length-1])) {
				// A trailing parameter counts as a callback by its declared type. The argument
				// value itself may be null.
				callback = (AsyncCallbackInterface)m_args[m_args.length-1];
				// The proxy's own args array is modified in place. The implementation receives the
				// internal handler, so the caller's callback fires only after the implementation's
				// method has returned.
				m_args[m_args.length-1] = internalCallback;
			}
			try {
				// Runs on the single executor thread, so calls reach the implementation one at a
				// time, in submission order.
				m_method.invoke(m_invokeInterfaceImpl, m_args);
			} catch (IllegalAccessException e) {
				Log.e("rc_commons", "cannot access " + m_invokeInterfaceImpl.getClass().getName() + "." + 
						m_method.getName(), e);
				internalCallback.notifyFailure(e);
			} catch (InvocationTargetException e) {
				Log.e("rc_commons", "target exceptioned " + m_invokeInterfaceImpl.getClass().getName() + "." + 
						m_method.getName(), e);
				internalCallback.notifyFailure(e);
			} catch (IllegalArgumentException e) {
				Log.e("rc_commons", "target argument exception " + m_invokeInterfaceImpl.getClass().getName() + "." + 
						m_method.getName(), e);
				internalCallback.notifyFailure(e);
			} catch (Exception e) {
				Log.e("rc_commons", "call target exceptioned " + m_invokeInterfaceImpl.getClass().getName() + "." + 
						m_method.getName(), e);
				internalCallback.notifyFailure(e);
			} 
			
			// If the implementation reported neither outcome, the caller's callback receives
			// notifySuccess(null).
			if (callback != null) {
				if (internalCallback.m_caught != null) {
					callback.notifyFailure(internalCallback.m_caught);
				} else {
					callback.notifySuccess(internalCallback.m_return);
				}
			}
		}
	}

	
	class InternalCallbackHandler implements AsyncCallbackInterface {
		
		Throwable m_caught;
		Object m_return;
		
		public void notifyFailure(Throwable caught) 
		{
			m_caught = caught;
		}
		public void notifySuccess(Object result) 
		{
			m_return = result;
		}
		
	}
	
	// proxy that queues calls to m_invokeInterfaceImpl
	InvokeInterface m_asyncInterface;
	
	/**
	 * Set to null by close(). A null value is how invoke() and isClosed() detect the closed state.
	 */
	volatile ExecutorService m_backgroundExecutor;

	public AsyncInterfaceWrapper(Class<InvokeInterface> clsInvoke, InvokeInterface invokeInterfaceImpl)
	{
		m_invokeInterfaceImpl = invokeInterfaceImpl;
		Class<?> arrInterfaces[];
		// With no explicit interface, only the interfaces declared directly by the
		// implementation's class are proxied. Those of its superclasses are not.
		if (clsInvoke == null) {
			// build up array of interfaces to implement
			Class<?> arrInvoke[] = invokeInterfaceImpl.getClass().getInterfaces();
			arrInterfaces = new Class[arrInvoke.length + 1];
			System.arraycopy(arrInvoke, 0, arrInterfaces, 0, arrInvoke.length);
			arrInterfaces[arrInterfaces.length-1] = ExtraMethods.class;
		} else {
			arrInterfaces = new Class<?>[] { clsInvoke, ExtraMethods.class };
		}
		// verify all interfaces are public and no method returns a value,
		// since all calls are asynchronous
		for (Class<?> clsInterface : arrInterfaces) {
			// ExtraMethods is not public and getWrapper returns a value, so it is exempt from both
			// checks below.
			if (ExtraMethods.class.equals(clsInterface))
				continue;
			if ((clsInterface.getModifiers() & Modifier.PUBLIC) == 0)
				throw new InvalidAsyncInterfaceException("Interface/Class is not public: " + clsInterface.getName());
			
			Method arrMethods[] = clsInterface.getMethods();
			for (Method method : arrMethods) {
				Class<?> clsReturn = method.getReturnType();
				// Every method must return void, because invoke() always returns null (or the
				// wrapper for getWrapper).
				if (clsReturn != null && !clsReturn.equals(Void.TYPE))
					throw new InvalidAsyncInterfaceException("Asynchronous method cannot return a value: " +
							method.getDeclaringClass().getName() + "." + method.getName() + "()");
			}
				
		}
		
		
		// ensure only one call is being taken care of at a time
		m_backgroundExecutor = Executors.newSingleThreadExecutor(new NamedThreadFactory(AsyncInterfaceWrapper.class.getSimpleName() + ".m_backgroundExecutor"));

		// The proxy is defined in the implementation's class loader, so every listed interface
		// must be visible to it.
		m_asyncInterface = (InvokeInterface)Proxy.newProxyInstance(invokeInterfaceImpl.getClass().getClassLoader(), arrInterfaces, this);
		
	}
	
	
	public void close()
	{
		if (m_backgroundExecutor == null)
			return; // already closed
		// stop accepting new requests, then block the thread until
		// existing requests are done or timeout expires
		m_backgroundExecutor.shutdown();
		try {
			// The boolean result is not checked. Calls still queued or running after one second
			// may keep running after close() returns.
			m_backgroundExecutor.awaitTermination(1000, TimeUnit.MILLISECONDS);
		} catch (InterruptedException e) {
			Log.w("rc_commons", "timeout waiting for shutdown of " + AsyncInterfaceWrapper.class.getSimpleName() + ": " + this, e);
		}
		// From here on, invoke() drops every interface call, including getWrapper, which then
		// returns null.
		m_backgroundExecutor = null;
	}
	
	public boolean isClosed()
	{
		return (m_backgroundExecutor == null);
	}
	
	
	public InvokeInterface getAsyncInterface()
	{
		return m_asyncInterface;
	}

	

	public Object invoke(Object proxy, Method method, Object[] args) throws Throwable 
	{
		if (Object.class.equals(method.getDeclaringClass())) {
			// hashCode, equals and toString answer for the proxy at once and are never queued
			return "equals".equals(method.getName()) ? proxy == args[0] : method.invoke(this, args);
		}
		
		ExecutorService backgroundExecutor = m_backgroundExecutor;
		if (backgroundExecutor == null) {
			// we're shutdown
			Log.i("rc_commons", m_invokeInterfaceImpl.getClass().getName() + "." + method.getName() + "() skipped due to closed queue");
			return null;
		}
		
		// Matched by name alone, so any interface method named getWrapper returns the wrapper and
		// is never forwarded.
		if ("getWrapper".equals(method.getName())) {
			// we're requesting the wrapper object...
			return this;
		}
		
		try {
			// A call that slips in after shutdown() is rejected here and dropped with only a log
			// line.
			backgroundExecutor.submit(new SerializedInvoke(proxy, method, args));
		} catch (RejectedExecutionException e) {
			// we could have hit shutdown after our check here
			Log.i("rc_commons", m_invokeInterfaceImpl.getClass().getName() + "." + method.getName() + "() skipped due to exception", e);
		}
		
		return null;
	}
	
	
	@SuppressWarnings("unchecked")
	public static <T> T createAsyncInterface(T impl)
	{
		// Proxies every interface that impl's class declares directly.
		AsyncInterfaceWrapper<T> wrapper = new AsyncInterfaceWrapper<T>(null, impl);
		return wrapper.getAsyncInterface();
	}
	
	@SuppressWarnings("unchecked")
	public static AsyncInterfaceWrapper getWrapper(Object obj)
	{
		// Only proxies built by this class implement ExtraMethods.
		if (!(obj instanceof ExtraMethods))
			throw new InvalidAsyncInterfaceException("given object is not an async interface created by " + AsyncInterfaceWrapper.class.getSimpleName() +
					": " + obj);
		ExtraMethods extra = (ExtraMethods)obj;
		return extra.getWrapper();
	}
	
	
	
}
