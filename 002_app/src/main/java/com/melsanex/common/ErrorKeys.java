/*
 * Declares the LocalizedMessage constants for error texts, all tied to one bundle name, so code
 * refers to an error by constant instead of writing its text. Each constant is built once at
 * interface initialization: the LocalizedMessage constructor stores the key and obtains a
 * StringResolver for the bundle name. Text is produced only later, when format, formatMessage or
 * getMessage passes the key, a locale and any arguments to that resolver. Every key equals its
 * field name, and equals and hashCode look only at the key, so two constants are equal only when
 * they are the same entry.
 */
package com.melsanex.common;

/**
 * This class is responsible for creating <code>LocalizedMessage</code> objects for all the error messages that are
 * used in the COMMON library.  The corresponding translations can be found in the errors.properties language
 * files.
 *
 */
public interface ErrorKeys {
  /**
   * BUNDLE_NAME is a compile-time constant String, so its value is inlined into every constructor
   * call below. Changing it moves every message in this interface to another resolver at once.
   */
  public static final String BUNDLE_NAME="com.melsanex.common.nls.errors";

  /**
   * Each key string must match its field name exactly, because the key is both what the resolver
   * looks up and what toString returns. A mismatch still compiles, but it makes both use the other
   * text.
   */
  public static final LocalizedMessage E_UNZIP_FILE = new LocalizedMessage("E_UNZIP_FILE",BUNDLE_NAME); 
  public static final LocalizedMessage E_DOWNLOAD_FILE = new LocalizedMessage("E_DOWNLOAD_FILE",BUNDLE_NAME); 

  public static final LocalizedMessage E_HTTP_POST = new LocalizedMessage("E_HTTP_POST",BUNDLE_NAME); 
  public static final LocalizedMessage E_HTTP_GET = new LocalizedMessage("E_HTTP_GET",BUNDLE_NAME); 
  /**
   * The _CODE entries are keys separate from E_HTTP_POST and E_HTTP_GET. Arguments given to format
   * or formatMessage go to the resolver unchanged along with the key.
   */
  public static final LocalizedMessage E_HTTP_POST_CODE = new LocalizedMessage("E_HTTP_POST_CODE",BUNDLE_NAME); 
  public static final LocalizedMessage E_HTTP_GET_CODE = new LocalizedMessage("E_HTTP_GET_CODE",BUNDLE_NAME); 
  
  public static final LocalizedMessage E_XML_XPATH_EVAL = new LocalizedMessage("E_XML_XPATH_EVAL",BUNDLE_NAME); 
  public static final LocalizedMessage E_PLAY_SOUND = new LocalizedMessage("E_PLAY_SOUND",BUNDLE_NAME); 
  public static final LocalizedMessage UNKNOWN_TABLE_TYPE = new LocalizedMessage("UNKNOWN_TABLE_TYPE",BUNDLE_NAME); 
  public static final LocalizedMessage UNKNOWN_ROW_TYPE = new LocalizedMessage("UNKNOWN_ROW_TYPE", BUNDLE_NAME); 
  public static final LocalizedMessage E_CREATE_TABLE = new LocalizedMessage("E_CREATE_TABLE", BUNDLE_NAME);
  public static final LocalizedMessage E_CREATE_ROW = new LocalizedMessage("E_CREATE_ROW", BUNDLE_NAME);
  public static final LocalizedMessage E_WIZARD_PANEL_NOT_FOUND = new LocalizedMessage("E_WIZARD_PANEL_NOT_FOUND", BUNDLE_NAME);

  /**
   * getMessage formats in Locale.US with no arguments, and formatMessage(Object...) also uses
   * Locale.US. format(Object...) instead uses the locale from StringResolver.getLocale().
   */
  public static final LocalizedMessage INVALID_DATE = new LocalizedMessage("INVALID_DATE", BUNDLE_NAME);
  public static final LocalizedMessage E_GET_MP_BUFFER = new LocalizedMessage("E_GET_MP_BUFFER", BUNDLE_NAME);

  public static final LocalizedMessage INVALID_SYS_USER = new LocalizedMessage("INVALID_SYS_USER", BUNDLE_NAME);
  public static final LocalizedMessage UNKNOWN_SYS_USER = new LocalizedMessage("UNKNOWN_SYS_USER", BUNDLE_NAME);
  public static final LocalizedMessage SYS_USER_PWD_INCORRECT = new LocalizedMessage("SYS_USER_PWD_INCORRECT", BUNDLE_NAME);
  public static final LocalizedMessage UNDEFINED_FEATURE = new LocalizedMessage("UNDEFINED_FEATURE", BUNDLE_NAME);
  public static final LocalizedMessage UNDEFINED_SYSTEM = new LocalizedMessage("UNDEFINED_SYSTEM", BUNDLE_NAME);
  public static final LocalizedMessage ILLEGAL_ACCESS = new LocalizedMessage("ILLEGAL_ACCESS", BUNDLE_NAME);
  public static final LocalizedMessage LOGIN_TO_CONTINUE = new LocalizedMessage("LOGIN_TO_CONTINUE", BUNDLE_NAME);
  public static final LocalizedMessage PIC_BAD_FILE_ERROR = new LocalizedMessage("PIC_BAD_FILE_ERROR", BUNDLE_NAME);
  public static final LocalizedMessage PHOTO_INVALID_TYPE = new LocalizedMessage("PHOTO_INVALID_TYPE", BUNDLE_NAME);
  public static final LocalizedMessage E_CMN_DBCMD_EXEC = new LocalizedMessage("E_CMN_DBCMD_EXEC", BUNDLE_NAME);

  /**
   * compareTo orders these constants by their texts formatted for Context.getDefaultLocale(),
   * ignoring case, not by key. For example, the relative order of E_INVALID_ORDER and E_CREATE_ROW
   * can change with that locale.
   */
  public static final LocalizedMessage E_INVALID_ORDER = new LocalizedMessage("E_INVALID_ORDER", BUNDLE_NAME);

  public static final LocalizedMessage E_CLASSCAST_MULTICODE_SPECIFIC = new LocalizedMessage("E_CLASSCAST_MULTICODE_SPECIFIC", BUNDLE_NAME);
  public static final LocalizedMessage E_DATABEAN_PARSEDATE_VALUE = new LocalizedMessage("E_DATABEAN_PARSEDATE_VALUE", BUNDLE_NAME);
  public static final LocalizedMessage E_DATABEAN_UNSUPPORTED_SETVALUE = new LocalizedMessage("E_DATABEAN_UNSUPPORTED_SETVALUE", BUNDLE_NAME);
  public static final LocalizedMessage E_DATABEAN_FROMXML = new LocalizedMessage("E_DATABEAN_FROMXML", BUNDLE_NAME);

  public static final LocalizedMessage E_DATABEAN_PARSEDOUBLE_VALUE = new LocalizedMessage("E_DATABEAN_PARSEDOUBLE_VALUE", BUNDLE_NAME);
  public static final LocalizedMessage E_DATABEAN_PARSEINT_VALUE = new LocalizedMessage("E_DATABEAN_PARSEINT_VALUE", BUNDLE_NAME);

  public static final LocalizedMessage E_FACTORY_DATABEAN_UNKNOWN = new LocalizedMessage("E_FACTORY_DATABEAN_UNKNOWN", BUNDLE_NAME);
  public static final LocalizedMessage E_FACTORY_DATABEAN_CREATE = new LocalizedMessage("E_FACTORY_DATABEAN_CREATE", BUNDLE_NAME);
  public static final LocalizedMessage E_FACTORY_DATABEAN_NULL_FIELD = new LocalizedMessage("E_FACTORY_DATABEAN_NULL_FIELD", BUNDLE_NAME);
  public static final LocalizedMessage E_DATABEAN_TO_XML = new LocalizedMessage("E_DATABEAN_TO_XML", BUNDLE_NAME);

  /**
   * Two messages with the same key are equal and share a hashCode even if built with different
   * bundle names. So a LocalizedMessage made elsewhere with the key NULL_NOT_NULL_PARAMETER equals
   * this constant.
   */
  public static final LocalizedMessage NULL_NOT_NULL_PARAMETER = new LocalizedMessage("NULL_NOT_NULL_PARAMETER", BUNDLE_NAME);
 
  public static final LocalizedMessage PARAMETER_MISSING = new LocalizedMessage("PARAMETER_MISSING", BUNDLE_NAME);

  public static final LocalizedMessage E_CMN_PRSR_UNEXPECTED_TOKEN = new LocalizedMessage("E_CMN_PRSR_UNEXPECTED_TOKEN", BUNDLE_NAME);
  public static final LocalizedMessage E_CMN_PRSR_INVALID_ID = new LocalizedMessage("E_CMN_PRSR_INVALID_ID", BUNDLE_NAME);
  public static final LocalizedMessage E_CMN_PRSR_INVALID_CHARACTER = new LocalizedMessage("E_CMN_PRSR_INVALID_CHARACTER", BUNDLE_NAME);
  public static final LocalizedMessage E_CMN_PRSR_UNFINISHED_STRING = new LocalizedMessage("E_CMN_PRSR_UNFINISHED_STRING", BUNDLE_NAME);
  public static final LocalizedMessage E_CMN_PRSR_EXPECTED_EXPR = new LocalizedMessage("E_CMN_PRSR_EXPECTED_EXPR", BUNDLE_NAME);
  public static final LocalizedMessage E_CMN_PRSR_RESOLVE_METHOD = new LocalizedMessage("E_CMN_PRSR_RESOLVE_METHOD", BUNDLE_NAME);
  public static final LocalizedMessage E_CMN_PRSR_INVALID_ASGN_LARG = new LocalizedMessage("E_CMN_PRSR_INVALID_ASGN_LARG", BUNDLE_NAME);

  public static final LocalizedMessage E_CMN_EXPR_VALIDATE = new LocalizedMessage("E_CMN_EXPR_VALIDATE", BUNDLE_NAME);
  public static final LocalizedMessage E_CMN_EXPR_SET_PROPERTY = new LocalizedMessage("E_CMN_EXPR_SET_PROPERTY", BUNDLE_NAME);
  public static final LocalizedMessage E_CMN_EXPR_GET_PROPERTY = new LocalizedMessage("E_CMN_EXPR_GET_PROPERTY", BUNDLE_NAME);
  public static final LocalizedMessage E_CMN_EXPR_INVALID_REF = new LocalizedMessage("E_CMN_EXPR_INVALID_REF", BUNDLE_NAME);
  /**
   * hashCode returns key.hashCode(), so the hash of E_CMN_EXPR_NULL_REFNAME is the String hash of
   * that key and is the same on every run.
   */
  public static final LocalizedMessage E_CMN_EXPR_NULL_REFNAME = new LocalizedMessage("E_CMN_EXPR_NULL_REFNAME", BUNDLE_NAME);
  public static final LocalizedMessage E_CMN_EXPR_VAR_NOT_DEFINED = new LocalizedMessage("E_CMN_EXPR_VAR_NOT_DEFINED", BUNDLE_NAME);
  public static final LocalizedMessage E_CMN_EXPR_TARGET_NULL = new LocalizedMessage("E_CMN_EXPR_TARGET_NULL", BUNDLE_NAME);
  public static final LocalizedMessage E_CMN_EXPR_PROPERTY_NULL = new LocalizedMessage("E_CMN_EXPR_PROPERTY_NULL", BUNDLE_NAME);
  public static final LocalizedMessage E_CMN_EXPR_METHOD_NULL = new LocalizedMessage("E_CMN_EXPR_METHOD_NULL", BUNDLE_NAME);
  public static final LocalizedMessage E_CMN_EXPR_INDEX_NULL = new LocalizedMessage("E_CMN_EXPR_INDEX_NULL", BUNDLE_NAME);
  public static final LocalizedMessage E_CMN_EXPR_EXEC_METHOD = new LocalizedMessage("E_CMN_EXPR_EXEC_METHOD", BUNDLE_NAME);
  public static final LocalizedMessage E_CMN_EXPR_INVALID_ASSIGN_EXPR = new LocalizedMessage("E_CMN_EXPR_INVALID_ASSIGN_EXPR", BUNDLE_NAME);
  public static final LocalizedMessage E_CMN_EXPR_INSPECT_CLASS = new LocalizedMessage("E_CMN_EXPR_INSPECT_CLASS", BUNDLE_NAME);

  public static final LocalizedMessage E_CMN_EXPR_PROPERTY_NOT_FOUND = new LocalizedMessage("E_CMN_EXPR_PROPERTY_NOT_FOUND", BUNDLE_NAME);
  public static final LocalizedMessage E_CMN_EXPR_METHOD_NOT_FOUND = new LocalizedMessage("E_CMN_EXPR_METHOD_NOT_FOUND", BUNDLE_NAME);

  public static final LocalizedMessage E_CMN_EXPR_NSFUNC_NULL = new LocalizedMessage("E_CMN_EXPR_NSFUNC_NULL", BUNDLE_NAME);
  public static final LocalizedMessage E_CMN_EXPR_NSNAME_NULL = new LocalizedMessage("E_CMN_EXPR_NSNAME_NULL", BUNDLE_NAME);
  public static final LocalizedMessage E_CMN_EXPR_NSPROP_NULL = new LocalizedMessage("E_CMN_EXPR_NSPROP_NULL", BUNDLE_NAME);
  public static final LocalizedMessage E_CMN_EXPR_UNKNOWN_NS = new LocalizedMessage("E_CMN_EXPR_UNKNOWN_NS", BUNDLE_NAME);

  /**
   * A new entry needs only a line here with the key repeated as text. toString, getKey, equals and
   * hashCode all work from that key without further changes to LocalizedMessage.
   */
  public static final LocalizedMessage E_CMN_EXPR_DIV_ZERO = new LocalizedMessage("E_CMN_EXPR_DIV_ZERO", BUNDLE_NAME);
}
