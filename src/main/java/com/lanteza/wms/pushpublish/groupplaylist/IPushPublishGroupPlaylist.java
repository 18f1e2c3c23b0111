/*
 * Contract for a group playlist: init binds it to an application instance, sessions join and leave
 * an adaptive group, and updateGroupPlaylist refreshes it.
 */
package com.lanteza.wms.pushpublish.groupplaylist;

import com.lanteza.wms.application.IApplicationInstance;
import com.lanteza.wms.pushpublish.model.IPushPublishSession;

public interface IPushPublishGroupPlaylist
{
	public void init(IApplicationInstance appInstance);

	public void addSessionToAdaptiveGroup(IPushPublishSession session);

	public void removeSessionFromAdaptiveGroup(IPushPublishSession session);

	public void updateGroupPlaylist();
}
