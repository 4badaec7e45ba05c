/*
 * Keeps script key/value pairs in a Java properties file at the path pname. The map is loaded from
 * disk on the first put, remove or get, and that same instance is reused by every later call.
 * After each change the whole file is written again. Values are stored as the strings returned by
 * getValuePropStr. On get, a stored string is split on tabs and rebuilt by str2obj, getLen and
 * unescape into a number, a quoted string or a bracketed, possibly nested array.
 */
package o3;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Properties;
import java.util.Vector;

// ファイルにキーと値を保存するオブジェクト型
public class OxObjectFile extends OxObject 
{
	static {
		// The method table is a clone of the OxObject table, so entries added under "OxFile" never
		// reach the base table; any failure is only printed.
		try {
			HashMap<String, Method> methods = (HashMap<String, Method>)methstab.get("OxObject").clone();
			methstab.put("OxFile", methods);
			CmdAlias.set(OxObjectFile.class, "objectfile", methods);
		} catch (Exception ex) {
			UI.printErr(ex.toString());
		}
	}

	private static final long serialVersionUID = -3159918520559946397L;

	//-----------------------------------------------
	// コンストラクタ
	//   parentObj: 親オブジェクト
	//   _pname: ファイルのパス名
	//-----------------------------------------------
	public OxObjectFile(OxObject parentObj,String _pname) 
	{
		cname = "OxFile";
		setSelfProp();
		pname = _pname;		// ファイル名
		parent = parentObj;	// 親オブジェクト
	}
	//-----------------------------------------------
	// コンストラクタ
	//-----------------------------------------------
	public OxObjectFile() 
	{
		cname = "OxFile";
		setSelfProp();
		parent = OxRoot.getRoot();
	}

	//-----------------------------------------------
	// オブジェクトの名前を返す
	//-----------------------------------------------
	public String getTypeName() 
	{
		return UI.getMsg("ObjectFileObjName");
	}
	//-----------------------------------------------
	// オブジェクトの値を文字列として返す
	//-----------------------------------------------
	public String getValueStr() 
	{
		return "";
	}
	//-----------------------------------------------
	// オブジェクトを文字列化して返す
	//-----------------------------------------------
	public String toString() 
	{
		return getTypeName();
	}

	//=================================================
	// ■スクリプトから呼び出されるメソッド(組み込み関数)
	//=================================================

	//-----------------------------------------------
	//    生成 ＝ ファイルオブジェクトを生成する
	//-----------------------------------------------
	public OxObject make(OxObject ctx,OxObject[] args)
	{
		if (args.length>=1) {
			// With a path argument the new file object gets that path; with none it shares this
			// object's path, and in both cases this object becomes its parent.
			return new OxObjectFile(this,args[0].toString());
		}
		return new OxObjectFile(this,pname);
	}
	//-----------------------------------------------
	//    ～に ＝ ファイルにキーと値を保存する
	//-----------------------------------------------
	public OxObject put(OxObject ctx,OxObject[] args)
	{
		if (args.length >= 2) {
			// map stays null until first use; readFile creates it even when the file is missing,
			// so a missing file behaves as an empty store.
			if (map==null) { readFile(); }	// ファイルを読み込む
			map.setProperty(args[0].toString(), args[1].getValuePropStr());
			// Every put rewrites the entire file, not just the changed key.
			writeFile();						// ファイルを更新する
		}
		return this;
	}
	//-----------------------------------------------
	//    削除する ＝ ファイルからキーと値を削除する
	//-----------------------------------------------
	public OxObject remove(OxObject ctx,OxObject[] args)
	{
		if (args.length >= 1) {
			if (map==null) { readFile(); }
			map.remove(args[0].toString());
			writeFile();
		}
		return this;
	}
	//-----------------------------------------------
	//    ～を得る ＝ ファイルからキーの値を取得する
	//-----------------------------------------------
	public OxObject get(OxObject ctx,OxObject[] args)
	{
		if (args.length >= 1) {
			if (map==null) { readFile(); }
			// Example: a stored value of [ TAB 1 TAB "a" TAB ] splits into four tokens, and
			// str2obj(0,3) returns an array holding the number 1 and the string a.
			String str = map.getProperty(args[0].toString());
			if (str!=null) {
				String[] strary = str.split("\t");
				return str2obj(strary,0,strary.length-1);
			}
		}
		return OxUndef.getUndef();
	}

	//-----------------------------------------------
	// 文字列配列に変換されたオブジェクトを
	// オブジェクトに戻す(再帰処理で１個取り出す)
	//-----------------------------------------------
	OxObject str2obj(String[] token,int start,int end) 
	{
		// A single token is a string if it starts with a double quote, with the outer quotes
		// removed and escapes undone; any other token is passed to OxNumber.
		if (start == end) {
			if (token[start].charAt(0) == '"') {
				return new OxString(unescape(token[start].substring(1, token[start].length() - 1)));
			} else {
				return new OxNumber(token[start]);
			}
		} else {
			// With more than one token, token[start] and token[end] are taken as the brackets and
			// only the tokens between them are read as elements; getLen gives each element's width
			// so nested arrays are consumed whole.
			Vector<OxObject> vec = new Vector<OxObject>();
			int len; 
			for (int i=start+1; i<end; i+=len) {
				len = getLen(token,i,end-1);
				vec.add(str2obj(token,i,i+len-1));
			}
			return new OxArray(OxRoot.getRoot(),vec);
		}
	}
	
	//-----------------------------------------------
	// \" を " に戻す
	//-----------------------------------------------
	String unescape(String s) 
	{
		// Only a backslash before a double quote is collapsed; a backslash before any other
		// character is kept, so a\"b\n becomes a"b\n.
		if (s.indexOf("\\\"")>=0) {
			StringBuffer buf = new StringBuffer();
			boolean escape = false;
			for (int i=0; i<s.length(); i++) {
				if (s.charAt(i) == '\\') {
					if (escape) { buf.append("\\"); }
					escape = true;
				} else {
					if (escape) {
						escape = false;
						if(s.charAt(i) =='"') {
							buf.append("\"");
							continue;
						} else {
							buf.append("\\");
						}
					}
					buf.append(s.charAt(i));
				}
			}
			if (escape) { buf.append("\\"); }
			return buf.toString();
		} else {
			return s;
		}
	}
	//-----------------------------------------------
	// 先頭要素が占めるトークン数を返す(配列は対応する]まで)
	//-----------------------------------------------
	int getLen(String[] token,int start,int end)
	{
		// A quoted token or a plain number always occupies one token.
		if (token[start].charAt(0) == '"') {
			return 1;
		} else if (token[start].charAt(0) == '[') {
			// Counts bracket depth up to the matching close; for [ [ 1 ] 2 ] starting at 0 the
			// loop stops at index 5 and returns 6. With no match before end, i runs to end+1 and
			// the length is end-start+2.
			int depth = 0;
			int i;
			for (i=start; i<=end; i++) {
				if (token[i].charAt(0) == '[') {
					depth++;
				} else if (token[i].charAt(0) == ']') {
					if (--depth == 0) {
						break;
					}
				}
			}
			return i-start+1;
		} else {
			return 1;
		}
	}

	//-----------------------------------------------
	// ファイルへの書き込み
	//-----------------------------------------------
	void writeFile() 
	{
		try (FileOutputStream out = new FileOutputStream(pname)) {
			// The properties are stored with no header comment; a failure to write stops the
			// script with its error, so nothing is reported as saved that was not.
			map.store(out,null);
		} catch (IOException ex) {
			throw new RuntimeException(ex.toString());
		}
	}

	//-----------------------------------------------
	// ファイルの読み込み
	//-----------------------------------------------
	void readFile() 
	{
		if (map == null) { map=new Properties(); }
		try (FileInputStream in = new FileInputStream(pname)) {
			// load adds to whatever the map already holds, so keys not present in the file are
			// kept.
			map.load(in);
		} catch (FileNotFoundException ex) {
		} catch (IOException | IllegalArgumentException ex) {
			// A file that could not be read whole is not taken as the store, so that no later
			// write erases the keys it holds.
			map = null;
			throw new RuntimeException(ex.toString());
		}
	}

	//=================================================
	// ■フィールド
	//=================================================
	// ファイル：keyと値のマップ
	Properties map;
	// ファイルのパス名
	String pname;
}
