/*
 * Keeps a short list of saved login accounts in one JSON text file on external storage. Each
 * record holds an encrypted email, its length, an encrypted password, its length and a game value
 * under the keys para1 to para5. Every method that changes data follows the same path:
 * loadAccounts parses the whole file into maps, the list is cleaned and edited in memory, and
 * saveAccounts rewrites the file in full. getAccounts reads the same file and decrypts each valid
 * record for callers. Nothing is cached between calls, so the file is the only shared state.
 */
package com.welvavan.sdk;

import android.os.Environment;

import com.welvavan.sdk.framework.AppConfig;
import com.welvavan.sdk.framework.base.utils.UtilsFunction;
import com.welvavan.sdk.jni.UtilsEncrypt;
import com.welvavan.sdk.jni.UtilsEncrypt.EncryptItem;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class AccountStorage {
  private static final String KEY_PARA1 = "para1";
  private static final String KEY_PARA2 = "para2";
  private static final String KEY_PARA3 = "para3";
  private static final String KEY_PARA4 = "para4";

  /**
   * Created eagerly at class load with the implicit constructor, so all account state lives in the
   * file.
   */
  private static AccountStorage instance = new AccountStorage();

  public static AccountStorage getInstance() {
    return instance;
  }

  /**
   * Evaluated once, when the class is first loaded, so AppConfig's game dir must already be set by
   * then; if getGameDir returns null, the concatenation yields a path that starts with "null".
   */
  public static final String ACCOUNT_FILE_PATH = AppConfig.getInstance().getGameDir() + File.separator
      + "zootopia.txt";
  /**
   * Number of older, non-matching records saveAccount keeps behind the newly saved one, so the
   * file holds at most four records after it runs.
   */
  private static final int MAX_RETAINED_ENTRIES = 3;
  private static final String KEY_PARA5 = "para5";

  /**
   * 以json的格式保存账号list数据
   */
  public boolean saveAccounts(List<Map<String, Object>> list) {
    // Stays false when external storage isn't mounted or the write throws, so callers can tell
    // that nothing reached disk.
    boolean isSuccess = false;
    File file = new File(ACCOUNT_FILE_PATH);
    List<String> gson = new ArrayList<String>();// 用来保存每行的json数据
    for (int i = 0; i < list.size(); i++) {
      JSONObject object = new JSONObject(list.get(i));
      gson.add(object.toString());
    }
    // List.toString joins the JSON objects as "[obj1, obj2]", which is a valid JSON array that
    // loadAccounts parses back; an empty list gives "[]".
    String content = gson.toString();
    if ("mounted".equals(Environment.getExternalStorageState())) {
      FileOutputStream fo = null;
      try {
        // Opening without append truncates the file, so each call replaces every stored record.
        fo = new FileOutputStream(file);
        fo.write(content.getBytes());
        if (fo != null) {
          fo.close();
        }
        isSuccess = true;
      } catch (Exception e) {
        e.printStackTrace();
      }
    }
    return isSuccess;
  }

  /**
   * 加载文件中的数据，转成json格式的list
   */
  public List<Map<String, Object>> loadAccounts() {
    // Reads the whole file in one go, sizing the buffer from available(), which for a local file
    // is its remaining byte count.
    File file = new File(ACCOUNT_FILE_PATH);
    FileInputStream fi = null;
    byte[] buffer = null;
    String content = null;
    try {
      fi = new FileInputStream(file);
      int length = fi.available();
      buffer = new byte[length];
      fi.read(buffer);
      content = new String(buffer);
      if (fi != null) {
        fi.close();
      }
    } catch (Exception e) {
      e.printStackTrace();
      System.out.println("读文件出错");
    }
    // Returns an empty list when the file is missing, unreadable or not a JSON array. A record
    // missing any of the five keys makes jsn.get throw, which ends the loop and keeps only the
    // records before it.
    List<Map<String, Object>> nodeList = new ArrayList<Map<String, Object>>();
    try {
      JSONArray array = new JSONArray(content);
      if (array.length() > 0) {
        for (int i = 0; i < array.length(); i++) {
          // Values keep the JSON types they were parsed with, which is why later code casts them
          // or calls toString on them.
          JSONObject jsn = new JSONObject(array.get(i).toString());
          Map<String, Object> path_map = new HashMap<String, Object>();
          path_map.put(KEY_PARA1, jsn.get(KEY_PARA1));
          path_map.put(KEY_PARA2, jsn.get(KEY_PARA2));
          path_map.put(KEY_PARA3, jsn.get(KEY_PARA3));
          path_map.put(KEY_PARA4, jsn.get(KEY_PARA4));
          path_map.put(KEY_PARA5, jsn.get(KEY_PARA5));
          nodeList.add(path_map);
        }
      }
    } catch (Exception e) {
      e.printStackTrace();
      System.out.println("转化list出错");
    }
    return nodeList;
  }

  /**
   * 保存用户信息，新账号置于列表首位。
   */
  public void saveAccount(String email, String passwd, String game) {
    // An empty email or password leaves the file untouched.
    if (UtilsFunction.empty(email) || UtilsFunction.empty(passwd)) {
      return;
    }
    // The stored form is the encrypted code plus the original length as a decimal string, and
    // records are matched by comparing both.
    EncryptItem emailItem = UtilsEncrypt.encrpytEmail(email);
    EncryptItem passwdItem = UtilsEncrypt.encrpytPasswd(passwd);
    List<Map<String, Object>> accountList = loadAccounts();
    // Removing with i-- keeps the index on the element that shifted into the removed slot, so i is
    // always a position in the already shrunk list.
    for (int i = 0; i < accountList.size(); i++) {
      String para1_content = null;
      String para2_content = null;
      Map<String, Object> map = accountList.get(i);
      if (!map.containsKey(KEY_PARA1) || !map.containsKey(KEY_PARA2) || !map.containsKey(KEY_PARA3)
          || !map.containsKey(KEY_PARA4)
          || !map.containsKey(KEY_PARA5)) {
        accountList.remove(i--);
        continue;
      }
      try {
        // A non-String value makes the cast throw; the empty catch leaves the field null, and the
        // record is dropped just below.
        para1_content = (String) map.get(KEY_PARA1);
        para2_content = (String) map.get(KEY_PARA2);
      } catch (Exception e) {
      }
      if (para1_content == null || para2_content == null) {
        accountList.remove(i--);
        continue;
      }
      // Example with five stored records, none for this email: positions 0 to 2 stay, the record
      // at 3 is removed, and the one that shifts into 3 is removed too, leaving three. A record
      // for the same email is always removed, so the new one takes its place at the front.
      if (!(para1_content.equals(emailItem.code) && para2_content
          .equals(String.valueOf(emailItem.len)))) {
        if (i >= MAX_RETAINED_ENTRIES) {
          accountList.remove(i--);
        }
      } else {
        accountList.remove(i--);
      }
    }

    // The new record goes first and the kept records follow in their old order, so the most recent
    // login is at index 0.
    List<Map<String, Object>> tmpList = new ArrayList<Map<String, Object>>();
    Map<String, Object> data = new HashMap<String, Object>();
    data.put(KEY_PARA1, emailItem.code);
    data.put(KEY_PARA2, String.valueOf(emailItem.len));
    data.put(KEY_PARA3, passwdItem.code);
    data.put(KEY_PARA4, String.valueOf(passwdItem.len));
    data.put(KEY_PARA5, game);
    tmpList.add(data);
    tmpList.addAll(accountList);
    saveAccounts(tmpList);
  }

  /**
   * Finds the record whose stored email matches newEmail's encrypted form and writes oldEmail's
   * code and length into it; the password and game fields stay unchanged.
   */
  public void renameAccount(String oldEmail, String newEmail) {
    // A null new email, or one equal to the old email, leaves the file untouched.
    if (newEmail == null || newEmail.equals(oldEmail)) {
      return;
    }
    EncryptItem emailOld = UtilsEncrypt.encrpytEmail(oldEmail);
    EncryptItem emailNew = UtilsEncrypt.encrpytEmail(newEmail);
    List<Map<String, Object>> accountList = loadAccounts();
    for (int i = 0; i < accountList.size(); i++) {
      String para1_content = null;
      String para2_content = null;
      Map<String, Object> map = accountList.get(i);
      if (!map.containsKey(KEY_PARA1) || !map.containsKey(KEY_PARA2) || !map.containsKey(KEY_PARA3)
          || !map.containsKey(KEY_PARA4)
          || !map.containsKey(KEY_PARA5)) {
        // Records without all five keys are dropped and are not written back by the final save.
        accountList.remove(map);
        continue;
      }
      try {
        para1_content = (String) map.get(KEY_PARA1);
        para2_content = (String) map.get(KEY_PARA2);
      } catch (Exception e) {
      }
      if (para1_content == null || para2_content == null) {
        accountList.remove(map);
        continue;
      }
      if (para1_content.equals(emailNew.code) && para2_content.equals(String.valueOf(emailNew.len))) {
        accountList.get(i).put(KEY_PARA1, emailOld.code);
        accountList.get(i).put(KEY_PARA2, String.valueOf(emailOld.len));
        // Only the first matching record is changed.
        break;
      }
    }

    // The file is rewritten even when no record matched, which also persists the records dropped
    // above.
    List<Map<String, Object>> tmpList = new ArrayList<Map<String, Object>>();
    tmpList.addAll(accountList);
    saveAccounts(tmpList);
  }

  /**
   * 更新已保存账号的密码
   */
  public void updatePassword(String email, int emailLen, String newPwd) {
    if (email == null || emailLen == 0 || newPwd == null) {
      return;
    }
    // Only para3 and para4 of the first matching record are replaced; the email fields and the
    // game value stay as they were.
    EncryptItem passwdItem = UtilsEncrypt.encrpytPasswd(newPwd);
    List<Map<String, Object>> accountList = loadAccounts();
    for (int i = 0; i < accountList.size(); i++) {
      String para1_content = null;
      String para2_content = null;
      Map<String, Object> map = accountList.get(i);
      if (!map.containsKey(KEY_PARA1) || !map.containsKey(KEY_PARA2) || !map.containsKey(KEY_PARA3)
          || !map.containsKey(KEY_PARA4)
          || !map.containsKey(KEY_PARA5)) {
        accountList.remove(map);
        continue;
      }
      try {
        para1_content = (String) map.get(KEY_PARA1);
        para2_content = (String) map.get(KEY_PARA2);
      } catch (Exception e) {
      }
      if (para1_content == null || para2_content == null) {
        accountList.remove(map);
        continue;
      }
      if (para1_content.equals(email) && para2_content.equals(String.valueOf(emailLen))) {
        accountList.get(i).put(KEY_PARA3, passwdItem.code);
        accountList.get(i).put(KEY_PARA4, String.valueOf(passwdItem.len));
        break;
      }
    }

    List<Map<String, Object>> tmpList = new ArrayList<Map<String, Object>>();
    tmpList.addAll(accountList);
    saveAccounts(tmpList);
  }

  /**
   * Holds one decrypted account as getAccounts returns it: the plain email, the plain password and
   * the stored game value.
   */
  public static class AccountItem implements Serializable {
    public String account;

    public String pwd;

    public String game;

    public AccountItem(String account, String pwd, String game) {
      this.account = account;
      this.pwd = pwd;
      this.game = game;
    }
  }

  /**
   * Decrypts every stored record into an AccountItem. Records are skipped when a value is missing,
   * a length isn't numeric, or the decrypted email or password is empty. The order follows the
   * file, so the latest saved account comes first.
   */
  public List<AccountItem> getAccounts() {
    List<AccountItem> accountList = new ArrayList<AccountItem>();
    // Any unexpected exception ends the loop and returns the accounts decoded so far rather than
    // throwing.
    try {
      List<Map<String, Object>> mapList = loadAccounts();
      for (Map<String, Object> map : mapList) {
        if (!map.containsKey(KEY_PARA1)
            || map.get(KEY_PARA1) == null
            || String.valueOf(map.get(KEY_PARA1)) == null) {
          continue;
        }
        if (!map.containsKey(KEY_PARA3) || map.get(KEY_PARA3) == null
            || String.valueOf(map.get(KEY_PARA3)) == null) {
          continue;
        }
        if (!map.containsKey(KEY_PARA5) || map.get(KEY_PARA5) == null
            || String.valueOf(map.get(KEY_PARA5)) == null) {
          continue;
        }
        if (!map.containsKey(KEY_PARA2) || map.get(KEY_PARA2) == null) {
          continue;
        }
        int emailLen = 0;
        try {
          // Lengths are stored as decimal strings such as "12" and are parsed back here to be
          // passed to the decryptor with the code.
          emailLen = Integer.parseInt(map.get(KEY_PARA2).toString());
        } catch (NumberFormatException e) {
          continue;
        }

        if (!map.containsKey(KEY_PARA4) || map.get(KEY_PARA4) == null) {
          continue;
        }
        int passwdLen = 0;
        try {
          passwdLen = Integer.parseInt(map.get(KEY_PARA4).toString());
        } catch (NumberFormatException e) {
          continue;
        }
        String email = UtilsEncrypt.decrpytEmail(String.valueOf(map.get(KEY_PARA1)), emailLen);
        String pwd = UtilsEncrypt.decrpytPasswd(String.valueOf(map.get(KEY_PARA3)), passwdLen);

        if (UtilsFunction.empty(email) || UtilsFunction.empty(pwd)) {
          continue;
        }

        AccountItem item = new AccountItem(email, pwd, String.valueOf(map.get(KEY_PARA5)));
        accountList.add(item);
      }
    } catch (Exception e) {

    }
    return accountList;
  }
}
