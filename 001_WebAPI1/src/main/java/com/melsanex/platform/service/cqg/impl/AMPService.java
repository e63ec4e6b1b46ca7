/*
 * Configures CQGService with a fixed broker.services implementation, AmpCqgService.
 */
package com.melsanex.platform.service.cqg.impl;

import broker.services.AmpCqgService;

public class AMPService extends CQGService
{
	public AMPService()
	{
		super(new AmpCqgService());
	}
}
