/*
 * Plain data holder for one list entry's names, icons and id.
 */
package com.beltalor.plasticguide;

public class SimpleListItem 
{
	public String imgFileName;
	public String name;
	public String fullName;
	public String structureName;
	public String imgBioIcon;
	public int 	  itemId;
}
