/*
 * Configures CQGService with a fixed broker.services implementation, DirectFxService.
 */
package com.melsanex.platform.service.cqg.impl;

import broker.services.DirectFxService;

public class DirectFXService extends CQGService
{
	public DirectFXService()
	{
		super(new DirectFxService());
	}
}
