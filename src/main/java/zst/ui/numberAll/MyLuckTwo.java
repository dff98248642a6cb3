package zst.ui.numberAll;

/**
 * 实物奖品（o_）领取：与 MyLuckOne 同样的表单，提交到 swExchange。
 */
public class MyLuckTwo extends MyLuckOne {
	public MyLuckTwo() {
		ExchangeUrl = "http://www.app-server.example/PocketInformation/index.php?g=Admin&m=Exchange&a=swExchange";
	}
}
