/*
 * Data holder for one plastic entry: text fields for recycling, description, bio data, formulas
 * and properties, plus description lines and sponsors, built on ListItem.
 */
package com.beltalor.plasticguide;

import java.util.ArrayList;

public class PlasticItem extends ListItem
{
	public String recycle = null;
	public String description = null;
	public String bioicon = null;
	public String biotext = null;
	public String formtext1 = null;
	public String formtext2 = null;
	public String formula1 = null;
	public String formula2 = null;
	public String properties = null;
	public String recycletext = null;
	public ArrayList<String> descriptions = null;
	public ArrayList<SponsorItem> sponsors = null; 
	
	/**
	 * Both lists start empty, not null.
	 */
	public PlasticItem() { descriptions = new ArrayList<String>(); sponsors = new ArrayList<SponsorItem>(); }
	
	/**
	 * Counts the images list inherited from ListItem.
	 */
	public int getImageCount() 
	{
		return images.size(); 
	}
	
}
