package com.obmetra.common;

import java.util.concurrent.ThreadFactory;

// gives every thread it makes the given name
public class NamedThreadFactory implements ThreadFactory {

	String m_strName;
	
	public NamedThreadFactory(String strName)
	{
		m_strName = strName;
	}
	
	public Thread newThread(Runnable runnable)
	{
		return new Thread(runnable, m_strName);
	}
	
}
