/*
 * One frame as parsed from the list response: its id, full image and thumbnail.
 */
package app.frames;

public class FrameItem
{

	public int id;
	public String image;
	public String thumbnail;

	public FrameItem()
	{
	}
}
