/*
 * Maps list sort choices to int codes, database column names and header string resources.
 */
package com.beltalor.plasticguide;

/**
 * Each constant holds a fixed value. Rotate returns the next order and changes no constant.
 */
public enum SortOrder 
{
	NOT_INITIALIZED(-1),

	PLASTIC(0),

	NAME(1),

	STRUCTURE(2);

	/**
	 * These int constants equal the enum values, so switch statements on value can use them as
	 * constant case labels.
	 */
	public static final int SORTORDER_NOT_INITIALIZED = -1;
	public static final int SORTORDER_PLASTIC = 0;
	public static final int SORTORDER_NAME = 1;
	public static final int SORTORDER_STRUCTURE = 2;

	private final int value;

	SortOrder(int v) 
	{ 
		value = v; 
	}

	public int toInt() 
	{ 
		return value; 
	}

	@Override
	public String toString()
	{
		// Yields a column name: PLASTIC gives name, NAME gives fullname, STRUCTURE gives
		// structure, and NOT_INITIALIZED gives an empty string.
		String orderByString = "";

		switch (value)
		{
		case SORTORDER_PLASTIC:
			orderByString = "name";
			break;

		case SORTORDER_NAME:
			orderByString = "fullname";
			break;

		case SORTORDER_STRUCTURE:
			orderByString = "structure";
			break;

		default:
			Util.debugPrint("SortOrder.toString() - Unknown Sortorder: " + toInt(), Util.LOG_E);
			break;
		}

		return orderByString;
	}

	/**
	 * Returns the next order: 0, 1, 2, then back to 0. From -1 the next value is 0.
	 */
	public SortOrder Rotate()
	{
		int next = value + 1;
		if(next > STRUCTURE.toInt())
		{
			next = SORTORDER_PLASTIC;
		}
		else if(next < PLASTIC.toInt())
		{
			next = 3;
		}
		// The computed int is mapped back by scanning values(); no match yields NOT_INITIALIZED.
		for(SortOrder order : values())
		{
			if(order.value == next)
				return order;
		}
		return NOT_INITIALIZED;
	}

	public int GetHeaderStringId()
	{
		// Returns -1 for NOT_INITIALIZED, otherwise the string resource of the header label.
		int headerStringId = SORTORDER_NOT_INITIALIZED;

		switch(value)
		{
		case SORTORDER_PLASTIC:
			headerStringId = R.string.str_plastic;
			break;

		case SORTORDER_NAME:
			headerStringId = R.string.str_name;
			break;

		case SORTORDER_STRUCTURE:
			headerStringId = R.string.str_structure;
			break;

		default:
			Util.debugPrint("SortOrder.GetHeaderName() - Unknown Sortorder: " + toInt(), Util.LOG_E);
			break;
		}

		return headerStringId;
	}
}
