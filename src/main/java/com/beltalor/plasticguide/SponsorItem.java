/*
 * Plain record of one sponsor: id, company, country and url.
 */
package com.beltalor.plasticguide;

public class SponsorItem 
{
	public int 		_id 	= 0;
	public String	company = null;
	public String 	country = null;
	public String 	url		= null;

	SponsorItem() 
	{		
	}	
}
