package j0;

/**
 * Stand-in for FontsContractCompat.FontFamilyResult: status code and fonts.
 */
public class g_2 {
    public final int status;
    public final h_2[] fonts;

    public g_2(int status, h_2[] fonts) {
        this.status = status;
        this.fonts = fonts;
    }
}
