package com.melsanex.platform.service.cqg.impl;

import ad.g;

public class DormanService extends CQGService
{
	public DormanService()
	{
		super(new g());
	}
}
