/*
 * Plain public-field holder for one trade-name row, filled field by field.
 */
package com.beltalor.plasticguide;

public class NamesItem 
{
	public int  _id = 0;
	public String tradename = null;
	public String polymer = null;
	public String distributor = null;
	public String manufacturer = null;

	NamesItem()
	{
	}
}
