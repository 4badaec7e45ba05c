/*
 * Gives scripts a console stream: puts writes its arguments to standard output, and gets prompts
 * and reads one line from standard input. Both are reached through a method table built from a
 * copy of the OxObject table.
 */
package o3;

import java.io.ByteArrayOutputStream;
import java.lang.reflect.Method;
import java.util.HashMap;

public class OxStream extends OxObject {

    private static final long serialVersionUID = -7700751005523022882L;

    // これは、メソッド群です。
    static {
        try {
            @SuppressWarnings("unchecked")
            HashMap<String, Method> m = 
                (HashMap<String, Method>) methstab.get("OxObject").clone();
            methstab.put("OxStream", m);
            m.put("gets", OxStream.class.getMethod("gets", margs));
            m.put("puts", OxStream.class.getMethod("puts", margs));
        } catch (Exception ex) {
            UI.printErr(ex.toString());
        }
    }

    // コンストラクタ
    public OxStream() {
        cname = "OxStream";
        setSelfProp();
        parent = OxRoot.getRoot(); // 例外的
    }

    // 型名
    public String getTypeName() {
        return UI.getMsg("ConsoleObjName");
    }

    // 属性値
    public String getValueStr() {
        return "";
    }

    // 文字列化
    public String toString() {
        return "[stream]";
    }

    // システムコンソール
    public OxObject puts(OxObject ctx, OxObject[] args) {
        for (int i = 0; i < args.length; i++) {
            // Arguments are printed back to back with no separator, e.g. puts with 1 and 2 prints
            // 12, then one newline.
            System.out.print(args[i].toString());
        }
        System.out.println();
        return this;
    }

    // 入力文
    public OxObject gets(OxObject ctx, OxObject[] args) {
        System.out.print("gets> ");

        ByteArrayOutputStream line = new ByteArrayOutputStream();
        try {
            int ch;
            // Reads byte by byte until newline or end of input; the newline is dropped, a
            // preceding carriage return is kept, and the bytes are decoded as one text.
            while ((ch = System.in.read()) != -1) {
                if (ch == '\n') break;
                line.write(ch);
            }
            return new OxString(line.toString());
        } catch (Exception ex) {
            // A read error gives undefined, while end of input with nothing read gives an empty
            // string.
            return OxUndef.getUndef();
        }
    }
}
