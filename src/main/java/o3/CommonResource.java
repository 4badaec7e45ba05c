/*
 * A ResourceBundle built in code that serves the shared constants: file names and extensions, icon
 * paths, the display names of each object type, the colour and palette names, and the list of
 * words accepted for self. Every entry is put into one Hashtable in the constructor, and
 * handleGetObject returns it by key. Most values are Strings, but SelfNames is a String array, so
 * callers must fetch that one with getObject or getStringArray rather than getString.
 */
package o3;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.ResourceBundle;

public class CommonResource extends ResourceBundle
{
	/**
	 * Filled once in the constructor and only read after that; the keys are the names that callers
	 * pass to the bundle.
	 */
	Hashtable<String, Object> hash = new Hashtable<String, Object>();

	//-----------------------------------------------------
	// コンストラクタ
	//-----------------------------------------------------
	public CommonResource() {
		// 共通で使用するグローバルな定数 
		hash.put("ProgVersion", "V3.31 (29 Jan 2020)");
		hash.put("FileExtension", ".dtl");
		hash.put("InitFile","dolittle.ini");
		hash.put("StartupFile","startup.ini");
		hash.put("StartupFileU","startup_u.ini");
		
		//アイコンファイル名
		hash.put("RunIcon","image/ayumi.png");
		hash.put("EditIcon","image/pen.png");
		hash.put("CutIcon","image/cut.png");
		hash.put("CopyIcon","image/copy.png");
		hash.put("PasteIcon","image/paste.png");
		hash.put("UndoIcon","image/undo.png");
		hash.put("RedoIcon","image/redo.png");
		hash.put("ClearIcon","image/clear.png");
		hash.put("ServerIcon","image/server.png");
		
		
		// オブジェクトのタイプ名  ---日本語
		hash.put("BlockObjName","ブロック");		
		hash.put("BooleanObjName","論理値");		
		hash.put("RootObjName","ルート");			
		hash.put("TurtleObjName","タートル");		
		hash.put("TimerObjName","タイマー");		
		hash.put("LabelObjName","ラベル");		
		hash.put("ButtonObjName","ボタン");		
		hash.put("FieldObjName","フィールド");		
		hash.put("CmbBoxObjName","選択メニュー");	
		hash.put("ListObjName","リスト");			
		hash.put("SliderObjName","スライダー");	
		hash.put("AreaObjName","テキストエリア");	
		hash.put("ArrayObjName","配列");			
		hash.put("ColorObjName","色");				
		hash.put("TrueObjName","真");				
		hash.put("FalseObjName","偽");				
		hash.put("ServerObjName","サーバー");		
		hash.put("SerialObjName","シリアルポート");
		hash.put("PathObjName","図形");    
		hash.put("SystemObjName","システム");    
		hash.put("ConsoleObjName","コンソール");    
		hash.put("StringObjName","文字列");    
		hash.put("NumberObjName","数値");    
		hash.put("BigIntegerObjName","大きい整数");    
		hash.put("MelodyObjName","メロディ");    
		hash.put("CodeObjName","コード");    
		hash.put("RythmObjName","リズム");    
		hash.put("DrumsetObjName","ドラム");
		hash.put("InstrumentObjName","楽器");
		hash.put("DrumObjName","打楽器"); 
		hash.put("MusicBandObjName","バンド"); 
		hash.put("UndefObjName","未定義");   
		hash.put("ObjectFileObjName","オブジェクトファイル");  
		hash.put("TextFileObjName","テキストファイル");  
		hash.put("BackgroundObjName","画面");  

		//加色・減色パレットのオブジェクトタイプ名
		hash.put("BlackObjName","黒");
		hash.put("RedObjName","赤");
		hash.put("GreenObjName","緑");
		hash.put("BlueObjName","青");
		hash.put("YellowObjName","黄");
		hash.put("MagentaObjName","紫");
		hash.put("CyanObjName","水");
		hash.put("WhiteObjName","白");
		hash.put("AdditivePaletteObjName","光");
		hash.put("SubtractivePaletteObjName","絵具");
		
		// web クライアント  
		hash.put("WebClientObjName","webクライアント");   
		
		// leap motion 
		hash.put("LeapMotionObjName","leapmotion");
		
		// selfのネーミング
		String[] s = new String[] { "自分","じぶん","self","자신"};
		hash.put("SelfNames",s);
	}

	@Override
	public Object handleGetObject(String key) {
		if(hash.containsKey(key)) {
			return hash.get(key);
		}
		return null;
	}

	@Override
	public Enumeration<String> getKeys() {
		return null;
	}

}
