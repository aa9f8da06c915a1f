// Stand-in for a payment / app-store billing service (not rebuilt): it takes no money, so every
// payment answers unpaid.
package stub.pay;

public class Billing {
    private static Billing instance = new Billing();

    public static Billing getInstance() {
        return instance;
    }

    /** Pays price yuan for the named item; true only once paid. */
    public boolean pay(String item, double price) {
        return false;
    }
}
