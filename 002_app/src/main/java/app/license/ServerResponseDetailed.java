/*
 * Standalone counterpart of ServerResponse, not a subclass, that carries a Message instead of a
 * DetailedMessage and keeps its two lists raw and untyped.
 */
package app.license;

import com.melsanex.platform.common.Enums.Edition;
import com.melsanex.platform.common.Enums.ResponseCode;

import java.util.ArrayList;
import java.util.List;

import app.table.RandomTokenLogTaskAlt;

public final class ServerResponseDetailed
{
	public boolean success;
	public Message serverMessage;
	public ResponseCode responseCode;
	public boolean validSignature=true;
	public Edition edition;
	/**
	 * Raw lists start empty; their element types are not fixed here.
	 */
	public List responseValues = new ArrayList();
	public List responseWarnings = new ArrayList();	

	@Override
	public final String toString()
	{
		RandomTokenLogTaskThree task = new RandomTokenLogTaskThree();
		return "ServerResponse\nsuccess: " + success + 
				"\nServerMessage: " + serverMessage +
				"\nResponse Code: " + responseCode +
				"\nvalidSignature: " + validSignature +
				"\nedition: " + edition +
				"\nvalue: " + null;
	}
}
