/*
 * Links a media stream to the publisher serving it; the application instance registers each
 * session under its stream.
 */
package com.lanteza.wms.pushpublish.model;

import com.lanteza.wms.stream.IMediaStream;

public interface IPushPublishSession
{
	public IMediaStream getStream();

	public void setStream(IMediaStream stream);

	public IPushPublish getPushPublishImpl();

	public void setPushPublishImpl(IPushPublish pushPublishImpl);
}
