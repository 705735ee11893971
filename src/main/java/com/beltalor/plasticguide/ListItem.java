package com.beltalor.plasticguide;

import java.util.ArrayList;

/**
 * Base data holder for one list entry: id, name, full name, structure and a list of image names.
 */
public class ListItem
{
	private int id = 0;
	private String name = null;
	private String fullName = null;
	private String structure = null;
	public ArrayList<String> images = new ArrayList<String>();

	public int getId() { return id; }

	public void setId(int id) { this.id = id; }

	public String getName() { return name; }

	public void setName(String name) { this.name = name; }

	public String getFullName() { return fullName; }

	public void setFullName(String fullName) { this.fullName = fullName; }

	public void setStructure(String structure) { this.structure = structure; }

	public void addImage(String image) { images.add(image); }

	public String getImage(int index) { return images.get(index); }
}
