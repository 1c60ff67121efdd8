/*
 * lists network interfaces whose first address is not loopback and picks an address from them,
 * judging each interface only by the first entry of getInetAddresses.
 */
package com.obmetra.common;

import android.util.Log;

import java.net.InetAddress;
import java.net.NetworkInterface;
import java.util.ArrayList;
import java.util.Enumeration;

public class NicUtils {

	
	public static InetAddress getFirstInetAddress(NetworkInterface nic)
	{
		InetAddress output = null;
		Enumeration<InetAddress> e = nic.getInetAddresses();
		// output stays null when the interface has no addresses.
		if (e.hasMoreElements()) {
			output = e.nextElement();
		}
		return output;
	}
	
	public static ArrayList<NetworkInterface> getNonLocalNicList()
	{
		ArrayList<NetworkInterface> output = new ArrayList<NetworkInterface>();
		Enumeration<NetworkInterface> e = null;
		try {
			// if this throws, the error is logged and e stays null, so an empty list is returned.
			e = NetworkInterface.getNetworkInterfaces();
		} catch (Exception ex) {
			Log.e("rc_commons", "could not get network interfaces", ex);
		}
		while (e != null && e.hasMoreElements()) {
			NetworkInterface nic = e.nextElement();
			InetAddress inet = getFirstInetAddress(nic);
			if (inet != null && !inet.isLoopbackAddress()) {
				output.add(nic);
			}
		}
		
		return output;
	}
	
	// returns the first IP on the first available non-loopback nic
	public static InetAddress getFirstNonLocalIpAddress()
	{
		InetAddress output = null;
		
		ArrayList<NetworkInterface> list = getNonLocalNicList();
		// every listed nic already has a non-null first address, so this returns the first nic's
		// first address, or null when the list is empty.
		for (NetworkInterface nic : list) {
			InetAddress inet = NicUtils.getFirstInetAddress(nic);
			if (inet != null) {
				output = inet;
				break;
			}
		}

		return output;
	}
	
	
	public static void dumpNonLocalNicList()
	{
		ArrayList<NetworkInterface> list = getNonLocalNicList();
		for (NetworkInterface nic : list) {
			InetAddress inet = getFirstInetAddress(nic);
			String strInfo = inet.toString();
			Log.d("rc_commons", "nic: " + nic.toString() + ", inet: " + strInfo);
		}
	}
	
}
