/*
 * Configures CQGService with a fixed broker.services implementation, DawService.
 */
package com.melsanex.platform.service.cqg.impl;

import broker.services.DawService;

public class DAWService extends CQGService
{
	public DAWService()
	{
		super(new DawService());
	}
}
