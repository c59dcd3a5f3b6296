/*
 * Stand-in for the pay channels (WeChat Pay, Alipay): billing services that can't be had here.
 * It takes an order and answers UNPAID, so the payment never goes through. Nothing in the app can
 * change that; only a test may set the answer to PAID (pay.PaySwitch, among the tests).
 */
package pay;

public final class PayService {

    public enum Answer { PAID, UNPAID }

    static Answer answer = Answer.UNPAID;

    private PayService() {
    }

    public static Answer pay(int channel, String order) {
        return answer;
    }
}
