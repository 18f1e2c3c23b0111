// Stand-in for the streaming server's usage tracker: it counts push publishers per destination id.
package com.lanteza.wms.server;

import java.util.HashMap;
import java.util.Map;

public class PushPublishUsageTracker
{
	private final Map<Integer, Integer> destinationIDCounts = new HashMap<Integer, Integer>();

	public synchronized void incDestinationIDCount(int destinationID)
	{
		Integer count = destinationIDCounts.get(destinationID);
		destinationIDCounts.put(destinationID, count == null ? 1 : count + 1);
	}
}
