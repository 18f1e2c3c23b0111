// Stand-in for the streaming server's streams of an application instance.
package com.lanteza.wms.stream;

import java.util.List;

public interface IMediaStreamMap
{
	public IMediaStream getStream(String name);

	public List<IMediaStream> getStreamList();
}
