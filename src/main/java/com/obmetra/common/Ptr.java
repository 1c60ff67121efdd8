package com.obmetra.common;

// holds a value that a called method can read and replace,
// such as a stop flag or a running index
public class Ptr<T> {

	T m_value;
	
	public T get()
	{
		return m_value;
	}
	
	public void set(T value)
	{
		m_value = value;
	}
	
}
