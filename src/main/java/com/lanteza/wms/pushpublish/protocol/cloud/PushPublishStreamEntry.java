/*
 * Per-stream record with public fields: streamBitrate stays -1 until known, and sessionsStarted
 * starts false.
 */
package com.lanteza.wms.pushpublish.protocol.cloud;

import com.lanteza.wms.stream.IMediaStream;

public class PushPublishStreamEntry
{
	public IMediaStream stream = null;
	public int streamBitrate = -1;
	public boolean sessionsStarted = false;

	public PushPublishStreamEntry(IMediaStream stream)
	{
		this.stream = stream;
	}
}
