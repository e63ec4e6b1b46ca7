package com.melsanex.platform.service.cqg.impl;

import ad.e_2;

public class DAWService extends CQGService
{
	public DAWService()
	{
		super(new e_2());
	}
}
