package com.lanteza.wms.pushpublish.model;

// one unit of output that a publisher builds from its packetizer and sends
public class PushPublishHTTPOutputItem
{
}
