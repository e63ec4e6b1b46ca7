/*
 * Configures CQGService with the broker.services class of the same simple name.
 */
package com.melsanex.platform.service.cqg.impl;


public class DormanService extends CQGService
{
	public DormanService()
	{
		super(new broker.services.DormanService());
	}
}
