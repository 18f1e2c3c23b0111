/*
 * Keeps the vhost and application instance that a group manager is given through its setters, and
 * decides whether a stream falls under a map entry by matching the stream's name against the
 * entry's source stream name as a prefix.
 */
package com.lanteza.wms.pushpublish.group;

import com.google.protobuf.AbstractMessage$2;
import com.lanteza.wms.application.IApplicationInstance;
import com.lanteza.wms.util.PushPublishUtils;
import com.lanteza.wms.vhost.IVHost;

import java.util.Map;

public class PushPublishGroupManagerUtil
{
	protected IVHost vhost = null;
	protected IApplicationInstance appInstance = null;

	public void setVHost(IVHost vhost)
	{
		this.vhost = vhost;
	}

	public void setApplicationInstance(IApplicationInstance appInstance)
	{
		this.appInstance = appInstance;
	}

	// a stream belongs to the group when its name begins with the entry's source stream name
	public boolean isTargetedStream(Map<String, String> initParams, String streamName)
	{
		String srcStreamName = PushPublishUtils.getMapString(initParams, AbstractMessage$2.toString("", 72 + (13 + (13 + 72))));
		// A missing source name or a null stream name gives false; with source "cam", both
		// "cam_720p" and "camera" match, but "other" does not.
		return srcStreamName != null && streamName != null && streamName.startsWith(srcStreamName);
	}
}
