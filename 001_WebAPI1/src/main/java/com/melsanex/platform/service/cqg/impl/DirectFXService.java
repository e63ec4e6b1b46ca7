package com.melsanex.platform.service.cqg.impl;

import ad.f;

public class DirectFXService extends CQGService
{
	public DirectFXService()
	{
		super(new f());
	}
}
