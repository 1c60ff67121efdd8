/*
 * Checks NicUtils against the host's real network interfaces, so it asserts only relations that
 * hold whichever interfaces exist: no listed NIC has a loopback first address, the first non-local
 * address equals the first listed NIC's address, and the dump logs one line per NIC.
 */
package com.obmetra.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import java.net.InetAddress;
import java.net.NetworkInterface;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

// Robolectric's runner, since NicUtils logs through android.util.Log
@RunWith(RobolectricTestRunner.class)
public class NicUtilsTest {

	@Test
	public void listsNonLoopbackNicsAndTheirFirstAddress()
	{
		List<NetworkInterface> list = NicUtils.getNonLocalNicList();
		for (NetworkInterface nic : list)
			assertFalse(NicUtils.getFirstInetAddress(nic).isLoopbackAddress());

		InetAddress first = NicUtils.getFirstNonLocalIpAddress();
		// A host with no non-loopback interface yields an empty list, and then the lookup must
		// return null.
		if (list.isEmpty())
			assertNull(first);
		else
			assertEquals(NicUtils.getFirstInetAddress(list.get(0)), first);

		NicUtils.dumpNonLocalNicList();
		int iDumped = 0;
		// ShadowLog keeps android.util.Log output by tag; counting "nic: " lines ties the dump to
		// the list size.
		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("rc_commons"))
			if (item.msg.startsWith("nic: "))
				iDumped++;
		assertEquals(list.size(), iDumped);
	}
}
