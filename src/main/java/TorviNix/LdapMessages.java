/*
 * Supplies Japanese text for English error and status messages and builds the exceptions that
 * carry them. One shared instance fills a table keyed by the exact English template when the class
 * is initialized. translate looks the message up only for the default culture, and otherwise, or
 * when no entry is found, returns it unchanged. The static factories each put the message and its
 * arguments into an ErrorInfo builder, set a fixed code and, for data-source problems, the
 * DATA_SOURCE category, then wrap the built info in an LdapException.
 */
package TorviNix;

import java.util.Hashtable;

public class LdapMessages implements MessageSource {

  // Singleton instance of the class.
  public static LdapMessages instance = new LdapMessages();

  // Table of translations.
  private Hashtable<String, String> translations = null;
  
  protected LdapMessages() { 
    // The table is filled once per instance; the shared instance builds it during class
    // initialization.
    translations = new Hashtable<String,String>();

    // Keys keep their {0}-style placeholders, so a lookup hits only when translate receives the
    // unformatted template character for character, including trailing punctuation and the
    // trailing space of the connection-error key.
    translations.put("Either AuthUID or AuthDN must be specified.", "AuthUIDまたはAuthDNのいずれかを指定する必要があります。");
    translations.put("You must provide UserBaseDN when providing AuthUID.", "AuthUIDを提供する場合はUserBaseDNを提供する必要があります。");
    translations.put("Could not find user {0}.", "ユーザー{0}が見つかりません。");
    translations.put("The password text can't be encoded to UTF-16LE bytes.", "パスワードテキストをUTF-16LEバイトにエンコードできません。");
    translations.put("Status of last server result: {0}. Last result description: {1}", "サーバーの最終結果の状況: {0}。最終結果の説明: {1}");
    translations.put("Error pushing LDAP search result: {0}", "LDAP検索結果の受け渡しのエラー: {0}");
    translations.put("LDAP Code: {0}. Error due to an attribute problem: {1}", "LDAPコード: {0}。属性の問題に起因するエラー: {1}");
    translations.put("LDAP Code: {0}. Error due to a naming problem with the DN: {1}", "LDAPコード: {0}。DNによる名前付けの問題に起因するエラー: {1}");
    translations.put("LDAP Code: {0}. Error authenticating user {1}", "LDAPコード: {0}。ユーザー{1}の認証のエラー");
    translations.put("LDAP Code: {0}. Error due to a security problem: {1}", "LDAPコード: {0}。セキュリティの問題に起因するエラー: {1}");
    translations.put("LDAP Code: {0}. Error due to a service problem: {1}", "LDAPコード: {0}。サービスの問題に起因するエラー: {1}");
    translations.put("LDAP Code: {0}. Error due to an update problem: {1}.", "LDAPコード: {0}。更新の問題に起因するエラー: {1}。");
    translations.put("LDAP Code: {0}. Connection error: {1}. ", "LDAPコード: {0}。接続エラー: {1}。");
    // Placeholders may appear out of order: here {2} comes before {1} in both texts, so each
    // argument keeps its index in the translation.
    translations.put("LDAP Code: {0}. Connection status error: {2}. Connection event: {1}", "LDAPコード: {0}。接続状況エラー: {2}。接続イベント: {1}");
    translations.put("LDAP Code: {0}. Disconnection error: {1}", "LDAPコード: {0}。接続の切断エラー: {1}");
    translations.put("Error parsing LDAP search result: {0}", "LDAP検索結果の解析のエラー: {0}");
    translations.put("Password modified successfully", "パスワードは正常に変更されました");
    translations.put("LDAP Code: {0}. Description: {1}", "LDAPコード: {0}。説明: {1}");
    translations.put("pushDataFormat and pushDataFormatCol must be the same length.", "pushDataFormatとpushDataFormatColは同じ長さでなければなりません。");
    translations.put("The schema must be included as input.", "スキーマを入力として含む必要があります。");
    translations.put("The schema element NAME is required.", "スキーマ要素NAMEが必要です。");
    translations.put("The LDAP server returned the following referral. To follow referrals automatically, set FollowRedirects=TRUE in the connection string. REF: {0}", "LDAPサーバーは次のリフェラルを返しました。自動的にリフェラルをフォローするには、接続文字列でFollowRedirects=TRUEを設定します。REF: {0}");
    translations.put("The LDAP referral could not be followed.", "LDAPリフェラルをフォローできませんでした。");
    translations.put("Server name or IP invalid: {0}. You can also use the Port and BaseDN connection properties to specify the LDAP directory.", "サーバー名またはIPが無効です: {0}。PortおよびBaseDN接続プロパティを使用してLDAPディレクトリを指定することもできます。");
    translations.put("When performing an INSERT, a relative distinguished name (RDN) must be specified.", "INSERTを実行する場合は、相対識別名（RDN）を指定する必要があります。");
    translations.put("When modifying the RDN, other attributes cannot be updated.", "RDNを変更する場合、他の属性は更新できません。");
    translations.put("You must specify the Id of the item you wish to modify.", "変更するアイテムのIDを指定する必要があります。");
    translations.put("You must specify the Id of the entry you wish to delete.", "削除するエントリのIDを指定する必要があります。");
    translations.put("Only get, post, merge, and delete are valid actions.", "get、post、merge、deleteだけが有効なアクションです。");
    translations.put("The distinguished name {0} does not exist on the LDAP server.", "識別名{0}はLDAPサーバーに存在しません。");
    translations.put("Results cannot be limited based on the RDN. Only searching by complete DNs is supported.", "結果をRDNに基づいて制限することはできません。完全なDNによる検索だけがサポートされます。");
    translations.put("Wildcard searches cannot be performed on distinguished names. Search using the full DN and the equals operator.", "識別名にワイルドカード検索は実行できません。完全なDNと等価演算子を使用して検索してください。");
    translations.put("LDAP does not support search filters with < or >. Use <= and >= instead.", "LDAPは<または>を使用した検索フィルターをサポートしません。代わりに<=と>=を使用してください。");
    translations.put("The operator {0} is not supported.", "演算子{0}はサポートされていません。");
    translations.put("The operator {0} is not supported for the attribute {1} (type: [{2}]) when SupportEnhancedSQL is False.", "The operator {0} is not supported for the attribute {1} (type: [{2}]) when SupportEnhancedSQL is False.");
    translations.put("The server specified in the DN does not match the server specified in the connection string.", "DNで指定されたサーバーは、接続文字列で指定されたサーバーと一致しません。");
    translations.put("The operation {0} has not been mapped.", "操作{0}がマッピングされていません。");
    translations.put("Invalid encoding ' {0} ' specified for column ' {1} '.", "Invalid encoding ' {0} ' specified for column ' {1} '.");
    translations.put("Property ' {0} ' must be specified in connection string.", "Property ' {0} ' must be specified in connection string.");
    translations.put("Property ' {0} ' must be specified in the input.", "Property ' {0} ' must be specified in the input.");
  }
  
  // Return a translated error or warning message.  First, try to use a provided table of translations.  
  // If no hard-coded text is available, continue to use the 'message' argument.
  @Override
  public String translate( String usrCulture, String message ){
    // The original message is the fallback for every other culture and for any missing or empty
    // entry.
    String translation = message;
    // usrCulture is dereferenced first, so a null culture throws NullPointerException. With the
    // default culture a null message throws too, since Hashtable rejects null keys.
    if ( usrCulture.equals( MessageDomain.DEFAULT ) ) {
      String lookup = translations.get( message );
      if ( !(StringUtil.isEmpty( lookup )) ) translation = lookup;
    }
    return translation;
  }  

  // Return a builder preset with the message and its arguments.
  public static ErrorInfo.Builder messageBuilder(String msg, Object... args) {
    // Returns the builder unbuilt, so the caller can add a category or code before building.
    return new ErrorInfo.Builder()
      .message(msg, args);
  }

  public static LdapException dataSourceException(String msg, Object... args) {
      // Each factory returns the exception rather than throwing it, so the caller must throw it.
      // Only this factory uses buildLogged; the others call build.
      return ErrorWrapper.wrap(new ErrorInfo.Builder()
          .message(msg, args)
          .category(ErrorCategory.DATA_SOURCE)
          .code(327683)
          .buildLogged());
  }

  public static LdapException invalidValueException(String msg, Object... args) {
      // This factory and the last two set only a code and no category.
      return ErrorWrapper.wrap(new ErrorInfo.Builder()
          .message(msg, args)
          .code(393220)
          .build());
  }

  public static LdapException dataSourceWarning(String msg, Object... args) {
      // Uses the same message, category and wrapping as dataSourceException, but a different code,
      // and it is built without logging.
      return ErrorWrapper.wrap(new ErrorInfo.Builder()
          .message(msg, args)
          .category(ErrorCategory.DATA_SOURCE)
          .code(327682)
          .build());
  }

  public static LdapException unsupportedException(String msg, Object... args) {
      return ErrorWrapper.wrap(new ErrorInfo.Builder()
          .message(msg, args)
          .code(393218)
          .build());
  }

  public static LdapException illegalArgumentException(String msg, Object... args) {
      return ErrorWrapper.wrap(new ErrorInfo.Builder()
          .message(msg, args)
          .code(393219)
          .build());
  }
 
}
