/*
 * Checks that the licence refuses PushPublishGroupManager both when it is built directly and when
 * startSessionForStream builds it from a profile, and that PushPublishGroupManagerUtil matches
 * streams by the entry's source name as a prefix.
 */
package com.lanteza.wms.pushpublish.group;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import com.google.protobuf.AbstractMessage$2;
import com.lanteza.wms.pushpublish.TestHost;
import com.lanteza.wms.server.LicensingException;
import com.lanteza.wms.util.PushPublishUtils;
import com.lanteza.wms.vhost.PushPublishProfile;

import java.util.HashMap;
import java.util.Map;

import org.junit.Test;

public class PushPublishGroupManagerTest
{
	@Test
	public void licenceRefusesEveryPublisher()
	{
		assertThrows(LicensingException.class, () -> new PushPublishGroupManager());

		// a child session that a profile names meets the same refusal and is not registered
		TestHost host = new TestHost();
		TestHost.Stream stream = new TestHost.Stream("cam");
		// The profile under "group" names the manager class, so startSessionForStream creates it
		// by name and meets the same refusing constructor.
		host.profiles.put("group", new PushPublishProfile(PushPublishGroupManager.class.getName(), null));
		Map<String, String> initParams = new HashMap<String, String>();
		initParams.put(AbstractMessage$2.toString("", 58 + (13 + (58 + 13))), "group");
		// The exception is caught inside startSessionForStream, so the call returns null instead
		// of throwing; because the failure comes before addPushPublishSession, no session is
		// recorded.
		assertNull(PushPublishUtils.startSessionForStream("cam", stream, host, 0, initParams, null, false));
		assertEquals(0, host.sessions.size());
	}

	@Test
	public void streamIsTargetedWhenItBelongsToTheEntrysSourceStream()
	{
		PushPublishGroupManagerUtil util = new PushPublishGroupManagerUtil();
		Map<String, String> initParams = new HashMap<String, String>();
		// With no source name in the map, no stream is targeted; after "cam" is added, the prefix
		// match accepts "cam_720p" and rejects "other".
		assertFalse(util.isTargetedStream(initParams, "cam_720p"));
		initParams.put(AbstractMessage$2.toString("", 72 + (13 + (13 + 72))), "cam");
		assertTrue(util.isTargetedStream(initParams, "cam_720p"));
		assertFalse(util.isTargetedStream(initParams, "other"));
	}
}
