// Stand-in for the share SDK's Yixin message type (cn.sharesdk.yixin.utils), compiled into the
// app in place of the SDK jar. The app receives it without reading it, so it has no members.
package cn.sharesdk.yixin.utils;

public class YXMessage {
	YXMessage() {
	}
}
