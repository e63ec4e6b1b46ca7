package com.melsanex.platform.service.cqg.impl;

import ad.a;

public class AMPService extends CQGService
{
	public AMPService()
	{
		super(new a());
	}
}
