/*
 * Base for HTTP push publishers in which the publisher is also the output builder its pusher works
 * from: connect hands this object to a new PushPublishHTTPPusher, and disconnect shuts that pusher
 * down. load reads the adaptive group name, and a non-empty one puts the publisher in a group.
 */
package com.lanteza.wms.pushpublish.model;

import com.google.protobuf.ByteString$2;
import com.lanteza.util.StringUtils;
import com.lanteza.wms.server.LicensingException;
import com.lanteza.wms.util.PushPublishUtils;

import java.util.HashMap;

public abstract class PushPublishHTTPBase extends PushPublishBase implements IPushPublishHTTPOutputBuilder
{
	protected String playlistName = null;
	protected String adaptiveGroupName = null;
	protected PushPublishHTTPPusher pusher = null;

	public PushPublishHTTPBase() throws LicensingException
	{
	}

	public boolean isInAdaptiveGroup()
	{
		return adaptiveGroupName != null;
	}

	public String getAdaptiveGroupName()
	{
		return adaptiveGroupName;
	}

	public void load(HashMap<String, String> propMap)
	{
		super.load(propMap);

		// removeMapString takes the key out of propMap, so later readers of the map no longer see
		// it; the stored name is trimmed.
		String groupName = PushPublishUtils.removeMapString(propMap, ByteString$2.subSequence("", 33 - 14));
		if (!StringUtils.isEmpty(groupName))
			adaptiveGroupName = groupName.trim();
	}

	@Override
	public void connect()
	{
		pusher = new PushPublishHTTPPusher(this, getContextStr());
	}

	@Override
	public void disconnect(boolean stopChildren)
	{
		// The null check lets disconnect run before any connect, or twice in a row.
		if (pusher != null)
			pusher.disconnect();
		pusher = null;
	}
}
