// Stand-in for the streaming server itself: it only holds the push-publish usage tracker.
package com.lanteza.wms.server;

public class Server
{
	private static final Server instance = new Server();

	private final PushPublishUsageTracker pushPublishUsageTracker = new PushPublishUsageTracker();

	public static Server getInstance()
	{
		return instance;
	}

	public PushPublishUsageTracker getPushPublishUsageTracker()
	{
		return pushPublishUsageTracker;
	}
}
