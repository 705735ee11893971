/*
 * Data holder for one process entry: header, details, properties, movie names, sponsors and two
 * lists of string pairs for images.
 */
package com.beltalor.plasticguide;

import java.util.ArrayList;

public class ProcessItem
{
	
	/**
	 * All three lists start empty, so callers can add without null checks.
	 */
	public ProcessItem()
	{
		images = new ArrayList<MyPair<String, String>>();
		descImages = new ArrayList<MyPair<String, String>>();
		sponsors = new ArrayList<SponsorItem>();
	}
	
	public int id;
	public String header 		= null;
	public String details 		= null;
	public String properties 	= null;
	public String animovie 		= null;
	public String movie 		= null;
	public ArrayList<SponsorItem> sponsors = null;
	public ArrayList<MyPair<String, String>> images = null;
	public ArrayList<MyPair<String, String>> descImages = null;
}
