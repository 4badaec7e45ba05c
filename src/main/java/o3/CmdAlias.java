/*
 * Loads alias definitions and uses them to add extra names to an object's method table. A static
 * initializer reads alias.txt when the class is first used, and readAllConf can add any alias_*
 * files from the working directory into the same shared map. set then looks up the aliases for one
 * object name, resolves each method by reflection with the OxObject.margs parameter types, and
 * puts every alias into the caller's table, pointing at the same Method.
 */
package o3;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.lang.reflect.Method;
import java.util.Hashtable;
import java.util.Map;

public class CmdAlias{
//
//	コマンドエイリアスを設定するクラス
//		(alias.txtを読み込む)
//
	static Map<String,Map<String,String[]>> al =new Hashtable<String,Map<String,String[]>>();

	//--------------------------------------------------
	// static initializer
	//--------------------------------------------------
	static {
		// Runs on first use of the class, so UI.defaultframe must already be set, because readConf
		// gets its class loader from it.
		readConf(new File("alias.txt"));
	}
	
	
	//--------------------------------------------------
	// read all alias conf files
	//--------------------------------------------------
	static void readAllConf() {
		try {
			File root = new File(".");
			for(File f: root.listFiles()) {
				if(f.getName().startsWith("alias_")) {
					readConf(f);
				}
			}
		} catch(Exception e) {
			e.printStackTrace();
		}
	}
	
	//--------------------------------------------------
	// read alias conf file
	//--------------------------------------------------
	static void readConf(File f) {
		try {
			// The file path is loaded as a class-path resource through the class loader; a file
			// that is not a resource, as the alias_* files of the working directory, is opened
			// from the file system.
			ClassLoader loader = UI.defaultframe.getClass().getClassLoader();
			InputStream in = loader.getResourceAsStream(f.toString());
			
			BufferedReader rd = new BufferedReader(
									new InputStreamReader(
										in != null ? in : new FileInputStream(f),"UTF-8")
													);
			String s = rd.readLine();
			while(s != null) {
				// Each line is "method<TAB>obj1,obj2<TAB>aliases", with at most three fields; for
				// example "move\tTurtle,Path\tgo,walk" maps "move" on both Turtle and Path to the
				// aliases go and walk.
				String[] fld = s.split("\\t",3);
				if(fld.length >= 3) {
					String eMethodName = fld[0];
					String[] objects = fld[1].split(",");
					// The third field may itself hold tabs, since the limit of 3 leaves them in
					// place, so tabs and commas both separate aliases.
					String[] aliases = fld[2].split("(\\t|,)");
					
					for(String object: objects) {
						Map<String,String[]> mp =al.get(object); 
						if( mp == null) {
							mp = new Hashtable<String,String[]>();
							al.put(object,mp);
						}
						// A later line for the same object and method replaces the earlier alias
						// list; it does not merge with it.
						mp.put(eMethodName, aliases);						
					}
				} else {
					System.err.println("warning: Invalid alias line: " +s);
				}
				s = rd.readLine();
			}
			rd.close();
		} catch(IOException e) {
		}
	}
	
	//--------------------------------------------------
	// set alias method
	//--------------------------------------------------
	public static void set(Class<?> oClass,String objName, Map<String,Method> methodTable) {
		Map<String,String[]> mp = al.get(objName);
		if(mp == null) return;
		
		for(Map.Entry<String,String[]> ent: mp.entrySet()) {
			String mName = ent.getKey();
			try {
				// A method that does not exist with the OxObject.margs parameter types is only
				// reported; the other entries for this object are still processed.
				Method mBody = oClass.getMethod(
											mName,
										OxObject.margs
												);
				String[] aliases = ent.getValue();
				for(String alias: aliases) {
					methodTable.put(alias,mBody);
				}
			} catch(Exception e) {
				System.err.println("warning: Method " +objName + ":" + mName + " not found.");
			}
		}
	}
}
