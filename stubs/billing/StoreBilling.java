package billing;

import android.os.Handler;
import android.os.Looper;

/**
 * Stand-in for the app store's in-app billing service, which can't be had here. It keeps no
 * purchases: every question about the full version is answered "unpaid".
 */
public final class StoreBilling {

	/** Told on the main thread whether the purchase went through. */
	public interface PurchaseListener {
		void onPurchaseFinished(boolean paid);
	}

	/** The store's answer; it stays false here. */
	static boolean paid = false;

	private StoreBilling() {
	}

	public static boolean isPurchased(String productId) {
		return paid;
	}

	public static void purchase(String productId, final PurchaseListener listener) {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			public void run() {
				listener.onPurchaseFinished(paid);
			}
		});
	}
}
