/*
 * Names the preferences file shared by AppDataCenter and SESSION.
 */
package appcore.utility;

public class UserAppConst {
    public static final String USER_DATA = "user_data";
}
