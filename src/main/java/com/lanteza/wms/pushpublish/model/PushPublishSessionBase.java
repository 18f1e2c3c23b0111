/*
 * Plain holder for a session's stream and publisher, both null at first; startSessionForStream
 * sets the stream, and stopSessionForStream needs the publisher to be set.
 */
package com.lanteza.wms.pushpublish.model;

import com.lanteza.wms.stream.IMediaStream;

public class PushPublishSessionBase implements IPushPublishSession
{
	protected IMediaStream stream = null;
	protected IPushPublish pushPublishImpl = null;

	public IMediaStream getStream()
	{
		return stream;
	}

	public void setStream(IMediaStream stream)
	{
		this.stream = stream;
	}

	public IPushPublish getPushPublishImpl()
	{
		return pushPublishImpl;
	}

	public void setPushPublishImpl(IPushPublish pushPublishImpl)
	{
		this.pushPublishImpl = pushPublishImpl;
	}
}
