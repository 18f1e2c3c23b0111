// Stand-in for the streaming server's application instance.
package com.lanteza.wms.application;

import com.lanteza.wms.pushpublish.model.IPushPublishSession;
import com.lanteza.wms.stream.IMediaStream;
import com.lanteza.wms.stream.IMediaStreamMap;
import com.lanteza.wms.vhost.IVHost;

public interface IApplicationInstance
{
	public IApplication getApplication();

	public String getName();

	public String getContextStr();

	public WMSProperties getProperties();

	public IVHost getVHost();

	public IMediaStreamMap getStreams();

	public void addPushPublishSession(IMediaStream stream, IPushPublishSession session);

	public void removePushPublishSession(IMediaStream stream, IPushPublishSession session);
}
