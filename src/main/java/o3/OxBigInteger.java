/*
 * Script-level integer of any size. Arithmetic and comparisons take big integers, numbers and
 * numeric text; a fractional number is cut to its integer part. Division truncates toward zero.
 */
package o3;

import java.lang.reflect.Method;
import java.math.BigDecimal;
import java.math.BigInteger;
import java.util.HashMap;

//=================================================
//  大きい整数オブジェクト
//=================================================
public class OxBigInteger extends OxObject
{
	private static final long serialVersionUID = 4103766372385260447L;

	static {
		try {
			@SuppressWarnings("unchecked")
			HashMap<String, Method> methods = (HashMap<String, Method>) methstab.get("OxObject").clone();
			methstab.put("OxBigInteger", methods);
			for (String op : new String[] { "add", "sub", "mul", "div", "mod", "eq", "ne", "gt", "lt", "ge", "le" }) {
				methods.put(op, OxBigInteger.class.getMethod(op, margs));
			}
			CmdAlias.set(OxBigInteger.class, "bigInteger", methods);
		} catch (Exception ex) {
			UI.printErr(ex.toString());
		}
	}

	BigInteger value;

	public OxBigInteger(BigInteger v)
	{
		cname = "OxBigInteger";
		setSelfProp();
		parent = OxRoot.getRoot();
		value = v;
	}

	public OxBigInteger(String s)
	{
		// The text is first converted by toHalfNumStr and trimmed; BigInteger rejects text with a
		// fraction, such as "1.5", with a NumberFormatException.
		this(new BigInteger(toHalfNumStr(s).trim()));
	}

	public BigInteger bigIntValue()
	{
		return value;
	}

	public String getTypeName()
	{
		return UI.getMsg("BigIntegerObjName");
	}

	public String getValueStr()
	{
		return toString();
	}

	public String toString()
	{
		return value.toString();
	}

	// 引数を大きい整数にする（できなければ null）
	static BigInteger big(OxObject[] args)
	{
		// Only a single argument is accepted; anything else returns null, which every operator
		// checks.
		if (args.length != 1) return null;
		if (args[0] instanceof OxBigInteger) return ((OxBigInteger) args[0]).value;
		// Going through BigDecimal lets numbers and numeric text with a fraction be used, and
		// toBigInteger cuts toward zero: "2.9" gives 2, "-2.9" gives -2.
		if (isToNumber(args[0])) return new BigDecimal(toHalfNumStr(args[0].toString()).trim()).toBigInteger();
		return null;
	}

	//=================================================
	// ■スクリプトから呼び出されるメソッド(組み込み関数)
	//=================================================
	public OxObject add(OxObject ctx, OxObject[] args)
	{
		BigInteger b = big(args);
		// An argument that cannot be converted gives undefined rather than an error.
		return (b == null) ? OxUndef.getUndef() : new OxBigInteger(value.add(b));
	}

	public OxObject sub(OxObject ctx, OxObject[] args)
	{
		BigInteger b = big(args);
		return (b == null) ? OxUndef.getUndef() : new OxBigInteger(value.subtract(b));
	}

	public OxObject mul(OxObject ctx, OxObject[] args)
	{
		BigInteger b = big(args);
		return (b == null) ? OxUndef.getUndef() : new OxBigInteger(value.multiply(b));
	}

	public OxObject div(OxObject ctx, OxObject[] args)
	{
		BigInteger b = big(args);
		// BigInteger.divide truncates toward zero, so -7 div 2 gives -3, and a zero divisor throws
		// ArithmeticException.
		return (b == null) ? OxUndef.getUndef() : new OxBigInteger(value.divide(b));
	}

	public OxObject mod(OxObject ctx, OxObject[] args)
	{
		BigInteger b = big(args);
		// BigInteger.mod is never negative, so -7 mod 2 gives 1; a modulus of zero or below throws
		// ArithmeticException.
		return (b == null) ? OxUndef.getUndef() : new OxBigInteger(value.mod(b));
	}

	public OxObject eq(OxObject ctx, OxObject[] args)
	{
		BigInteger b = big(args);
		// eq and ne always give a truth value, so an unusable argument means "not equal"; the
		// ordering comparisons below give undefined instead.
		return new OxBoolean(b != null && value.compareTo(b) == 0);
	}

	public OxObject ne(OxObject ctx, OxObject[] args)
	{
		BigInteger b = big(args);
		return new OxBoolean(b == null || value.compareTo(b) != 0);
	}

	public OxObject gt(OxObject ctx, OxObject[] args)
	{
		BigInteger b = big(args);
		return (b == null) ? OxUndef.getUndef() : new OxBoolean(value.compareTo(b) > 0);
	}

	public OxObject lt(OxObject ctx, OxObject[] args)
	{
		BigInteger b = big(args);
		return (b == null) ? OxUndef.getUndef() : new OxBoolean(value.compareTo(b) < 0);
	}

	public OxObject ge(OxObject ctx, OxObject[] args)
	{
		BigInteger b = big(args);
		return (b == null) ? OxUndef.getUndef() : new OxBoolean(value.compareTo(b) >= 0);
	}

	public OxObject le(OxObject ctx, OxObject[] args)
	{
		BigInteger b = big(args);
		return (b == null) ? OxUndef.getUndef() : new OxBoolean(value.compareTo(b) <= 0);
	}
}
