/*
 * Plain data holder for a license server reply, carrying a success flag, response code, message,
 * signature validity, edition and two lists, with toString giving a multi-line summary.
 */
package app.license2;

import com.melsanex.platform.common.Enums;
import com.melsanex.platform.databean.StudyNamespace;

import java.util.ArrayList;
import java.util.List;

public class ServerResponse {
	public boolean success;
	public Enums.ResponseCode responseCode;
	public Message serverMessage;
	/**
	 * Defaults to true, so it reads as valid until something sets it false.
	 */
	public boolean validSignature = true;
	public Enums.Edition edition;
	/**
	 * Both lists start empty rather than null unless reassigned.
	 */
	public List<Enums.Module> values = new ArrayList<>();
	public List<StudyNamespace> messages = new ArrayList<>();

	@Override
	public String toString() {
		StringBuilder s = new StringBuilder();
		s.append("ServerResponse");
		s.append("\n");
		s.append("success: " + success);
		s.append("\n");
		s.append("ServerMessage: " + serverMessage);
		s.append("\n");
		s.append("Response Code: " + responseCode);
		s.append("\n");
		s.append("validSignature: " + validSignature);
		s.append("\n");
		s.append("edition: " + edition);
		s.append("\n");
		s.append("value: " + (String) null);
		return s.toString();
	}
}
