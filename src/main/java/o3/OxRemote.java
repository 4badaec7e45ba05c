package o3;

import java.util.HashMap;

//=================================================
// リモートオブジェクト
//=================================================
public class OxRemote extends OxObject
{
	private static final long serialVersionUID = -5025826494111663895L;

	//=================================================
	// 初期化
	//=================================================
	public OxRemote(RemoteObject remoteObj) 
	{
		cname = "OxRemote";
		setSelfProp();
		obj = remoteObj;
		// Each proxy starts with its own empty block cache.
		blockCache = new HashMap<Int,OxObject>();
		Int.clear();
		parent = OxRoot.getRoot();
	}
	
	//=================================================
	// オブジェクトの名前を返す
	//=================================================
	public String getTypeName() 
	{
		return "OxRemote";
	}
	
	//=================================================
	// 値を持つ場合は値の文字列を返す
	//=================================================
	public String getValueStr() 
	{
		return "";
	}
	
	//=================================================
	// オブジェクトの文字列を返す
	//=================================================
	public String toString() 
	{
		return "[OxRemote]";
	}
	
	//=================================================
	// リモート側のプロパティを設定する
	//=================================================
	public void putProp(String name,OxObject value) 
	{
		try { 
			// Writes go straight to the remote object and are never cached locally.
			obj.putProp(name,value);
		} catch (Exception ex) {
			UI.printErr(ex.toString());
		}
	}
    
	//=================================================
	// リモート側のプロパティを返す(ブロックはキャッシュする)
	//=================================================
	public OxObject getProp(String name) 
	{
		try { 
			int hash = obj.getBlockHashCode(name);
			// A hash of -1 means the property is fetched every time; otherwise the first fetched
			// value is kept under its hash, so two names with the same hash share one entry.
			if (hash==-1) {
				return obj.getProp(name);
			} else {
				Int hashInt = Int.getInstance(hash);
				if (blockCache==null) { blockCache = new HashMap<Int,OxObject>(); }
				OxObject val = blockCache.get(hashInt);
				if (val==null) {
					val = obj.getProp(name);
					blockCache.put(hashInt,val);
				}
				return val;
			}
		} catch (Exception ex) {
			UI.printErr(ex.toString());
			return OxUndef.getUndef();
		}
	}

	//=================================================
	// リモート側でメソッドを実行し、結果のオブジェクトを返す
	//=================================================
	public OxObject send(String name,OxObject[] args) 
	{
		try {
			RemoteObject sv = obj.send(name,args);
			// A null reply from the remote call becomes undef.
			if (sv==null) {
				return OxUndef.getUndef();
			} else {
				// If this remote reference was already wrapped, the existing local object is
				// returned.
				OxObject ret = OxStore.getServermap(sv);
				if (ret==null) {
					// Order matters: instantiate the remote's class with its no-argument
					// constructor, attach the proxy, create the callback server, fetch and apply
					// the status, rebuild the view with afterGetcopy, and only then register the
					// object and its callback.
					OxRemote rmt = new OxRemote(sv);
					// If getClassObj fails and returns null, the resulting exception is caught
					// below and undef is returned.
					ret = (OxObject)rmt.getClassObj().getDeclaredConstructor().newInstance();
					ret.setRemote(rmt);
					RemoteCallbackServer callback = new RemoteCallbackServer(ret);
					ret.setRemoteStatus(rmt.getRemoteStatus(callback));
					ret.afterGetcopy(UI.defaultmain);
					OxStore.putServermap(sv, ret);
					OxStore.putCallbacks(sv,callback);
				}
				return ret;
			}
		} catch (Exception ex) {
			UI.printErr(ex.toString());
			return OxUndef.getUndef();
		}
	}

	// スクリプトからのメッセージもリモート側で実行する
	public OxObject send(OxObject ctx,String name,OxObject[] args) 
	{
		return send(name,args);
	}

	//=================================================
	// リモートオブジェクトのクラスを返す
	//=================================================
	public Class<?> getClassObj() 
	{
		try {
			return obj.getClassObj();
		} catch (Exception ex) {
			UI.printErr(ex.toString());
			return null;
		}
	}

	//=================================================
	// リモートオブジェクトのクラス名を返す
	//=================================================
	public String getClassName() 
	{
		try {
			return obj.getClassName();
		} catch (Exception ex) {
			UI.printErr(ex.toString());
			return "";
		}
	}
	
	//=================================================
	// リモートオブジェクトの転送用状態データを返す
	//=================================================
	public RemoteStatus getRemoteStatus(RemoteCallback callback) 
	{
		try {
			return obj.getRemoteStatus(callback);
		} catch (Exception ex) {
			UI.printErr(ex.toString());
			return null;
		}
	}
	
	//=================================================
	// ■フィールド
	//=================================================

	RemoteObject obj = null;
	/**
	 * Transient, so it is not serialized; the constructor creates it, and getProp again on a
	 * proxy that was copied.
	 */
	transient HashMap<Int,OxObject> blockCache = null;
}
