package com.obmetra.common;

import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;

// gives every thread it makes the given name and a running number
public class NamedThreadFactory implements ThreadFactory {

	String m_strName;
	AtomicInteger m_threadCount = new AtomicInteger();
	
	public NamedThreadFactory(String strName)
	{
		m_strName = strName;
	}
	
	public Thread newThread(Runnable runnable)
	{
		return new Thread(runnable, m_strName + "-" + m_threadCount.incrementAndGet());
	}
	
}
