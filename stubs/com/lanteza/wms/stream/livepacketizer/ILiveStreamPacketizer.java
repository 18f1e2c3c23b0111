// Stand-in for the streaming server's live stream packetizer.
package com.lanteza.wms.stream.livepacketizer;

public interface ILiveStreamPacketizer
{
	public boolean isActive();
}
