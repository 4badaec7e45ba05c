/*
 * Walks the syntax tree of a program or a block and runs it in a scope (the root at top level).
 * Names are looked up from the scope through its parents; an assignment sets the name on the first
 * object in that chain that holds it, else on the scope. In a send the items are read left to right
 * against the current receiver: a bare name that the receiver answers, or the last item, is a
 * message sent with the arguments gathered since the previous one, and its result becomes the next
 * receiver. A stopped run thread ends at the next statement.
 */
package o3;

import java.io.IOException;
import java.io.PushbackReader;
import java.io.StringReader;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.concurrent.CancellationException;

import o3.analysis.AnalysisAdapter;
import o3.lexer.Lexer;
import o3.lexer.LexerException;
import o3.node.*;
import o3.parser.Parser;
import o3.parser.ParserException;

//=================================================
//  プログラムを実行する
//=================================================
public class Executor extends AnalysisAdapter
{
	/**
	 * The scope that lookups and assignments start from; OxBlock.execute builds a new Executor
	 * around a fresh scope for each block run, so this field does not change while one Executor
	 * runs.
	 */
	OxObject scope;			// 現在のスコープ
	/**
	 * Each case method leaves its result here and eval reads it right after apply; a case that
	 * only evaluates a child, such as caseAStatement, passes on that child's value unchanged.
	 */
	OxObject value;			// 直前に評価した値

	public Executor()
	{
		this(OxRoot.getRoot());
	}

	public Executor(OxObject sc)
	{
		scope = sc;
	}

	// ソースを構文木にする（数の後の「.」を読み戻せるように押し戻しの余地を広くとる）
	static Start parse(String src) throws ParserException, LexerException, IOException
	{
		return new Parser(new Lexer(new PushbackReader(new StringReader(src), 1024))).parse();
	}

	OxObject eval(Node n)
	{
		// Evaluating any node overwrites value, so a caller must copy the result into a local
		// before it evaluates another node, as binop does with l before it evaluates the right
		// side.
		n.apply(this);
		return value;
	}

	// 文を順に実行し、最後の文の値を返す（止められたスレッドは始めと各文の後で終わる）
	OxObject run(LinkedList<PStatement> stmts, PLastStatement last)
	{
		// Copies the statements and appends the last one so that a single loop runs them all,
		// leaving the node's own list as it was.
		LinkedList<Node> all = new LinkedList<Node>(stmts);
		if (last != null) {
			all.add(last);
		}
		// With no statements and no last statement the result is undefined.
		OxObject ret = OxUndef.getUndef();
		// Thread.isInterrupted does not clear the flag, so an enclosing run on the same thread
		// sees it too and also ends.
		if (Thread.currentThread().isInterrupted()) throw new CancellationException();
		for (Node s : all) {
			ret = eval(s);
			if (Thread.currentThread().isInterrupted()) throw new CancellationException();
		}
		return ret;
	}

	// 変数を探す
	OxObject lookup(String name)
	{
		return scope.getProp(name);
	}

	// 変数に代入する
	void assign(String name, OxObject v)
	{
		// Checks each object's own props instead of calling getProp, so the name is updated on the
		// object that really holds it; for example, when a block's scope has a parent holding x,
		// assigning x inside the block changes that parent's x, while a new name y is stored on
		// the block's scope and is gone after the run.
		for (OxObject o = scope; o != null; o = o.parent) {
			if (o.props.containsKey(name)) {
				o.putProp(name, v);
				return;
			}
		}
		scope.putProp(name, v);
	}

	OxObject binop(Node left, String op, Node right)
	{
		// The left operand is evaluated before the right one.
		OxObject l = eval(left);
		OxObject r = eval(right);
		// The operator is sent as a message to the left operand, so the left operand's type
		// decides the result: 1 + "a" reaches OxNumber.add and gives the text "1a".
		return l.send(scope, op, new OxObject[] { r });
	}

	// 受け手がこの名前のメッセージに応えるか
	static boolean answers(OxObject recv, String name)
	{
		// A name counts as a message when the receiver's class table lists it, or when the
		// property found for it is a block; any other bare name is read as a variable and becomes
		// an argument.
		return (OxObject.methstab.containsKey(recv.cname) && OxObject.methstab.get(recv.cname).containsKey(name))
			|| recv.getProp(name) instanceof OxBlock;
	}

	//-----------------------------------------------
	// プログラムと文
	//-----------------------------------------------
	public void caseStart(Start node)
	{
		node.getPProgram().apply(this);
	}

	public void caseAProgram(AProgram node)
	{
		// The program's value is the value of its last statement, or undefined when it has none.
		value = run(node.getStatement(), node.getLastStatement());
	}

	public void caseAStatement(AStatement node)
	{
		eval(node.getStmt());
	}

	public void caseALastStatement(ALastStatement node)
	{
		eval(node.getStmt());
	}

	public void caseAAssignStmt(AAssignStmt node)
	{
		OxObject v = eval(node.getExpr());
		// assign searches the scope chain, so the value may land on an enclosing object rather
		// than on the current scope.
		assign(node.getIdentifier().getText(), v);
		value = v;
	}

	public void caseAPropAssignStmt(APropAssignStmt node)
	{
		// The target object is evaluated before the value, and the property is set on that object
		// itself, without searching its parents.
		OxObject obj = eval(node.getTerm());
		OxObject v = eval(node.getExpr());
		obj.putProp(node.getIdentifier().getText(), v);
		value = v;
	}

	public void caseAExprStmt(AExprStmt node)
	{
		eval(node.getExpr());
	}

	//-----------------------------------------------
	// メッセージ送信
	//-----------------------------------------------
	public void caseASendExpr(ASendExpr node)
	{
		OxObject recv = eval(node.getTerm());
		ArrayList<OxObject> args = new ArrayList<OxObject>();
		LinkedList<PItem> items = node.getItem();
		int i = 0;
		for (PItem item : items) {
			i++;
			// Only a bare variable item can be a message; every other item, such as a number,
			// text, a parenthesised expression or a negation, is always evaluated as an argument.
			if (item instanceof ATermItem && ((ATermItem) item).getTerm() instanceof AVariableTerm) {
				String name = ((AVariableTerm) ((ATermItem) item).getTerm()).getIdentifier().getText();
				// The last item is always sent, even when the receiver does not answer it. With
				// items x and add on a number receiver, x is not answered and is not last, so its
				// value is queued; add is answered, so add is sent with [x] and its result becomes
				// the receiver.
				if (i == items.size() || answers(recv, name)) {
					recv = recv.send(scope, name, args.toArray(new OxObject[0]));
					args.clear();
				} else {
					args.add(lookup(name));
				}
			} else {
				args.add(eval(item));
			}
		}
		// Arguments remain when the items end with something other than a bare name, for example
		// when a number follows the last message, and nothing would consume them.
		if (!args.isEmpty()) {
			throw new RuntimeException(MessageFormat.format(UI.getMsg("ArgsLeftMsg"), recv.getTypeName()));
		}
		// With no items the send's value is just the term's value.
		value = recv;
	}

	public void caseATermItem(ATermItem node)
	{
		eval(node.getTerm());
	}

	public void caseANegItem(ANegItem node)
	{
		// Negation is 0 sub x sent to a number, so a big integer argument yields a big integer,
		// and an argument that is not numeric gives undefined.
		value = new OxNumber(0).send(scope, "sub", new OxObject[] { eval(node.getTerm()) });
	}

	public void caseACompareExpr(ACompareExpr node)
	{
		eval(node.getComparison());
	}

	//-----------------------------------------------
	// 比較・四則演算
	//-----------------------------------------------
	public void caseAEqComparison(AEqComparison node) { value = binop(node.getLeft(), "eq", node.getRight()); }
	public void caseANeComparison(ANeComparison node) { value = binop(node.getLeft(), "ne", node.getRight()); }
	public void caseALtComparison(ALtComparison node) { value = binop(node.getLeft(), "lt", node.getRight()); }
	public void caseAGtComparison(AGtComparison node) { value = binop(node.getLeft(), "gt", node.getRight()); }
	public void caseALeComparison(ALeComparison node) { value = binop(node.getLeft(), "le", node.getRight()); }
	public void caseAGeComparison(AGeComparison node) { value = binop(node.getLeft(), "ge", node.getRight()); }
	public void caseASumComparison(ASumComparison node) { eval(node.getSum()); }

	public void caseAAddSum(AAddSum node) { value = binop(node.getSum(), "add", node.getProduct()); }
	public void caseASubSum(ASubSum node) { value = binop(node.getSum(), "sub", node.getProduct()); }
	public void caseAProductSum(AProductSum node) { eval(node.getProduct()); }

	public void caseAMulProduct(AMulProduct node) { value = binop(node.getProduct(), "mul", node.getUnary()); }
	public void caseADivProduct(ADivProduct node) { value = binop(node.getProduct(), "div", node.getUnary()); }
	public void caseAModProduct(AModProduct node) { value = binop(node.getProduct(), "mod", node.getUnary()); }
	public void caseAUnaryProduct(AUnaryProduct node) { eval(node.getUnary()); }

	public void caseANegUnary(ANegUnary node)
	{
		value = new OxNumber(0).send(scope, "sub", new OxObject[] { eval(node.getUnary()) });
	}

	public void caseATermUnary(ATermUnary node) { eval(node.getTerm()); }

	//-----------------------------------------------
	// 項
	//-----------------------------------------------
	public void caseANumberTerm(ANumberTerm node)
	{
		// The token text is handed to OxNumber's text constructor, which stores it as a double.
		value = new OxNumber(node.getNumber().getText());
	}

	public void caseAStringTerm(AStringTerm node)
	{
		String s = node.getString().getText();
		// Drops the first and last characters, which are the quotes.
		s = s.substring(1, s.length() - 1);
		// Only text that opens with a double quote has \" turned into ", so "a\"b" gives a"b;
		// every other backslash sequence is kept as written.
		if (node.getString().getText().charAt(0) == '"') {
			s = s.replace("\\\"", "\"");
		}
		value = new OxString(s);
	}

	public void caseAVariableTerm(AVariableTerm node)
	{
		value = lookup(node.getIdentifier().getText());
	}

	public void caseABlockTerm(ABlockTerm node)
	{
		// The block captures the current scope, which execute uses as its parent when it is called
		// without a context.
		value = new OxBlock(node, scope);
	}

	public void caseAParenTerm(AParenTerm node)
	{
		eval(node.getExpr());
	}

	public void caseAPropertyTerm(APropertyTerm node)
	{
		// Reads the property through getProp on the evaluated object, so a name it does not hold
		// itself is looked for in its parents.
		value = eval(node.getTerm()).getProp(node.getIdentifier().getText());
	}
}
