/*
 * Placeholder for the 楽器 objects, which this program does not hold. OxStore.put refuses them,
 * and nothing else uses this type.
 */
package o3;

public abstract class OxInstrumentCommon extends OxObject
{
	private static final long serialVersionUID = 1L;
}
