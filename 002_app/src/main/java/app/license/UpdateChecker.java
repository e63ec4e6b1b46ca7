/*
 * Talks to a remote server for two jobs: checkForUpdate sends the current license id, a fresh
 * timestamp, the platform version and a product id, then reads the signed XML reply into an
 * ExtendedServerResponse; downloadFile fetches a file by id and type into the configured download
 * directory. URL prefixes, paths, parameter names and XML element names are static strings
 * produced by ComponentFactory.decodeString when the class loads. checkForUpdate tries the primary
 * URL and then the fallback, while downloadFile uses only the primary. downloadFile installs
 * HttpUtil's SSL socket factory for the transfer and restores the previous one afterwards.
 */
package app.license;

import com.melsanex.common.CommonUtils;
import com.melsanex.common.ErrorKeys;
import com.melsanex.common.HttpUtil;
import com.melsanex.common.MWException;
import com.melsanex.platform.common.ChartDefaults;
import com.melsanex.platform.common.ComponentFactory;
import com.melsanex.platform.common.Enums;
import com.melsanex.platform.common.Messages;
import com.melsanex.platform.common.ErrorCodes;
import com.melsanex.platform.common.Version;

import app.license2.FormatWarmupTask;
import app.license2.RandomCodeTask;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLSocketFactory;

import org.w3c.dom.Element;

public final class UpdateChecker
{
  /**
   * URL prefix; checkPath or downloadPath is appended directly with no separator added in between.
   */
  private static String primaryHost = ComponentFactory.decodeString("gvunw</,vyx,qqtfugx_zg.`no0");
  private static String fallbackHost = ComponentFactory.decodeString("gvun>1/tvy/ksvisdybti0cll1");

  static
  {
    ComponentFactory.decodeString("vyx,qqtfugx_zg.`no");
    ComponentFactory.decodeString("vyx,qqtfugx_zg.`no");
  }

  private static String checkPath = ComponentFactory.decodeString("tre_xg/ntgsw2fo");
  private static String downloadPath =
      ComponentFactory.decodeString("tre_xg/anyojscd+cq@titsfnp>");

  static
  {
    ComponentFactory.decodeString("kkdcrue,ucmghctb-fp");
    ComponentFactory.decodeString("kkdcrue,`eugzctb-fp");
    ComponentFactory.decodeString("kkdcrue,qgoc{0dl");
    ComponentFactory.decodeString("kkdcrue,qgmceue+cq");
  }

  private static String versionParamName=ComponentFactory.decodeString("otpdmne\\hf");

  static
  {
    ComponentFactory.decodeString("lcdfmpe\\hf");
  }

  private static String licenseElement=ComponentFactory.decodeString("ugsqmqn");
  private static String productIdKey=ComponentFactory.decodeString("awjjh");
  private static String timestampKey=ComponentFactory.decodeString("b{qfit");
  private static String platformKey=ComponentFactory.decodeString("bnjcrv_sdttgsp");
  private static String signatureElement=ComponentFactory.decodeString("rkhlevuod");
  private static String offlineElement=ComponentFactory.decodeString("tre_xg_^ucjjedlb");
  private static String expiredElement=ComponentFactory.decodeString("ocdieie");
  private static String graceDaysElement=ComponentFactory.decodeString("awjjhUentgoai");
  private static String expiredValue=ComponentFactory.decodeString("ewmj");
  
  static
  {
    ComponentFactory.decodeString("atpiit");
    ComponentFactory.decodeString("dfjrmqn");
    ComponentFactory.decodeString("etfccvrf`n");
    ComponentFactory.decodeString("kkdcrueQxrf");
    ComponentFactory.decodeString("dzqgvgs");
    ComponentFactory.decodeString("lqespgs");
    ComponentFactory.decodeString("mcncwra`du");
    ComponentFactory.decodeString("mcncwra`d");
    ComponentFactory.decodeString("otpdmneFc");
    ComponentFactory.decodeString("dzqgvgd");
    ComponentFactory.decodeString("jgz");
  }

  private static String typeParam = ComponentFactory.decodeString("ekmccvymd");
  
  static
  {
    ComponentFactory.decodeString("nu`leoe");
    ComponentFactory.decodeString("nu`titsfnp");
    ComponentFactory.decodeString("icw_cxeorkpl");
    ComponentFactory.decodeString("lgtqeie");
    ComponentFactory.decodeString("bqoriptQxrf");
    ComponentFactory.decodeString("skuji");
    ComponentFactory.decodeString("s{qc");
    ComponentFactory.decodeString("bqoript");
    ComponentFactory.decodeString("gvnj");
    ComponentFactory.decodeString("rwdaius");
    ComponentFactory.decodeString("bqec");
    ComponentFactory.decodeString("kgbqi");
    ComponentFactory.decodeString("rwqnstt");
    ComponentFactory.decodeString("dobgp");
    ComponentFactory.decodeString("mcnc");
    ComponentFactory.decodeString("048,400+0");
  }

  /**
   * Timeout argument for both sendRequest calls in checkForUpdate; downloadFile does not use it
   * and sets a one-hour read timeout instead.
   */
  private static int timeoutMillis= 20000;

  /**
   * Returns null when the license is invalid, when either host answers with code 500, when both
   * hosts fail, or when the reply is empty; otherwise returns a response, even if XML parsing
   * stopped part way.
   */
  public static ExtendedServerResponse checkForUpdate()
  {
    if(!CurrentLicense.isValid()) return null;
    CommonUtils.AppLogger.info(Messages.getStringUS("LOG_CHECKING_FOR_UPDATES"));
    // Kept because it is both sent and used as the start of the signed data, which ties the
    // reply's signature to this request.
    String timestamp = System.currentTimeMillis()+"";
    Map params = new HashMap<>();
    // The license id is sent after ComponentFactory.encodeString, not as plain digits.
    params.put(versionParamName, ComponentFactory.encodeString(CurrentLicense.getId()+""));
    params.put(timestampKey, timestamp);
    params.put(platformKey, Version.getVersion());
    params.put(productIdKey, "281");
    ExtendedServerResponse serverResponse = new ExtendedServerResponse();
    
    String xml = null;
    try
    {
      xml = HttpUtil.sendRequest(primaryHost + checkPath, null, params, timeoutMillis);
    }
    catch (MWException e)
    {
      // A 500 from the primary ends the check at once without trying the fallback; any other
      // MWException moves on to the second host.
      if (e.getCode() == 500) return null;
      try
      {
        xml = HttpUtil.sendRequest(fallbackHost + checkPath, null, params, timeoutMillis);
      }
      catch (MWException x)
      {
        if (x.getCode() == 500) return null;
        // Only the fallback's failure is shown to the user; the message prefers the underlying
        // cause's text over the wrapper's.
        String msg = ErrorCodes.E_HTTP_CONNECT_MW.formatMessage(x.getCause()!=null?x.getCause().getMessage():x.getMessage());
        String title =  Messages.getString("TITLE_HTTP_ERROR");
        ComponentFactory.showError(msg, title);
        return null;
      }
    }
    if (CommonUtils.isEmpty(xml)) return null;
    // Both run before parsing, so they happen for every non-empty reply whether or not it later
    // parses.
    SettingsManager.checkLicense();
    SettingsManager.checkExpiration();
    try
    {
      // An MWException from parsing or from any select call skips the remaining fields and the
      // signature check, and the partly filled response is still returned.
      Element docE = HttpUtil.parseXmlString(xml).getDocumentElement();
      String sig=HttpUtil.selectString(signatureElement, docE);   
      String signedData = timestamp;
      serverResponse.offline = HttpUtil.selectBoolean(offlineElement, docE);
      if (serverResponse.offline)
      {
        String s2 = HttpUtil.selectString(expiredElement, docE);  
        serverResponse.expired = CommonUtils.isEqual(s2, expiredValue);  
        serverResponse.license = HttpUtil.selectString(licenseElement, docE); 
        serverResponse.graceDays = HttpUtil.selectInt(graceDaysElement, docE); 
        // Example: timestamp 1000, license L and expired text X give 1000L|true|X, with no
        // separator between timestamp and license; an online reply gives 1000|false.
        signedData += (serverResponse.license + "|true|" + s2);
      }
      else
      {
        signedData += "|false";
      }
      // A failed check only clears validSignature; a passing one leaves whatever value the
      // response was created with.
      if (!Crypto.verifySignature(signedData, sig)) serverResponse.validSignature = false;
    }
    catch (MWException e1)
    {
    }
    return serverResponse;
  }

  /**
   * Returns the saved file inside ChartDefaults.getDownloadDir(), or null when that directory is
   * null; every failure, including the path check below, leaves as an MWException with E_HTTP_GET.
   */
  public static File downloadFile(String id, Enums.AppFileType type) throws MWException
  {
    InputStream is = null;
    File f = null;
    HttpURLConnection conn = null;
    // Saved so the outer finally can put back the default HTTPS socket factory whatever the
    // outcome.
    SSLSocketFactory prevSslFactory = HttpUtil.installSslFactory();
    try
    {
        // The id is appended straight after downloadPath, followed by the type parameter set to
        // the enum constant's name.
        URL url = new URL(primaryHost + downloadPath + id + "&" + typeParam + "=" + type.name());
        conn = (HttpURLConnection) url.openConnection();
        conn.setReadTimeout(3600000); // One hour
        conn.setRequestMethod("GET");
        String disp = conn.getHeaderField("Content-Disposition");
        if (CommonUtils.isEmpty(disp)) disp = conn.getHeaderField("content-disposition");
        String fname = "";
        if (!CommonUtils.isEmpty(disp))
        {
          // The name is the text between the first and last double quote; for example, a header
          // holding filename="x/y.jar" yields x/y.jar, and getName then keeps only y.jar.
          int x1 = disp.indexOf('\"');
          int x2 = disp.lastIndexOf('\"');
          if (x1 >= 0 && x2 > x1) fname = disp.substring(x1 + 1, x2);
          fname = new File(fname).getName();
        }
        // With no usable name from the header, FULL downloads become full_pkg.jar and every other
        // type release_notes.rtf.
        if (CommonUtils.isEmpty(fname))
        {
          if (type == Enums.AppFileType.FULL) fname = "full_pkg.jar";
          else fname = "release_notes.rtf";
        }
        CommonUtils.AppLogger.info(Messages.getStringUS("LOG_DOWNLOADING_FILE", fname));
        if (CommonUtils.isEmpty(fname)) return null;

        // The body goes to a temp file first; both the inner and outer finally blocks delete it.
        f = File.createTempFile("mwave_" + System.currentTimeMillis(), "tmp");
        is = (InputStream) conn.getContent();
        FileOutputStream out = new FileOutputStream(f);
        new FormatWarmupTask(); 
        new RandomCodeTask();
        
        CommonUtils.copy(is, out);
        out.close();
        conn.disconnect();
        File downloadDir = ChartDefaults.getDownloadDir();
        if (downloadDir != null)
        {
          if (!downloadDir.exists()) downloadDir.mkdirs();
          try
          {
            File f2 = new File(downloadDir, fname);
            // Canonical paths resolve dot segments and links, so the copy happens only when the
            // target's parent is exactly the download directory.
            File parent = f2.getCanonicalFile().getParentFile();
            if (parent == null || !parent.equals(downloadDir.getCanonicalFile())) {
              throw new MWException(ErrorKeys.E_HTTP_GET, fname);
            }
            CommonUtils.copyFile(f, f2);
            return f2;
          }
          finally
          {
            f.delete();
          }
        }
        return null;
    }
    catch (Exception e)
    {
      // Wraps every exception, including the MWException thrown by the path check, keeping only
      // its message.
      throw new MWException(ErrorKeys.E_HTTP_GET, e.getMessage());
    }
    finally
    {
      try
      {
        if (is != null) is.close();
      }
      catch (Exception e)
      {
      }
      if (conn != null) conn.disconnect();
      if (f != null) f.delete();
      // Restores the socket factory saved on entry.
      HttpsURLConnection.setDefaultSSLSocketFactory(prevSslFactory);
    }
  }

}
