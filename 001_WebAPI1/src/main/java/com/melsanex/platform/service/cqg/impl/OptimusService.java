package com.melsanex.platform.service.cqg.impl;

import ad.h;

public class OptimusService extends CQGService
{
	public OptimusService()
	{
		super(new h());
	}
}
