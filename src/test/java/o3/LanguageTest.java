/*
 * Runs short scripts and compares what they print: arithmetic, comparison, objects with slots and
 * blocks, loops, strings, eval, big integers, full-width syntax, assignment scope and sends.
 * Values given to one puts are printed with nothing between them, and 真, 偽 and 未定義 are the printed
 * true, false and undefined.
 */
package o3;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class LanguageTest extends UITest
{
	@Test
	public void runPrintsComputedValues() throws Exception
	{
		String out = run(
			"コンソール ! (1 + 2 * 3) (10 / 4) (7 % 3) (2 - -5) puts.\n"
			+ "x = 5. x = x + 1. コンソール ! x puts.\n"
			+ "コンソール ! (3 < 4) (3 >= 4) (2 == 2) (\"a\" != \"b\") puts.\n"
			+ "a = ルート ! make. a:name = \"太郎\".\n"
			+ "a:greet = [|s| コンソール ! (自分:name + s) puts].\n"
			+ "a ! \"さん\" greet.\n"
			+ "b = a ! make. b:name = \"花子\". b ! \"です\" greet.\n"
			+ "p = コンソール ! make. p:name = \"次郎\". c = p ! copy. コンソール ! (c:name) puts.\n"
			+ "blk = [|p q| p * q]. コンソール ! (blk ! 6 7 execute) puts.\n"
			+ "i = 0. [i < 3] ! while [i = i + 1] execute. コンソール ! i puts.\n"
			+ "s = \"\". 1 ! 3 upto [|k| s = s ! k append] exec. 3 ! 1 downto [|k| s = s ! k append] exec. コンソール ! s puts.\n"
			+ "w = \"a,b,c\" ! \",\" split. コンソール ! w (\"hello\" ! 2 3 substring) (\"hello\" ! \"l\" indexof) (\"hello\" ! length) puts.\n"
			+ "コンソール ! (\"abc\" ! \"b\" \"X\" subst) puts.\n"
			+ "\"x = 4. コンソール ! x 2 puts.\" ! eval.\n"
			+ "big = \"123456789012345678901234567890\" ! bigintvalue. コンソール ! (big * 10) puts.\n"
			+ "コンソール ! (zzz == zzz) (zzz != 1) (zzz < 1) puts.\n"
			+ "r = ルート ! make. コンソール ! (r:ルート == ルート) puts.\n");
		// The first line joins 7, 2.5, 1 and 7: division gives a fraction, and subtracting -5 adds
		// 5.
		assertEquals(String.join("\n",
			"72.517", "6", "真偽真真", "太郎さん", "花子です", "次郎", "42", "3", "123321",
			"[a, b, c]ell35", "aXc", "42", "1234567890123456789012345678900", "真真偽", "真", ""), out.replace("\r", ""));
	}

	@Test
	public void fullWidthMarksCommentsAndStringEscapes() throws Exception
	{
		assertEquals("15.5\n全角\na\"b\\n\n",
			run("ｘ＝１２＋３．５。// 注釈\nコンソール！ｘ puts。「|a|コンソール！a puts」！＂全角＂ execute.\nコンソール ! \"a\\\"b\\n\" puts."));
	}

	@Test
	public void assignmentSetsTheNameWhereItIsHeldElseInTheBlock() throws Exception
	{
		// x is held outside the block, so the block sets it to 2. y is not, so it stays in the
		// block and reads undefined outside. f gets one argument for two parameters, so the
		// block's result q, and with it z, is undefined.
		assertEquals("2未定義未定義\n", run("x = 1. f = [|p q| x = p. y = p. q]. z = f ! 2 execute. コンソール ! x y z puts."));
	}

	@Test
	public void sendReadsNamesTheReceiverAnswersAsMessages() throws Exception
	{
		assertEquals("8\n10\n", run("o = ルート ! make. o:twice = [|v| v * 2]. o:me = [自分]. v = 4.\n"
			+ "コンソール ! (o ! v twice) puts. コンソール ! (o ! me 5 twice) puts."));
	}

	@Test
	public void uptoAndDowntoIncludeTheLimit() throws Exception
	{
		// Step 3 from 1 reaches exactly 10, and 5 down to 1 by 2 gives 5, 3, 1.
		assertEquals("1,4,7,10,531\n", run("s = \"\". 1 ! 10 3 upto [|i| s = s ! i \",\" append] exec.\n"
			+ "5 ! 1 2 downto [|i| s = s ! i append] exec. コンソール ! s puts."));
	}

	@Test
	public void bigIntegersMixWithNumbersAndText() throws Exception
	{
		// "-1" + b gives 99999999999999999999, so a text holding an integer is added as a number.
		assertEquals("100000000000000000001 99999999999999999999 真 偽 200000000000000000000\n",
			run("b = \"100000000000000000000\" ! bigintvalue. コンソール ! (b + 1) \" \" (\"-1\" + b) \" \" (b > 5) \" \" (1 == b) \" \" (2 * b) puts."));
		// a text that is no integer is compared, not parsed as one
		assertEquals("偽真偽真未定義\n", run("b = \"1\" ! bigintvalue. コンソール ! (\"abc\" == b) (\"abc\" != b) (\"1.5\" == b) (\"1.5\" > b) (\"abc\" < b) puts."));
	}
}
