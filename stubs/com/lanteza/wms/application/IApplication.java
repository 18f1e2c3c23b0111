// Stand-in for the streaming server's application.
package com.lanteza.wms.application;

public interface IApplication
{
	public String getName();
}
