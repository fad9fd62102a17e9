package billing;

/**
 * Test-only switch of the billing stand-in's answer.
 */
public final class PaidStore {

	private PaidStore() {
	}

	public static void setPaid(boolean paid) {
		StoreBilling.paid = paid;
	}
}
