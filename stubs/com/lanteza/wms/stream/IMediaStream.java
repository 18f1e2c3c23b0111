// Stand-in for the streaming server's media stream.
package com.lanteza.wms.stream;

import com.lanteza.wms.stream.livepacketizer.ILiveStreamPacketizer;

public interface IMediaStream
{
	public String getName();

	public boolean isOpen();

	public ILiveStreamPacketizer getLiveStreamPacketizer(String name);

	// bits per second, -1 while not known
	public int getBitrate();
}
