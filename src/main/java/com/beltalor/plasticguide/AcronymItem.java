package com.beltalor.plasticguide;

/**
 * One acronym: the id and name come from ListItem, the polymer it stands for is kept here.
 */
public class AcronymItem extends ListItem
{
	private String polymer = null;

	public String getPolymer() { return polymer; }

	public void setPolymer(String polymer) { this.polymer = polymer; }
}
