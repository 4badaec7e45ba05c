/*
 * A block of statements written between [ and ], with optional parameters |a b|. It keeps the
 * scope it was written in; execute runs it in a new plain scope whose parent is the given context,
 * or that scope when none is given, and answers the value of its last statement. The syntax tree is
 * transient: a block that travelled to the server is parsed again from its source text, and runs
 * under the root there.
 */
package o3;

import java.lang.reflect.Method;
import java.util.HashMap;

import o3.analysis.DepthFirstAdapter;
import o3.node.ABlockTerm;
import o3.node.AParams;
import o3.node.TIdentifier;

//=================================================
//  ブロックオブジェクト
//=================================================
public class OxBlock extends OxObject
{
	private static final long serialVersionUID = 2803853946618574587L;

	static {
		try {
			@SuppressWarnings("unchecked")
			HashMap<String, Method> methods = (HashMap<String, Method>) methstab.get("OxObject").clone();
			methstab.put("OxBlock", methods);
			methods.put("while", OxBlock.class.getMethod("makeWhile", margs));
			CmdAlias.set(OxBlock.class, "block", methods);
		} catch (Exception ex) {
			UI.printErr(ex.toString());
		}
	}

	String src;							// ブロックのソース
	transient ABlockTerm body;			// 構文木
	transient OxObject scope;			// 書かれた場所のスコープ

	public OxBlock(ABlockTerm node, OxObject sc)
	{
		cname = "OxBlock";
		setSelfProp();
		parent = OxRoot.getRoot();
		body = node;
		scope = sc;
		src = node.toString();
	}

	public String getTypeName()
	{
		return UI.getMsg("BlockObjName");
	}

	public String toString()
	{
		return src;
	}

	// 構文木（サーバーから来たブロックはソースから作り直す）
	ABlockTerm getBody() throws Exception
	{
		if (body == null) {
			Executor.parse(src).apply(new DepthFirstAdapter() {
				public void inABlockTerm(ABlockTerm node) {
					if (body == null) body = node;
				}
			});
		}
		return body;
	}

	//=================================================
	// ■スクリプトから呼び出されるメソッド(組み込み関数)
	//=================================================

	//-----------------------------------------------
	// 実行する
	//-----------------------------------------------
	public OxObject execute(OxObject ctx, OxObject[] args)
	{
		ABlockTerm b;
		try {
			b = getBody();
		} catch (Exception ex) {
			throw new RuntimeException(ex.toString());
		}
		OxObject sc = new OxObject();
		sc.parent = (ctx != null) ? ctx : (scope != null) ? scope : OxRoot.getRoot();
		if (b.getParams() != null) {
			int i = 0;
			for (TIdentifier id : ((AParams) b.getParams()).getIdentifier()) {
				sc.putProp(id.getText(), (i < args.length) ? args[i] : OxUndef.getUndef());
				i++;
			}
		}
		return new Executor(sc).run(b.getStatement(), b.getLastStatement());
	}

	//-----------------------------------------------
	// 条件 ! while ＝ 条件が真の間繰り返すオブジェクトを作る
	//-----------------------------------------------
	public OxObject makeWhile(OxObject ctx, OxObject[] args)
	{
		return new OxWhile(this);
	}
}
