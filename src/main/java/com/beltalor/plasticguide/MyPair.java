package com.beltalor.plasticguide;

/**
 * Two values kept together, e.g. an image name and its description.
 */
public class MyPair<F, S>
{
	public F first;
	public S second;

	public MyPair(F first, S second)
	{
		this.first = first;
		this.second = second;
	}
}
