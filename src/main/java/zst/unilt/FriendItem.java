package zst.unilt;

/**
 * One directory entry for the search list: the last key and string of its dict.
 */
public class FriendItem {
	public String phone;
	public String phoneid;
}
