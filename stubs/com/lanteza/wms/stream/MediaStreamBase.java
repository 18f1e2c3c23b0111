// Stand-in for the streaming server: its licence data, empty since the stand-in has no licence.
package com.lanteza.wms.stream;

import java.util.HashMap;
import java.util.Map;

public class MediaStreamBase
{
	public static final Map<String, Object> sinfo = new HashMap<String, Object>();
}
