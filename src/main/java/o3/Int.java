/*
 * An int key for OxRemote's block cache. getInstance hands out one instance per value until clear
 * empties the pool; two instances of the same value are equal.
 */
package o3;

import java.util.HashMap;

public class Int
{
	static HashMap<Integer, Int> pool = new HashMap<Integer, Int>();

	final int value;

	Int(int v)
	{
		value = v;
	}

	public static synchronized Int getInstance(int v)
	{
		return pool.computeIfAbsent(v, Int::new);
	}

	public static synchronized void clear()
	{
		pool.clear();
	}

	public boolean equals(Object o)
	{
		return o instanceof Int && ((Int) o).value == value;
	}

	public int hashCode()
	{
		return value;
	}
}
