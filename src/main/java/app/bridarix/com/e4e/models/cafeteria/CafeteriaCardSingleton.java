/*
 * Process-wide static holder: null until setCafeteriaCard runs, overwritten by each later call,
 * and lost when the process ends.
 */
package app.bridarix.com.e4e.models.cafeteria;

/**
 * The last card loaded, for the receipt screen.
 */
public class CafeteriaCardSingleton {
    private static CafeteriaCard cafeteriaCard;

    public static CafeteriaCard getCafeteriaCard() {
        return cafeteriaCard;
    }

    public static void setCafeteriaCard(CafeteriaCard cafeteriaCard) {
        CafeteriaCardSingleton.cafeteriaCard = cafeteriaCard;
    }
}
