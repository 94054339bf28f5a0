package app.menu;

import com.nightonke.boommenu.BoomButtons.BoomButtonBuilder;

/**
 * The buttons of the app's boom menus. Each menu's screen calls its method once per button, in
 * order, so each method hands out the next label of its menu, starting over after the last.
 */
public class BoomMenuBuilder {

    private static final String[] MAIN_MENU = {"Share", "Feedback", "Backup", "Restore", "Rate Us", "Privacy Policy", "Settings", "Security"};
    private static final String[] BUYER_MENU = {"Add Seller", "Set Milk Price", "Add Milk", "View Milk", "View Payment", "Report"};
    private static final String[] SELLER_MENU = {"Add Client", "Set Milk Price", "Add Milk", "View Milk", "View Payment", "Report"};
    private static final String[] EXPENSE_MENU = {"Add Expense Type", "Add Cattle Expense", "View Cattle Expense", "Cattle Report"};
    private static int mainCount, buyerCount, sellerCount, expenseCount;

    /** The main screen's menu. */
    public static BoomButtonBuilder createMenuButton() {
        return new BoomButtonBuilder().normalText(MAIN_MENU[mainCount++ % MAIN_MENU.length]);
    }

    /** The buy side's menu (Buyer_new), whose first button adds a seller. */
    public static BoomButtonBuilder buildSellerMenu() {
        return new BoomButtonBuilder().normalText(BUYER_MENU[buyerCount++ % BUYER_MENU.length]);
    }

    /** The sell side's menu (Seller), whose first button adds a client. */
    public static BoomButtonBuilder buttonBuilder() {
        return new BoomButtonBuilder().normalText(SELLER_MENU[sellerCount++ % SELLER_MENU.length]);
    }

    /** The cattle expense menu. */
    public static BoomButtonBuilder buildExpenseMenu() {
        return new BoomButtonBuilder().normalText(EXPENSE_MENU[expenseCount++ % EXPENSE_MENU.length]);
    }
}
