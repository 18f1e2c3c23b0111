/*
 * Callbacks for PushPublishStreamMonitor: it asks whether a stream name is targeted and reports
 * each start and stop.
 */
package com.lanteza.wms.pushpublish.streammonitor;

import com.lanteza.wms.stream.IMediaStream;

public interface IPushPublishStreamMonitorClient
{
	public boolean isTargetedStream(String streamName);

	public void streamStart(String streamEvent, IMediaStream stream);

	public void streamStop(String streamEvent, IMediaStream stream);
}
