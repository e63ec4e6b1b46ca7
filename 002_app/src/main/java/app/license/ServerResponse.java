/*
 * Base result of a server call: a success flag, a typed response code, a DetailedMessage,
 * signature validity, an edition, and lists of modules and study namespaces.
 * ExtendedServerResponse adds license and update fields on top of it.
 */
package app.license;

import com.melsanex.platform.common.Enums.Edition;
import com.melsanex.platform.common.Enums.Module;
import com.melsanex.platform.databean.StudyNamespace;
import com.melsanex.platform.common.Enums.ResponseCode;

import java.util.ArrayList;
import java.util.List;

public class ServerResponse
{
	public boolean success;
	public DetailedMessage serverMessage;
	public ResponseCode responseCode;
	/**
	 * Starts true, so a response reads as validly signed unless code clears the flag.
	 */
	public boolean validSignature=true;
	public Edition edition;
	/**
	 * Both lists start empty rather than null, and toString leaves them out.
	 */
	public List<Module> responseValues = new ArrayList<>();
	public List<StudyNamespace> responseWarnings = new ArrayList<>();	

	@Override
	public String toString()
	{
		return "ServerResponse\nsuccess: " + success + 
				"\nServerMessage: " + serverMessage +
				"\nResponse Code: " + responseCode +
				"\nvalidSignature: " + validSignature +
				"\nedition: " + edition +
				"\nvalue: " + null;
	}
}
