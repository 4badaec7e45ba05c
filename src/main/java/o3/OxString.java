/*
 * Script-level string type: it wraps a Java String, and its static block registers its callable
 * methods in a table keyed by class name, cloned from the OxObject table. Text that isNumber
 * accepts is handed to OxNumber or OxBigInteger for arithmetic, comparison and math, and other
 * text gets concatenation, lexicographic comparison or undef. Regex-based methods (split, contain,
 * subst, subst_all) compile their first argument as a Java Pattern. The static prototype is null
 * until the no-arg constructor runs, so it must run before the one-argument constructor, or those
 * strings get a null parent.
 */
package o3;

import java.lang.reflect.Method;
import java.math.BigDecimal;
import java.math.BigInteger;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Vector;
import java.util.regex.Pattern;

import o3.node.Start;

import org.apache.commons.text.StringEscapeUtils;

/**
	String (OxString) is a built-in class. 
	Within this class, the original Java object is used.
*/
public class OxString extends OxObject {
	private static final long serialVersionUID = 6022584281553889450L;
	
	/** The Java object holding the value. */
	String value;
	
	/** The protype object */
	static OxString prototype ;
		
	// Declare all the methods in this class.
	static {
		try {
			// Cloning keeps the string-only entries out of OxObject's own map. If no "OxObject"
			// table exists yet, the clone call throws, and the catch below prints the error, so no
			// "OxString" table is stored.
			HashMap<String,Method> m = (HashMap<String,Method>) methstab.get("OxObject").clone() ;
			methstab.put("OxString",m) ;
	
			// The script name "unescape" maps to the Java method unEscape, so the registered key
			// and the method name differ here.
			m.put("unescape",OxString.class.getMethod("unEscape", margs)) ;
			
			// getMethod only finds public methods whose parameter types match margs, so every
			// method registered here must keep the (ctx, args) signature and stay public.
			m.put("gt",OxString.class.getMethod("gt", margs)) ;
			m.put("lt",OxString.class.getMethod("lt", margs)) ;
			m.put("ge",OxString.class.getMethod("ge", margs)) ;
			m.put("le",OxString.class.getMethod("le", margs)) ;
			m.put("eq",OxString.class.getMethod("eq", margs)) ;
			m.put("ne",OxString.class.getMethod("ne", margs)) ;
			
			m.put("sqrt",OxString.class.getMethod("sqrt", margs)) ;
			m.put("sin",OxString.class.getMethod("sin", margs)) ;
			m.put("cos",OxString.class.getMethod("cos", margs)) ;
			m.put("tan",OxString.class.getMethod("tan", margs)) ;
			m.put("asin",OxString.class.getMethod("asin", margs)) ;
			m.put("acos",OxString.class.getMethod("acos", margs)) ;
			m.put("atan",OxString.class.getMethod("atan", margs)) ;
			m.put("atan2",OxString.class.getMethod("atan2", margs)) ;
			m.put("round",OxString.class.getMethod("round", margs)) ;
			m.put("ceil",OxString.class.getMethod("ceil", margs)) ;
			m.put("floor",OxString.class.getMethod("floor", margs)) ;
			m.put("exp",OxString.class.getMethod("exp", margs)) ;
			m.put("log",OxString.class.getMethod("log", margs)) ;
			m.put("ln",OxString.class.getMethod("ln", margs)) ;
			m.put("pow",OxString.class.getMethod("pow", margs)) ;
			m.put("abs",OxString.class.getMethod("abs", margs)) ;
		
			// These two Japanese keys are extra names for subst and subst_all, and they share the
			// same Method objects.
			m.put("置き換える",OxString.class.getMethod("subst", margs)) ;
			m.put("全部置き換える",OxString.class.getMethod("subst_all", margs)) ;
			
			// The finished table is handed to CmdAlias under the name "string" and the OxString
			// class.
			CmdAlias.set(OxString.class,"string",m) ;
		
		} catch(Exception e){
			// The first failed lookup (for example a NoSuchMethodException) stops the remaining
			// registrations; the error is only printed, so the class still loads.
			UI.printErr(e.toString()) ;
		}
	}
		
	/**
	 * A null value is stored as "", so toString never returns null. The parent is whatever
	 * prototype holds at this moment.
	 */
	public OxString(String v) {
		cname="OxString";
		setSelfProp();
		this.value = v ;
		if(value==null) {value="";}
		this.parent = prototype ;
	}
	
	/**
	 * make and copy use this form to pick the parent explicitly instead of the shared prototype.
	 */
	public OxString(OxObject p,String v) {
		cname="OxString";
		setSelfProp();
		this.value = v ;
		if(value==null) {value="";}
		this.parent = p ;
	}
	
	/**
	 * Running this again replaces the static prototype, and strings built later with the
	 * one-argument constructor inherit from the newest one.
	 */
	public OxString() {
		// the constructor for prototype
		cname="OxString";
		setSelfProp();
		this.value = "" ;
		prototype = this ;
		parent = OxRoot.getRoot() ;
	}
	
	@Override
	public String getTypeName(){
		return UI.getMsg("StringObjName") ;
	}
	
	@Override
	public String getValueStr(){
		return toString();
	}

	@Override
	public String toString() {
		return value ;
	}
	
	/**
	 * Throws NumberFormatException unless the whole text is an integer; for example "1.5" or ""
	 * fails.
	 */
	public BigInteger bigIntValue() {
		return new BigInteger(value) ;
	}
	
	public OxObject bigIntValue(OxObject ctx, OxObject[] args){
		return new OxBigInteger(value) ;
	}

	// 数の文字列を大きい整数と比べる（小数もそのまま比べる）
	int compareBig(OxObject big) {
		return new BigDecimal(toHalfNumStr(value).trim()).compareTo(new BigDecimal(((OxBigInteger)big).bigIntValue())) ;
	}
		
	/** 
		the dynamic evaluation of the string.
	*/
	public OxObject eval(OxObject ctx,OxObject[] args){
		// A fresh Executor runs the text as a program. Parse and run errors are printed together
		// with the source text, and the string itself is returned, not any result of running it.
		Executor exec = new Executor() ;
		try {
			Start ast = Executor.parse(value) ;
			ast.apply(exec) ;
		} catch(Exception e) {
			UI.printErr(e.toString() , value) ;
		}
		return this ;
	}

	/** 
		appends the argument (may be an array) to this one.
	*/
	public OxObject append(OxObject ctx , OxObject[] args ){
		// Array arguments are flattened one level, each element by its toString. For example
		// "a".append(["b","c"], "d") gives "abcd". The receiver is left unchanged.
		StringBuffer s = new StringBuffer(value) ;
		for(int i=0;i<args.length;i++){
			if(args[i] instanceof OxArray) {
				Iterator<OxObject> j = ((OxArray)args[i]).getValue().iterator() ;
				while(j.hasNext()){
					s.append(j.next().toString());
				}
			} else {
				s.append(args[i].toString()) ;
			}
		}
		return new OxString(s.toString()) ;
	}
	
	/** 
		splits into an OxArray.
	*/
	public OxObject split(OxObject ctx , OxObject[] args ){
		// args[0] is a regex. Java drops trailing empty pieces, so "a,b,,".split(",") gives
		// ["a","b"]. With no argument the result is undef.
		if(args.length > 0 ){
			String[] str = value.split(args[0].toString()) ;
			Vector<OxObject> v = new Vector<OxObject>() ;
			for(int i=0;i<str.length;i++){
				v.add(new OxString(str[i])) ;
			}
			return new OxArray(v) ;						
		} 
		return OxUndef.getUndef() ;
	}

	/** 
		contain the args[0] or not?
	*/
	public OxObject contain(OxObject ctx , OxObject[] args ){
		// Uses find, so a match anywhere counts. An empty args array or a bad pattern throws
		// instead of returning false.
		Pattern pat = Pattern.compile(args[0].toString());
		if( pat.matcher(value).find() ){
			return new OxBoolean(true) ;
		} else {
			return new OxBoolean(false) ;
		}
	}
	
	/** 
		replace the first match of args[0] with args[1].
	*/
	public OxObject subst(OxObject ctx , OxObject[] args ){
		Pattern pat = Pattern.compile(args[0].toString());
		// The replacement is read by Matcher rules, so "$1" inserts group 1 and a literal $ or
		// backslash must be escaped.
		String ret = pat.matcher(value).replaceFirst(args[1].toString());
		return new OxString(ret) ;
	}

	/** 
		replace all matches of args[0] with args[1].
	*/
	public OxObject subst_all(OxObject ctx , OxObject[] args ){
		Pattern pat = Pattern.compile(args[0].toString());
		String ret = pat.matcher(value).replaceAll(args[1].toString());
		return new OxString(ret) ;
	}

	/** 
		the length for strings.
	*/
	public OxObject length(OxObject ctx , OxObject[] args ){
		// Counts UTF-16 code units, so a character outside the BMP counts as 2.
		return new OxNumber(value.length());
	}
	
	/** 
	*	"string"-method: substring (1-based start, optional length).
	*	@return
		the substring of <var>this</var>. 
		if the range runs past the end, the rest of the string is returned.
		on invalid arguments, an empty string is returned.
	*/
	public OxObject substring(OxObject ctx , OxObject[] args ){
		// Positions are 1-based. For "hello" with (2,3), the end is 2+3-1=4 ≤ 5, giving
		// substring(1,4)="ell". With (4,5), the end is 8 > 5, so the rest "lo" is returned. A
		// start of 0 gives substring(-1), which throws and falls through to "".
		try {
			if(args.length == 1 && isToNumber(args[0])){
				return new OxString(value.substring(toInt(args[0])-1));
			} else if( args.length == 2 && isToNumber(args[0]) && isToNumber(args[1]) ) {
				if( value.length() < toInt(args[0]) + toInt(args[1]) - 1){
					return new OxString(value.substring(toInt(args[0]) -1)) ;
				} else {
					return new OxString(value.substring(toInt(args[0]) - 1, toInt(args[0]) + toInt(args[1]) - 1) );
				}
			}
		} catch(Exception e) { } ;
		// Reached for any other argument count, for non-numeric arguments, or after a caught range
		// error.
		return new OxString("");
	}
	
	/** 
	*	"string"-method: indexof
	*/
	public OxObject indexof(OxObject ctx , OxObject[] args ){
		if( args.length==2 && isToNumber(args[1])){
			// The start and the result are shifted between 1-based and 0-based.
			// "abcabc".indexof("c",4) searches from 3, finds 5, and returns 6. Not found gives
			// -1+1=0.
			return new OxNumber(value.indexOf(args[0].toString(),toInt(args[1])-1)+1)  ;
		} else if( args.length==1) {
			return new OxNumber(value.indexOf(args[0].toString())+1)  ;
		} else {
			return new OxNumber();
		}
	}
	
	/** 
	*	"string"-method: charcode for the first char.
	*/
	public OxObject charCode(OxObject ctx , OxObject[] args ){
		if(value.length()==0){return OxUndef.getUndef();}
		// Takes the first UTF-16 code unit, so a surrogate pair yields only its high surrogate.
		int v = (int)(value.charAt(0)) ;
		return new OxNumber(v) ;
	}
	
	/** 
	*	"string"-method: produces the color model from a color name string.
	*/
	public OxObject mkColor(OxObject ctx , OxObject[] args ){
		return new OxColor(value) ;
	}

	/** 
	*	"string"-method: remove the escaping characters in the string.
	*/
	public OxObject unEscape(OxObject ctx , OxObject[] args ){
		return new OxString(StringEscapeUtils.unescapeJava(value)) ;
	}
	
	/** make new object. */
	public OxObject make(OxObject ctx,OxObject[] args){
		OxString ns ;
		// An undef argument counts as absent, and the receiver's own text is used. The new
		// string's parent is this object, unlike copy, which uses this object's parent.
		if(args.length >= 1 && ! ( args[0] instanceof OxUndef ) ) {
			ns = new OxString(this,args[0].toString()) ;
		} else {
			ns = new OxString(this,this.value) ;
		}
		return ns ;
	}

	/** 
	*	"string"-method: copy a string with the current env. 
	*/
	public OxObject copy(OxObject ctx , OxObject[] args ){
		OxString ns ;
		if(args.length >= 1 && ! ( args[0] instanceof OxUndef ) ) {
			// Sharing this.parent makes the result a sibling of the receiver in the prototype
			// chain, not a child.
			ns = new OxString(this.parent,args[0].toString()) ;
		} else {
			ns = new OxString(this.parent,this.value) ;
		}
		return ns ;
	}

	@Override
	public OxObject add(OxObject ctx , OxObject[] args ){
		// Branch order decides the meaning. A BigInteger argument needs numeric receiver text;
		// when isToNumber accepts both sides the sum is numeric; any other single argument is
		// concatenated, so "ab"+1 is text. Other argument counts give undef.
		if(args.length == 1 && args[0] instanceof OxBigInteger && isToNumber(this)) {
			return new OxBigInteger(bigIntValue().add(((OxBigInteger)args[0]).bigIntValue())) ;
		} else if( isToNumber(this) && args.length == 1 && isToNumber(args[0]) ){
			return new OxNumber(doubleValue(value)).add(ctx,args) ;
		} else if(args.length == 1 ){
			return new OxString(value + args[0].toString()) ;
		} else {
			return OxUndef.getUndef();
		}
	}

	public OxObject sub(OxObject ctx , OxObject[] args ){
		// Unlike add, this BigInteger branch does not check the receiver first, so bigIntValue
		// must parse. There is no text fallback: anything not numeric gives undef. mul, div and
		// mod follow the same order.
		if(args.length == 1 && args[0] instanceof OxBigInteger) {
			return new OxBigInteger(bigIntValue().subtract(((OxBigInteger)args[0]).bigIntValue())) ;
		} else if( isToNumber(this) && args.length == 1 && isToNumber(args[0]) ){
			return new OxNumber(doubleValue(value)).sub(ctx,args) ;
		} else {
			return OxUndef.getUndef();
		}
	}

	public OxObject mul(OxObject ctx , OxObject[] args ){
		if(args.length == 1 && args[0] instanceof OxBigInteger) {
			return new OxBigInteger(bigIntValue().multiply(((OxBigInteger)args[0]).bigIntValue())) ;
		} else if( isToNumber(this) && args.length == 1 && isToNumber(args[0]) ){
			return new OxNumber(doubleValue(value)).mul(ctx,args) ;
		} else {
			return OxUndef.getUndef();
		}
	}

	public OxObject div(OxObject ctx , OxObject[] args ){
		if(args.length == 1 && args[0] instanceof OxBigInteger) {
			// BigInteger.divide truncates toward zero and throws ArithmeticException for a zero
			// divisor.
			return new OxBigInteger(bigIntValue().divide(((OxBigInteger)args[0]).bigIntValue())) ;
		} else if( isToNumber(this) && args.length == 1 && isToNumber(args[0]) ){
			return new OxNumber(doubleValue(value)).div(ctx,args) ;
		} else {
			return OxUndef.getUndef();
		}
	}

	public OxObject mod(OxObject ctx , OxObject[] args ){
		if(args.length == 1 && args[0] instanceof OxBigInteger) {
			// BigInteger.mod throws ArithmeticException unless the divisor is positive, and its
			// result is never negative.
			return new OxBigInteger(bigIntValue().mod(((OxBigInteger)args[0]).bigIntValue())) ;
		} else if( isToNumber(this) && args.length == 1 && isToNumber(args[0]) ){
			return new OxNumber(doubleValue(value)).mod(ctx,args) ;
		} else {
			return OxUndef.getUndef();
		}
	}

	/** 
	*	"string"-method: >
	*/
	public OxObject gt(OxObject ctx , OxObject[] args ){
		// Numeric comparison runs before text comparison, so when both sides are numeric "10" >
		// "9" is true, though compareTo alone would rank "10" before "9". Text comparison uses
		// UTF-16 order, so "B" < "a". An undef argument gives false, and anything else gives
		// undef. lt, ge and le follow the same order.
		if(args.length == 1 && args[0] instanceof OxBigInteger && isToNumber(this)) {
			return new OxBoolean(compareBig(args[0]) > 0 ) ;
		} else if( isToNumber(this) && args.length == 1 && isToNumber(args[0]) ){
			return new OxNumber(doubleValue(value)).gt(ctx,args) ;
		} else if( args.length == 1 && args[0] instanceof OxString ){
			return new OxBoolean( value.compareTo(args[0].toString()) > 0  );
		} else if( args.length == 1 && args[0] instanceof OxUndef){
			return new OxBoolean(false) ;
		} else {
			return OxUndef.getUndef();
		}
	}

	/** 
	*	"string"-method: < 
	*/
	public OxObject lt(OxObject ctx , OxObject[] args ){
		if(args.length == 1 && args[0] instanceof OxBigInteger && isToNumber(this)) {
			return new OxBoolean(compareBig(args[0]) < 0 ) ;
		} else if( isToNumber(this) && args.length == 1 && isToNumber(args[0]) ){
			return new OxNumber(doubleValue(value)).lt(ctx,args) ;
		} else if( args.length == 1 && args[0] instanceof OxString ){
			return new OxBoolean( value.compareTo(args[0].toString()) < 0  );
		} else if( args.length == 1 && args[0] instanceof OxUndef){
			return new OxBoolean(false) ;
		} else {
			return OxUndef.getUndef();
		}
	}

	/** 
	*	"string"-method: >=
	*/
	public OxObject ge(OxObject ctx , OxObject[] args ){
		if(args.length == 1 && args[0] instanceof OxBigInteger && isToNumber(this)) {
			return new OxBoolean(compareBig(args[0]) >= 0 ) ;
		} else if( isToNumber(this) && args.length == 1 && isToNumber(args[0]) ){
			return new OxNumber(doubleValue(value)).ge(ctx,args) ;
		} else if( args.length == 1 && args[0] instanceof OxString ){
			return new OxBoolean( value.compareTo(args[0].toString()) >= 0  );
		} else if( args.length == 1 && args[0] instanceof OxUndef ){
			return new OxBoolean(false) ;
		} else {
			return OxUndef.getUndef();
		}
	}

	public OxObject le(OxObject ctx , OxObject[] args ){
		if(args.length == 1 && args[0] instanceof OxBigInteger && isToNumber(this)) {
			return new OxBoolean(compareBig(args[0]) <= 0 ) ;
		} else if( isToNumber(this) && args.length == 1 && isToNumber(args[0]) ){
			return new OxNumber(doubleValue(value)).le(ctx,args) ;
		} else if( args.length == 1 && args[0] instanceof OxString ){
			return new OxBoolean( value.compareTo(args[0].toString()) <= 0  );
		} else if( args.length == 1 && args[0] instanceof OxUndef ){
			return new OxBoolean(false) ;
		} else {
			return OxUndef.getUndef();
		}
	}

	/** 
	*	"string"-method: ==
	*/
	@Override
	public OxObject eq(OxObject ctx , OxObject[] args ){
		// The last case defers to OxObject's eq instead of returning undef, unlike the ordering
		// methods.
		if(args.length == 1 && args[0] instanceof OxBigInteger) {
			return new OxBoolean(isToNumber(this) && compareBig(args[0]) == 0 ) ;
		} else if( isToNumber(this) && args.length == 1 && isToNumber(args[0]) ){
			return new OxNumber(doubleValue(value)).eq(ctx,args) ;
		} else if( args.length == 1 && args[0] instanceof OxString ){
			return new OxBoolean( value.compareTo(args[0].toString()) == 0  );
		} else if( args.length == 1 && args[0] instanceof OxUndef ){
			return new OxBoolean(false) ;
		} else {
			return super.eq(ctx,args) ;
		}
	}

	public OxObject ne(OxObject ctx , OxObject[] args ){
		if(args.length == 1 && args[0] instanceof OxBigInteger) {
			return new OxBoolean(!isToNumber(this) || compareBig(args[0]) != 0 ) ;
		} else if( isToNumber(this) && args.length == 1 && isToNumber(args[0]) ){
			return new OxNumber(doubleValue(value)).ne(ctx,args) ;
		} else if( args.length == 1 && args[0] instanceof OxString ){
			return new OxBoolean( value.compareTo(args[0].toString()) != 0  );
		} else if( args.length == 1 && args[0] instanceof OxUndef ){
			// An undef argument is never equal, so ne returns true here, the opposite of eq's
			// false.
			return new OxBoolean( true) ;
		} else {
			return OxUndef.getUndef();
		}
	}

	public OxObject upto(OxObject ctx , OxObject[] args ){
		// This and the math wrappers below convert numeric text to an OxNumber and delegate,
		// passing args unchanged. Non-numeric text gives undef.
		if( isToNumber(this) ){
			return new OxNumber(doubleValue(value)).upto(ctx,args) ;
		} else {
			return OxUndef.getUndef();
		}
	}

	public OxObject downto(OxObject ctx , OxObject[] args ){
		if( isToNumber(this) ){
			return new OxNumber(doubleValue(value)).downto(ctx,args) ;
		} else {
			return OxUndef.getUndef();
		}
	}

	public OxObject sqrt(OxObject ctx , OxObject[] args ){
		if( isToNumber(this) ){
			return new OxNumber(doubleValue(value)).sqrt(ctx,args) ;
		} else {
			return OxUndef.getUndef();
		}
	}

	public OxObject sin(OxObject ctx , OxObject[] args ){
		if( isToNumber(this) ){
			return new OxNumber(doubleValue(value)).sin(ctx,args) ;
		} else {
			return OxUndef.getUndef();
		}
	}

	public OxObject cos(OxObject ctx , OxObject[] args ){
		if( isToNumber(this) ){
			return new OxNumber(doubleValue(value)).cos(ctx,args) ;
		} else {
			return OxUndef.getUndef();
		}
	}

	public OxObject tan(OxObject ctx , OxObject[] args ){
		if( isToNumber(this) ){
			return new OxNumber(doubleValue(value)).tan(ctx,args) ;
		} else {
			return OxUndef.getUndef();
		}
	}

	public OxObject asin(OxObject ctx , OxObject[] args ){
		if( isToNumber(this) ){
			return new OxNumber(doubleValue(value)).asin(ctx,args) ;
		} else {
			return OxUndef.getUndef();
		}
	}

	public OxObject acos(OxObject ctx , OxObject[] args ){
		if( isToNumber(this) ){
			return new OxNumber(doubleValue(value)).acos(ctx,args) ;
		} else {
			return OxUndef.getUndef();
		}
	}

	public OxObject atan(OxObject ctx , OxObject[] args ){
		if( isToNumber(this) ){
			return new OxNumber(doubleValue(value)).atan(ctx,args) ;
		} else {
			return OxUndef.getUndef();
		}
	}

	public OxObject atan2(OxObject ctx , OxObject[] args ){
		// The extra check needs at least one argument; an empty args array throws here.
		if( isToNumber(this) && isToNumber(args[0]) ){
			return new OxNumber(doubleValue(value)).atan2(ctx,args) ;
		} else {
			return OxUndef.getUndef();
		}
	}

	public OxObject round(OxObject ctx , OxObject[] args ){
		if( isToNumber(this) ){
			return new OxNumber(doubleValue(value)).round(ctx,args) ;
		} else {
			return OxUndef.getUndef();
		}
	}

	public OxObject ceil(OxObject ctx , OxObject[] args ){
		if( isToNumber(this) ){
			return new OxNumber(doubleValue(value)).ceil(ctx,args) ;
		} else {
			return OxUndef.getUndef();
		}
	}

	public OxObject floor(OxObject ctx , OxObject[] args ){
		if( isToNumber(this) ){
			return new OxNumber(doubleValue(value)).floor(ctx,args) ;
		} else {
			return OxUndef.getUndef();
		}
	}

	public OxObject exp(OxObject ctx , OxObject[] args ){
		if( isToNumber(this) ){
			return new OxNumber(doubleValue(value)).exp(ctx,args) ;
		} else {
			return OxUndef.getUndef();
		}
	}

	public OxObject log(OxObject ctx , OxObject[] args ){
		if( isToNumber(this) ){
			return new OxNumber(doubleValue(value)).log(ctx,args) ;
		} else {
			return OxUndef.getUndef();
		}
	}

	public OxObject ln(OxObject ctx , OxObject[] args ){
		if( isToNumber(this) ){
			return new OxNumber(doubleValue(value)).ln(ctx,args) ;
		} else {
			return OxUndef.getUndef();
		}
	}

	public OxObject pow(OxObject ctx , OxObject[] args ){
		if( isToNumber(this) ){
			return new OxNumber(doubleValue(value)).pow(ctx,args) ;
		} else {
			return OxUndef.getUndef();
		}
	}

	public OxObject abs(OxObject ctx , OxObject[] args ){
		if( isToNumber(this) ){
			return new OxNumber(doubleValue(value)).abs(ctx,args) ;
		} else {
			return OxUndef.getUndef();
		}
	}

	/** 
	*	"string"-method: set the random seed. if the object is not a number, then initialize the random generator.
	*/
	public OxObject setSeed(OxObject ctx , OxObject[] args ){
		// For non-numeric text the generator is reinitialised, and this string is returned rather
		// than a number.
		if( isToNumber(this) ){
			return new OxNumber(doubleValue(value)).setSeed(ctx,args) ;
		} else {
			OxNumber.randomInit() ;
			return this ;
		}
	}

	/** 
	*	"string"-method: random.
	*/
	public OxObject random(OxObject ctx , OxObject[] args ){
		if( isToNumber(this) ){
			return new OxNumber(doubleValue(value)).random(ctx,args) ;
		} else {
			return OxUndef.getUndef();
		}
	}

	/** 
	*	"string"-method: converts the char code held by this string into a character.
	*/
	public OxObject codeChar(OxObject ctx ,OxObject [] args) {
		if( isToNumber(this)){
			// The number is taken as a Unicode code point, so 65 gives "A" and a value above
			// 0xFFFF yields a two-unit string. An invalid code point makes the String constructor
			// throw IllegalArgumentException.
			int[] charint = { intValue(value) }  ;
			return new OxString(new String(charint,0,1)) ;
		} else {
			return OxUndef.getUndef();
		}		
	}
}
