/*
 * Tests the wrapper that turns calls on an interface into calls queued on a background thread. The
 * proxy from createAsyncInterface forwards each call, the target runs the calls in order on one
 * worker thread, and a result or thrown exception comes back through the callback passed in the
 * call. getWrapper maps a proxy back to its wrapper, and close stops later calls. Construction
 * refuses interfaces with methods that return a value and interfaces that are not public.
 */
package com.obmetra.callbacks;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

// Robolectric's runner, since the wrapper logs through android.util.Log
@RunWith(RobolectricTestRunner.class)
public class AsyncInterfaceWrapperTest {

	/**
	 * Public and returning void, the shape the wrapper accepts; the callback argument is how the
	 * outcome comes back.
	 */
	public interface Recorder {
		void record(String value, AsyncCallbackInterface callback);
	}

	public interface Asking {
		String ask();
	}

	/**
	 * Package-private on purpose, so constructing a wrapper for it must fail.
	 */
	interface Hidden {
		void hide();
	}

	/**
	 * Keeps each argument and the thread that ran it, so the test can check call order and that a
	 * single worker ran every call; the value "bad" throws to drive the failure path.
	 */
	static class RecorderImpl implements Recorder {
		List<String> m_calls = new ArrayList<String>();
		Set<Thread> m_threads = new HashSet<Thread>();

		public void record(String value, AsyncCallbackInterface callback)
		{
			m_calls.add(value);
			m_threads.add(Thread.currentThread());
			if ("bad".equals(value))
				throw new IllegalStateException(value);
			callback.notifySuccess(value.toUpperCase());
		}
	}

	@Test
	public void callsRunInOrderOnOneBackgroundThreadUntilClosed()
	{
		RecorderImpl impl = new RecorderImpl();
		Recorder recorder = impl;
		Recorder proxy = AsyncInterfaceWrapper.createAsyncInterface(recorder);
		AsyncInterfaceWrapper<?> wrapper = AsyncInterfaceWrapper.getWrapper(proxy);
		// Handlers are inner instances of the wrapper and fill either m_return or m_caught.
		AsyncInterfaceWrapper<?>.InternalCallbackHandler first = wrapper.new InternalCallbackHandler(),
				bad = wrapper.new InternalCallbackHandler(), last = wrapper.new InternalCallbackHandler(),
				late = wrapper.new InternalCallbackHandler();

		proxy.record("a", first);
		proxy.record("bad", bad);
		proxy.record("c", last);
		// The assertions straight after close expect the three queued calls to have finished,
		// while the call after close must never reach the target.
		wrapper.close();
		proxy.record("d", late);

		assertTrue(wrapper.isClosed());
		assertEquals(Arrays.asList("a", "bad", "c"), impl.m_calls);
		// A single thread in the set means all three calls shared one worker, and the next line
		// checks it was not the test thread.
		assertEquals(1, impl.m_threads.size());
		assertNotSame(Thread.currentThread(), impl.m_threads.iterator().next());
		assertEquals("A", first.m_return);
		assertNull(first.m_caught);
		// The exception from the target arrives wrapped in InvocationTargetException, with the
		// original exception as its cause.
		assertTrue(bad.m_caught instanceof InvocationTargetException);
		assertTrue(((InvocationTargetException)bad.m_caught).getCause() instanceof IllegalStateException);
		assertEquals("C", last.m_return);
		assertNull(late.m_return);
		assertNull(late.m_caught);
	}

	@Test
	public void getWrapperGivesTheWrapperBackAndRefusesOtherObjects()
	{
		AsyncInterfaceWrapper<Recorder> wrapper = new AsyncInterfaceWrapper<Recorder>(Recorder.class, new RecorderImpl());
		Recorder proxy = wrapper.getAsyncInterface();
		assertSame(wrapper, AsyncInterfaceWrapper.getWrapper(proxy));
		// the proxy answers hashCode and equals itself, so it can be kept in a set
		Set<Recorder> set = new HashSet<Recorder>(Arrays.asList(proxy));
		assertTrue(proxy.equals(proxy));
		wrapper.close();
		assertTrue(set.remove(proxy));
		try {
			// A plain implementation is not a proxy, so getWrapper throws instead of returning
			// null.
			AsyncInterfaceWrapper.getWrapper(new RecorderImpl());
			fail("a plain object has no wrapper");
		} catch (InvalidAsyncInterfaceException e) {
		}
	}

	@Test
	public void interfacesThatCannotRunAsynchronouslyAreRefused()
	{
		try {
			// ask() returns a String, so the refusal message must name that method.
			new AsyncInterfaceWrapper<Asking>(Asking.class, new Asking() { public String ask() { return ""; } });
			fail("a method that returns a value is refused");
		} catch (InvalidAsyncInterfaceException e) {
			assertTrue(e.getMessage().contains("ask()"));
		}
		try {
			new AsyncInterfaceWrapper<Hidden>(Hidden.class, new Hidden() { public void hide() {} });
			fail("an interface that is not public is refused");
		} catch (InvalidAsyncInterfaceException e) {
			assertTrue(e.getMessage().contains("not public"));
		}
	}
}
