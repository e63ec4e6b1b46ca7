/*
 * Carries a localized message key with its parameters, an error id taken from that key, a numeric
 * code and an optional source object. Constructors given a LocalizedMessage format it once with
 * the default locale for the superclass message, but getMessage formats the key again with
 * Context's current locale on each call and falls back to the stored text only when no key is set.
 * Wrapping constructors copy the key fields from a cause that is itself an MWException, so the key
 * survives rethrowing.
 */
package com.melsanex.common;

import static com.melsanex.common.CommonUtils.areEqual;
import static com.melsanex.common.CommonUtils.isEmpty;
import static com.melsanex.common.CommonUtils.isNull;

import java.util.Locale;

/**
 * Exception that can carry a localized message key, its parameters, a numeric code and a
 * source object. Unchecked: the callers disagree on which methods declare it (some catch it where
 * nothing throws it, others call the same methods without catching it).
 */
public class MWException extends RuntimeException {
  /**
   * Set either from msgId.getKey() together with iMsgID, or copied from a wrapped MWException.
   */
  private String iErrorID;
  private LocalizedMessage iMsgID;
  private Object[] iMsgParameters;
  
  public MWException() {
    super();
  }
  
  public MWException(Exception e) {
    super(e);
    // Copies the code and parameters as well, so a plain rewrap keeps the same key, code and
    // formatted message; the wrappers that also take a String copy only the id and key.
    if (e instanceof MWException) {
      MWException m = (MWException)e;
      iErrorID = m.getErrorID();
      iMsgID = m.getMsgID();
      iCode = m.getCode();
      iMsgParameters = m.iMsgParameters;
    }
  }

  public MWException(Exception e, LocalizedMessage msgId) {
    // msgId is dereferenced here, so it must not be null.
    super(msgId.formatMessage(Context.getDefaultLocale()), e);
    this.iErrorID = msgId.getKey();
    this.iMsgID = msgId;
  }
  
  public MWException(Exception e, LocalizedMessage msgId, Object... params) {
    super(msgId.formatMessage(Context.getDefaultLocale(), params), e);
    this.iErrorID = msgId.getKey();
    this.iMsgID = msgId;
    this.iMsgParameters = params;
  }
  
  public MWException(Exception e, Integer code, LocalizedMessage msgId, Object... params) {
    super(msgId.formatMessage(Context.getDefaultLocale(), params), e);
    this.iErrorID = msgId.getKey();
    this.iMsgID = msgId;
    this.iMsgParameters = params;
    // A null code leaves the default of -1 in place.
    if (code != null) this.iCode = code;
  }
  
  public MWException(Exception e, String msg) {
    super(msg, e);
    if (e instanceof MWException) {
      iErrorID = ((MWException)e).getErrorID();
      iMsgID = ((MWException)e).getMsgID();
    }
  }
  
  public MWException(LocalizedMessage msgId) {
    super(msgId.formatMessage(Context.getDefaultLocale()));
    this.iErrorID = msgId.getKey();
    this.iMsgID = msgId;
  }

  public MWException(int code, LocalizedMessage msgId) {
    // The delegated constructor runs first, then the code replaces the -1 default.
    this(msgId);
    this.iCode = code;
  }
  
  public MWException(LocalizedMessage msgId, Object... params) {
    super(msgId.formatMessage(Context.getDefaultLocale(), params));
    this.iErrorID = msgId.getKey();
    this.iMsgID = msgId;
    this.iMsgParameters = params;
  }

  public MWException(int code, LocalizedMessage msgId, Object... params) {
    this(msgId, params);
    this.iCode = code;
  }
  
  public MWException(String s) {
    super(s);
  }

  public MWException(String s, LocalizedMessage msgId) {
    super(s);
    this.iErrorID = msgId.getKey();
    this.iMsgID = msgId;
  }
  
  public MWException(String s, Exception e) {
    super(s, e);
    if (e instanceof MWException) {
      iErrorID = ((MWException)e).getErrorID();
      iMsgID = ((MWException)e).getMsgID();
    }
  }
  
  public String getErrorID() {
    return iErrorID;
  }

  public LocalizedMessage getMsgID() {
    return iMsgID;
  }
  
  public int getCode() {
    return iCode;
  }
  
  public Object getSource() {
    return iSource;
  }
  
  public void setSource(Object s) {
    iSource = s;
  }
  
  public Object[] getMsgParameters() {
    return iMsgParameters;
  }

  @Override
  public String getMessage() {
    return getMessage(Context.getLocale());
  }
  
  public String getMessage(Locale locale) {
    // An empty or missing parameter array formats the key with no arguments.
    if (!isNull(iMsgID)) {
      if (isEmpty(iMsgParameters)) return iMsgID.formatMessage(locale);
      return iMsgID.formatMessage(locale, iMsgParameters);
    }
    return super.getMessage();
  }
  
  public boolean isMessage(LocalizedMessage msgID) {
    // A null argument never matches, even when this exception has no key of its own.
    if (msgID == null) return false;
    return areEqual(msgID, iMsgID);
  }

  /** Same check as isMessage */
  public boolean isError(LocalizedMessage msgID) {
    if (msgID == null) return false;
    return areEqual(msgID, iMsgID);
  }
  
  public String getShortMessage() {
  	return shortMessage;
  }
  
  public void setShortMessage(String shortMessage) {
  	this.shortMessage = shortMessage;
  }

  /**
   * Field initializers run before each constructor body wherever they are declared, so -1 is
   * already set when a constructor assigns a code; -1 therefore means no code was given.
   */
  private int iCode = -1;
  private Object iSource;
  private String shortMessage = "";
}
