// Stand-in for the streaming server's virtual host.
package com.lanteza.wms.vhost;

import java.util.Map;
import java.util.concurrent.Executor;

public interface IVHost
{
	public Executor getHandlerThreadPool();

	public boolean isShuttingDown();

	// push-publish profiles by name
	public Map<String, PushPublishProfile> getPushPublishProfiles();
}
