/*
 * Script-level number: a double. Arithmetic and comparisons take numbers or numeric text; a big
 * integer argument turns the result into a big integer when this number is whole. Angles of the
 * trigonometric methods are in degrees. upto and downto make the OxUpto that runs a block for each
 * value from this number to the limit, both included.
 */
package o3;

import java.lang.reflect.Method;
import java.math.BigDecimal;
import java.util.HashMap;
import java.util.Random;

//=================================================
//  数値オブジェクト
//=================================================
public class OxNumber extends OxObject
{
	private static final long serialVersionUID = -2906541736471186244L;

	static {
		try {
			@SuppressWarnings("unchecked")
			HashMap<String, Method> methods = (HashMap<String, Method>) methstab.get("OxObject").clone();
			methstab.put("OxNumber", methods);
			for (String op : new String[] { "add", "sub", "mul", "div", "mod", "eq", "ne", "gt", "lt", "ge", "le" }) {
				methods.put(op, OxNumber.class.getMethod(op, margs));
			}
			CmdAlias.set(OxNumber.class, "number", methods);
		} catch (Exception ex) {
			UI.printErr(ex.toString());
		}
	}

	// 乱数
	static Random random = new Random();

	/**
	 * random, above, is a single generator shared by every number, so setSeed on any number
	 * reseeds it for all of them.
	 */
	double value;

	//-----------------------------------------------
	// コンストラクタ
	//-----------------------------------------------
	public OxNumber(double v)
	{
		cname = "OxNumber";
		setSelfProp();
		parent = OxRoot.getRoot();
		value = v;
	}

	public OxNumber(String s)
	{
		this(doubleValue(s));
	}

	public OxNumber()
	{
		this(0);
	}

	public static void randomInit()
	{
		// Replaces the shared generator with a newly seeded one, undoing any earlier setSeed.
		random = new Random();
	}

	public String getTypeName()
	{
		return UI.getMsg("NumberObjName");
	}

	public String getValueStr()
	{
		return toString();
	}

	public String getValuePropStr()
	{
		// The object-file form is the same as the displayed form.
		return toString();
	}

	public String toString()
	{
		// Whole values below 1e15 in magnitude print without ".0": 3.0 gives "3" and 10000000.0
		// gives "10000000", while 2.5 gives "2.5", 1e15 gives "1.0E15" and NaN gives "NaN".
		if (value == Math.rint(value) && Math.abs(value) < 1e15) {
			return String.valueOf((long) value);
		}
		return String.valueOf(value);
	}

	// 大きい整数との計算や比較に使う値
	BigDecimal bigValue()
	{
		// BigDecimal.valueOf goes through the double's shortest decimal text, so 0.1 becomes
		// exactly 0.1 and not its binary expansion.
		return BigDecimal.valueOf(value);
	}

	boolean isBig(OxObject[] args)
	{
		// Only a whole receiver is promoted; a fractional one paired with a big integer falls
		// through to the checks after it.
		return args.length == 1 && args[0] instanceof OxBigInteger && value == Math.rint(value);
	}

	OxBigInteger toBig()
	{
		return new OxBigInteger(bigValue().toBigInteger());
	}

	boolean isNum(OxObject[] args)
	{
		return args.length == 1 && isToNumber(args[0]);
	}

	//=================================================
	// ■スクリプトから呼び出されるメソッド(組み込み関数)
	//=================================================
	public OxObject add(OxObject ctx, OxObject[] args)
	{
		// For example, 3 add a big integer 10 returns the big integer 13.
		if (isBig(args)) return toBig().add(ctx, args);
		if (isNum(args)) return new OxNumber(value + toDouble(args[0]));
		// Text reaches this case only when isNum has rejected it, so 1 add "a" concatenates and
		// gives "1a".
		if (args.length == 1 && args[0] instanceof OxString) return new OxString(toString() + args[0]);
		return OxUndef.getUndef();
	}

	public OxObject sub(OxObject ctx, OxObject[] args)
	{
		if (isBig(args)) return toBig().sub(ctx, args);
		if (isNum(args)) return new OxNumber(value - toDouble(args[0]));
		return OxUndef.getUndef();
	}

	public OxObject mul(OxObject ctx, OxObject[] args)
	{
		if (isBig(args)) return toBig().mul(ctx, args);
		if (isNum(args)) return new OxNumber(value * toDouble(args[0]));
		return OxUndef.getUndef();
	}

	public OxObject div(OxObject ctx, OxObject[] args)
	{
		if (isBig(args)) return toBig().div(ctx, args);
		// Plain double division, so dividing by zero gives Infinity or NaN instead of throwing.
		if (isNum(args)) return new OxNumber(value / toDouble(args[0]));
		return OxUndef.getUndef();
	}

	public OxObject mod(OxObject ctx, OxObject[] args)
	{
		if (isBig(args)) return toBig().mod(ctx, args);
		// Java's % keeps the sign of the dividend: -7 mod 2 gives -1, while OxBigInteger.mod gives
		// 1.
		if (isNum(args)) return new OxNumber(value % toDouble(args[0]));
		return OxUndef.getUndef();
	}

	// 比較：数値なら大小、未定義なら偽、それ以外は未定義（eq と ne は真偽）
	int compare(OxObject[] args)
	{
		// Compares exactly through BigDecimal so that big integers beyond double precision are not
		// rounded first.
		if (args[0] instanceof OxBigInteger) {
			return bigValue().compareTo(new BigDecimal(((OxBigInteger) args[0]).bigIntValue()));
		}
		// Double.compare treats NaN as equal to itself and 0.0 as greater than -0.0.
		return Double.compare(value, toDouble(args[0]));
	}

	boolean comparable(OxObject[] args)
	{
		return args.length == 1 && (isToNumber(args[0]) || args[0] instanceof OxBigInteger);
	}

	public OxObject eq(OxObject ctx, OxObject[] args)
	{
		// comparable is checked first because compare reads args[0] without checking the argument
		// count.
		return new OxBoolean(comparable(args) && compare(args) == 0);
	}

	public OxObject ne(OxObject ctx, OxObject[] args)
	{
		return new OxBoolean(!(comparable(args) && compare(args) == 0));
	}

	public OxObject gt(OxObject ctx, OxObject[] args)
	{
		if (comparable(args)) return new OxBoolean(compare(args) > 0);
		// An undefined argument gives false, so a comparison against an unset variable reads as
		// false; any other unusable argument gives undefined.
		return (args.length == 1 && args[0] instanceof OxUndef) ? new OxBoolean(false) : OxUndef.getUndef();
	}

	public OxObject lt(OxObject ctx, OxObject[] args)
	{
		if (comparable(args)) return new OxBoolean(compare(args) < 0);
		return (args.length == 1 && args[0] instanceof OxUndef) ? new OxBoolean(false) : OxUndef.getUndef();
	}

	public OxObject ge(OxObject ctx, OxObject[] args)
	{
		if (comparable(args)) return new OxBoolean(compare(args) >= 0);
		return (args.length == 1 && args[0] instanceof OxUndef) ? new OxBoolean(false) : OxUndef.getUndef();
	}

	public OxObject le(OxObject ctx, OxObject[] args)
	{
		if (comparable(args)) return new OxBoolean(compare(args) <= 0);
		return (args.length == 1 && args[0] instanceof OxUndef) ? new OxBoolean(false) : OxUndef.getUndef();
	}

	//-----------------------------------------------
	// 繰り返し（上限 [刻み] upto、下限 [刻み] downto）
	//-----------------------------------------------
	public OxObject upto(OxObject ctx, OxObject[] args)
	{
		return loop(args, 1);
	}

	public OxObject downto(OxObject ctx, OxObject[] args)
	{
		return loop(args, -1);
	}

	OxObject loop(OxObject[] args, int sign)
	{
		// Without a numeric limit no loop is made.
		if (args.length < 1 || !isToNumber(args[0])) {
			return OxUndef.getUndef();
		}
		// With no step given the step is 1 or -1, so 1 upto 3 gets the limit 3.5 and runs 1, 2 and
		// 3; with step 2, 1 upto 4 gets the limit 5 and runs 1 and 3.
		double step = sign;
		if (args.length >= 2 && isToNumber(args[1])) {
			// The step's sign is ignored and only the method picks the direction, so 1 upto 10
			// with step -2 still counts up by 2.
			step = sign * Math.abs(toDouble(args[1]));
		}
		// OxUpto stops before the limit, so half a step is added to keep the limit itself.
		return new OxUpto(value, toDouble(args[0]) + step / 2, step);
	}

	//-----------------------------------------------
	// 数学関数
	//-----------------------------------------------
	public OxObject sqrt(OxObject ctx, OxObject[] args) { return new OxNumber(Math.sqrt(value)); }
	/**
	 * Angles are converted from degrees, so 90 sin gives 1.
	 */
	public OxObject sin(OxObject ctx, OxObject[] args) { return new OxNumber(Math.sin(Math.toRadians(value))); }
	public OxObject cos(OxObject ctx, OxObject[] args) { return new OxNumber(Math.cos(Math.toRadians(value))); }
	public OxObject tan(OxObject ctx, OxObject[] args) { return new OxNumber(Math.tan(Math.toRadians(value))); }
	/**
	 * The inverse functions return degrees, and asin or acos of a value outside -1 to 1 gives NaN.
	 */
	public OxObject asin(OxObject ctx, OxObject[] args) { return new OxNumber(Math.toDegrees(Math.asin(value))); }
	public OxObject acos(OxObject ctx, OxObject[] args) { return new OxNumber(Math.toDegrees(Math.acos(value))); }
	public OxObject atan(OxObject ctx, OxObject[] args) { return new OxNumber(Math.toDegrees(Math.atan(value))); }
	/**
	 * Math.round rounds halves upward: 2.5 gives 3 and -2.5 gives -2.
	 */
	public OxObject round(OxObject ctx, OxObject[] args) { return new OxNumber(Math.round(value)); }
	public OxObject ceil(OxObject ctx, OxObject[] args) { return new OxNumber(Math.ceil(value)); }
	public OxObject floor(OxObject ctx, OxObject[] args) { return new OxNumber(Math.floor(value)); }
	public OxObject exp(OxObject ctx, OxObject[] args) { return new OxNumber(Math.exp(value)); }
	/**
	 * log is base 10 and ln is the natural logarithm.
	 */
	public OxObject log(OxObject ctx, OxObject[] args) { return new OxNumber(Math.log10(value)); }
	public OxObject ln(OxObject ctx, OxObject[] args) { return new OxNumber(Math.log(value)); }
	public OxObject abs(OxObject ctx, OxObject[] args) { return new OxNumber(Math.abs(value)); }

	// y ! x atan2 ＝ 点(x,y)の角度
	public OxObject atan2(OxObject ctx, OxObject[] args)
	{
		// The receiver is y and the argument is x, so 1 ! 1 atan2 gives 45.
		if (isNum(args)) return new OxNumber(Math.toDegrees(Math.atan2(value, toDouble(args[0]))));
		return OxUndef.getUndef();
	}

	// x ! n pow ＝ xのn乗
	public OxObject pow(OxObject ctx, OxObject[] args)
	{
		if (isNum(args)) return new OxNumber(Math.pow(value, toDouble(args[0])));
		return OxUndef.getUndef();
	}

	//-----------------------------------------------
	// 乱数（n ! random ＝ 1からnまでの整数）
	//-----------------------------------------------
	public OxObject setSeed(OxObject ctx, OxObject[] args)
	{
		// The seed is the value with its fraction cut off, so 3.9 seeds the same as 3.
		random.setSeed((long) value);
		return this;
	}

	public OxObject random(OxObject ctx, OxObject[] args)
	{
		if (value >= 1) {
			// nextInt(n) gives 0 to n-1, so adding 1 gives 1 to n; the fraction is cut first, so
			// 3.7 gives 1 to 3.
			return new OxNumber(1 + random.nextInt((int) value));
		}
		return OxUndef.getUndef();
	}
}
