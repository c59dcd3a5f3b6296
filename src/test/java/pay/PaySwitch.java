package pay;

/**
 * Test-only switch of the pay stand-in: a test sets it to paid, and back to unpaid when it ends.
 */
public final class PaySwitch {

    public static void paid(boolean paid) {
        PayService.answer = paid ? PayService.Answer.PAID : PayService.Answer.UNPAID;
    }
}
