package de.garrotec.mc;

/** Attribute resource IDs. */
public abstract class AttrIds
{

	/**
	 * Eleven consecutive attribute IDs in ascending order.
	 */
	public static final int[] ATTR_IDS = {
		2130969618, 2130969619, 2130969620, 2130969621, 2130969622, 2130969623, 2130969624,
		2130969625, 2130969626, 2130969627, 2130969628 };

}
