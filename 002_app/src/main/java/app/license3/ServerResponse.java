package app.license3;

import app.license.DetailedMessage;
import com.melsanex.platform.common.Enums;
import com.melsanex.platform.databean.StudyNamespace;

import java.util.ArrayList;
import java.util.List;

/** The licence server's answer to a licence check: what it grants (edition, modules, namespaces). */
public final class ServerResponse {
  public boolean success;
  public boolean validSignature = true;
  public Enums.ResponseCode responseCode;
  public DetailedMessage serverMessage;
  public Enums.Edition edition;
  public List<Enums.Module> items = new ArrayList<>();
  public List<StudyNamespace> notes = new ArrayList<>();
}
