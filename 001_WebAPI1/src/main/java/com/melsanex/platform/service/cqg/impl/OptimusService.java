/*
 * Configures CQGService with the broker.services class of the same simple name.
 */
package com.melsanex.platform.service.cqg.impl;


public class OptimusService extends CQGService
{
	public OptimusService()
	{
		super(new broker.services.OptimusService());
	}
}
