/*
 * Contract for one push publisher: startSessionForStream creates it by class name, calls init with
 * the source stream and the entry's map, asks it for a session, then calls connect, and
 * stopSessionForStream later calls disconnect. The counters report messages attempted, retried and
 * failed.
 */
package com.lanteza.wms.pushpublish.model;

import com.lanteza.wms.application.IApplicationInstance;
import com.lanteza.wms.pushpublish.manager.IPushPublisher;
import com.lanteza.wms.stream.IMediaStream;

import java.util.Map;

public interface IPushPublish
{
	public void init(IApplicationInstance appInstance, String uniqueId, IMediaStream srcStream,
			Map<String, String> paramPPMap, Map<String, String> clusterPPMap, IPushPublisher pushPublisher, boolean justInTimeStreaming);

	public void updateUsageTracker();

	public void setStreamName(String streamName);

	public void setHost(String host);

	public IPushPublishSession createPushPublishSession();

	public void connect();

	public void disconnect(boolean stopChildren);

	public void resetConnection();

	public int getConnectedState();

	public long getMessagesAttemptedCount();

	public long getMessagesRetriedCount();

	public long getMessagesFailedCount();

	public Map<String, String> getMap();
}
