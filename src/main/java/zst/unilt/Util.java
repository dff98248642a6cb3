package zst.unilt;

// FriendListActivity only keeps an instance; no member of it is used.
public class Util {
}
