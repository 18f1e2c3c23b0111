package com.lanteza.wms.pushpublish.model;

import com.lanteza.wms.application.IApplicationInstance;
import com.lanteza.wms.stream.livepacketizer.ILiveStreamPacketizer;

/**
 * The publisher's side of PushPublishHTTPPusher. For each item the pusher calls create, then open,
 * send and close, as PushPublishHTTPPusherTest records.
 */
public interface IPushPublishHTTPOutputBuilder
{
	public IApplicationInstance getAppInstance();

	public String getSrcStreamName();

	public String getDstStreamName();

	public String getLiveStreamPacketizerName();

	public void resetNewPacketizer(ILiveStreamPacketizer packetizer);

	public Object getPacketizerLock(ILiveStreamPacketizer packetizer);

	// the id of the newest complete chunk, below 0 while there is none
	public int getLastChunkId(ILiveStreamPacketizer packetizer);

	// the output for the chunks that came after lastSentChunkId
	public PushPublishHTTPOutputItem createOutputItem(ILiveStreamPacketizer packetizer, int lastSentChunkId);

	public boolean outputOpen();

	public void outputSend(PushPublishHTTPOutputItem outputItem);

	public void outputClose();

	// 1: no packetizer, 2: no complete chunk
	public void error(int code);
}
