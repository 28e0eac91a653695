/*
 * Supplies Japanese text for JPub's messages and help output as a ListResourceBundle, keyed by
 * short string IDs. The static contents table holds every key and text pair, and getContents hands
 * that table to the ListResourceBundle machinery, which builds its key lookup from it. Keys m101
 * to m130 are error, warning and internal-error messages, and several of them carry numbered
 * placeholders such as {0} that are filled with a type, option or file name. Keys from m1092 on
 * are single lines of usage and help text, indented with leading spaces so that they line up when
 * printed one after another.
 */
package oracle.jpub.mesg;

import java.util.ListResourceBundle;

/*
 This class contains Japanese translations for the JPub message file, which
 contains the text for all message and help text produced by JPub.
 */

public class JPubMessagesText_ja extends ListResourceBundle {

  /**
   * Returns the shared static table itself rather than a copy. ListResourceBundle reads this table
   * to build its lookup, so each key must be a String and no key or value may be null, or building
   * the lookup fails with an exception.
   */
  public Object[][] getContents() {
    return contents;
  }

  /**
   * Each row is a pair of a key and its translated text, and lookup goes by key, not by position
   * in this table. Placeholders are positional: m126 takes three, with {0} for the type name, {1}
   * for the expected method count and {2} for the actual count, so a caller formatting it must
   * pass its arguments in that order. Option syntax such as -case=mixed|same|lower|upper stays
   * untranslated because it shows literal command-line input. m1096 finishes the sentence begun in
   * m1095.
   */
  static final Object[][] contents =
    { { "m101", "エラー: 必須パラメータ -user がありません。" }
    , { "m102", "エラー: スキーマ\"{0}\"に接続できません。" }
    , { "m103", "エラー: JPubは現在、タイプ\"{0}\"をサポートしていません。" }
    , { "m104", "警告: タイプ{0}の変換が二度要求されました。" }
    , { "m105", "エラー: 現在サポートされていない型を使用しているため、メソッド\"{0}\"は生成されませんでした。" }
    , { "m106", "エラー: {0}のために続行できません。" }
    , { "m107", "エラー: オプション -methods={0} が無効です。" }
    , { "m108", "エラー: オプション -case={0} が無効です。" }
    , { "m109", "エラー: オプション -implements={0} が無効です。" }
    , { "m110", "エラー: オプション -mapping={0} が無効です。" }
    , { "m111", "内部エラー: 実スキーマ名を決定できません。" }
    , { "m112", "エラー: オプション -numbertypes={0} が無効です。" }
    , { "m113", "エラー: オプション -lobtypes={0} が無効です。" }
    , { "m114", "エラー: オプション -builtintypes={0} が無効です。" }
    , { "m115", "エラー: 出力ファイル\"{0}\"をオープンできません。" }
    , { "m116", "エラー: タイプまたはパッケージ{0}がデータベースにありません。" }
    , { "m117", "エラー: \"-methods=true\"が未指定のため、パッケージ: {0}には何も生成されません。" }
    , { "m118", "エラー: ユーザー定義型{0}がデータベースに見つかりません。"}
    , { "m119", "エラー: オプション -usertypes={0} が無効です。"}
    , { "m120", "エラー: 不正なオプション\"{0}\"は無視されました。" }
    , { "m121", "エラー: プロパティ・ファイル \"{0}\"を読込みできません。"}
    , { "m122", "警告: 要求されたSQLDataクラスは移植されない場合もあります。" }
    , { "m123", "エラー: 入力ファイル\"{0}\"が見つかりません。" }
    , { "m124", "警告: 要求されたSQLDataタイプはこの環境ではサポートされません。" }
    , { "m125", "警告: 要求されたjava.sql.Blobとjava.sql.Clobタイプはこの環境ではサポートされません。" }
    , { "m126", "内部エラー: タイプ{0}のメソッド索引が適合しません。{1}メソッドの予定でしたが、{2}メソッドでした。" }
    , { "m127", "内部エラー: タイプ{0}の属性索引が適合しません。{1}属性の予定でしたが、{2}属性でした。" }
    , { "m128", "エラー: 引数{0}の値が無効です。" }
    , { "m129", "エラー: メンバー{0}のタイプが指定されていません。" }
    , { "m130", "エラー: 配列要素タイプ{0}はサポートされません。" }

    , { "m1092", "   タイプの仕様はコロンで区切られた３つまでの名前で構成されます。" }
    , { "m1093", "   最初の名前は変換するOracleのオブジェクト型です。" }
    , { "m1094", "   オプションの２番目の名前は対応するJavaクラスです。" }
    , { "m1095", "   オプションの３番目の名前はJPubで生成されたクラスです" }
    , { "m1096", "   （2番目の名前と異なる場合）。" }
    , { "m1097", "   例:" }
    , { "m1098", "   -types=SCOTT.PERSON,SCOTT.AUTO:myPackage.myCar:myPackage.car" }
    , { "m1099", "   -encoding=<Java encoding of -input file and generated files>" }
    , { "m1100", "JPub: Java Object Type Publisher, version 8.1.7.0.0 Production"}
    , { "m1101", "起動:" }
    , { "m1102", "   jpub <options>" }
    , { "m1103", "JPubは次のSQLエンティティに対して、Javaあるいは SQLJソース・コードを生成します:" }
    , { "m1104", "   オブジェクト・タイプ、コレクション・タイプおよびパッケージ。" }
    , { "m1105", "   JPub処理のタイプおよびパッケージは-inputファイル中でリストにすることが可能です。" }
    , { "m1106", "次のオプションは必須です: " }
    , { "m1107", "   -props=<properties file from which to load options>" }
    , { "m1108", "   -driver=<JDBC-Driver>" }
    , { "m1109", "   -input=<input file>" }
    , { "m1110", "   -sql=<sql entity list>" }
    , { "m1111", "他のオプションは任意です:" }
    , { "m1112", "   -case=mixed|same|lower|upper" }
    , { "m1113", "   -errors=<error output file>" }
    , { "m1114", "   -implements=customdatum|sqldata" }
    , { "m1115", "    (生成されたクラスがoracle.sql.CustomDatumを実装するか、java.sql.SQLDataを実装するか)" }
    , { "m1116", "   -mapping=objectjdbc|oracle|jdbc" }
    , { "m1117", "   -dir=<base directory for generated Java files>" }
    , { "m1118", "   -outtypes=<outtype file>" }
    , { "m1119", "   -package=<package-name>" }
    , { "m1120", "   -omit_schema_names" }
    , { "m1121", "   -url=<JDBC-URL>" }
    , { "m1122", "   -userid=<username>/<password>" }
    , { "m1123", "   -inputファイルの内容は次のように単純にすることができます:" }
    , { "m1124", "      SQL個人" }
    , { "m1125", "      SQL従業員" }
    , { "m1126", "   JPubに処理されるタイプおよびパッケージは-sqlオプションを使用してリストにすることも可能です。" }
    , { "m1127", "   例えば, -sql=a,b:c,d:e:fは-inputファイルのエントリと同じです:" }
    , { "m1128", "      SQL a" }
    , { "m1129", "      SQL b AS c" }
    , { "m1130", "      SQL d GENERATE e AS f" }
    , { "m1131", "      (デフォルト: oracle.jdbc.driver.OracleDriver)" }
    , { "m1132", "      (デフォルト: jdbc:oracle:oci8:@)" }
    , { "m1133", "   -methods=none|named|all" }
    , { "m1134", "   -builtintypes=jdbc|oracle" }
    , { "m1135", "   -lobtypes=oracle|jdbc" }
    , { "m1136", "   -numbertypes=objectjdbc|jdbc|bigdecimal|oracle" }
    , { "m1137", "   -usertypes=oracle|jdbc" }
    , { "m1138", "   次の４つのオプションでどのJavaタイプが生成されるかが決定されます。" }
    , { "m1139", "   Oracleのユーザー定義型、NUMBER型、LOB型、および他の型を表します:" }
    };
}
