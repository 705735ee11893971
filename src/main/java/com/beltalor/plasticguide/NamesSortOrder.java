/*
 * Lists the trade-name list orders, each carrying an int that is saved in the activity bundle. The
 * SORTORDER_ constants repeat those ints for switch cases and comparisons. toString maps an order
 * to the text tradename, polymer or manufacturer, GetHeaderStringId maps it to the title resource,
 * and Rotate steps the sort menu to the next order.
 */
package com.beltalor.plasticguide;

public enum NamesSortOrder
{
	NOT_INITIALIZED(-1),
	TRADENAME(0),
	POLYMER(1),
	MANUFACTURER(2);
	
	public static final int SORTORDER_NOT_INITIALIZED = -1;
	public static final int SORTORDER_TRADENAME = 0;
	public static final int SORTORDER_POLYMER = 1;
	public static final int SORTORDER_MANUFACTURER = 2;
	
	private final int value;
	
	private NamesSortOrder(int v)
	{
		value = v;
	}
	
	public int toInt()
	{
		return value;
	}
	
	/**
	 * NOT_INITIALIZED logs an error and returns "".
	 */
	@Override
	public String toString()
	{
		String orderByString = "";
		switch (value){
		case SORTORDER_TRADENAME:
			orderByString = "tradename";
			break;
		case SORTORDER_POLYMER:
			orderByString = "polymer";
			break;
		case SORTORDER_MANUFACTURER:
			orderByString = "manufacturer";
			break;
		default:
			Util.debugPrint("SortOrder.toString() - Unknown Sortorder: " + toInt(), Util.LOG_E);
			break;
		}
		return orderByString;
	}
	
	/**
	 * Returns the next order, stepping the value 0→1→2→0; -1 steps to 0. No constant changes.
	 */
	public NamesSortOrder Rotate()
	{
		int next = value + 1;
		if(next>MANUFACTURER.toInt())
		{
			next = SORTORDER_TRADENAME;
		}else if(next<TRADENAME.toInt())
		{
			next = 3;
		}
		for(NamesSortOrder order : values())
		{
			if(order.value == next)
				return order;
		}
		return NOT_INITIALIZED;
	}
	
	/**
	 * MANUFACTURER is titled with the distributor string; an unmatched order logs and returns -1.
	 */
	public int GetHeaderStringId()
	{
		int headerStringId = -1; 
		switch (value){
		case SORTORDER_TRADENAME:
			headerStringId = R.string.str_tradename;
			break;
		case SORTORDER_POLYMER:
			headerStringId = R.string.str_polymer;
			break;
		case SORTORDER_MANUFACTURER:
			headerStringId = R.string.str_distributor;
			break;
		default:
			Util.debugPrint("SortOrder.GetHeaderName() - Unknown Sortorder: " + toInt(), Util.LOG_E);
			break;
		}
		return headerStringId;
	}
}
