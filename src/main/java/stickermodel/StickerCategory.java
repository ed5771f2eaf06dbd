package stickermodel;

/**
 * One entry of the sticker server's list.
 */
public class StickerCategory
{

	/**
	 * These are plain public fields with no checks; a field never set stays 0 or null.
	 */
	public int id;
	public String title;
	public String image;
}
