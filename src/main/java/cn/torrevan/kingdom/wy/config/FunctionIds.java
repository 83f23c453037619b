/*
 * Holds the function ids that ApiRequests sends as the "funcid" parameter to choose which back-end
 * operation a request runs. The fields are public and static but not final, so any code can read
 * them. A reassignment would change the id sent by every later request that reads that field.
 */
package cn.torrevan.kingdom.wy.config;

public class FunctionIds {
    /**
     * Every field except the two login ids is named after its own value, so the name adds nothing
     * beyond the digits.
     */
    public static String funcIdCode9001201 = "9001201";
    public static String funcIdCode1301105 = "1301105";
    public static String funcIdCode1601206 = "1601206";
    public static String funcIdCode1601207 = "1601207";
    public static String funcIdCode1601208 = "1601208";
    public static String funcIdCode1301101 = "1301101";
    public static String funcIdCode9001401 = "9001401";
    public static String funcIdCode1401104 = "1401104";
    public static String funcIdCode6001406 = "6001406";
    /**
     * Read by ApiRequests.login, which sends it together with type "1".
     */
    public static String loginFuncId = "5001101";
    /**
     * Read by ApiRequests.loginWithPassword, which sends it with the mobile and pwd parameters.
     */
    public static String passwordLoginFuncId = "5001102";
    public static String funcIdCode5001111 = "5001111";
    public static String funcIdCode7001205 = "7001205";
    public static String funcIdCode6001105 = "6001105";
    public static String funcIdCode6001113 = "6001113";
    public static String funcIdCode6001106 = "6001106";
    public static String funcIdCode6001104 = "6001104";
    public static String funcIdCode6001205 = "6001205";
    public static String funcIdCode6001401 = "6001401";

    public static String funcIdCode7001105 = "7001105";
    public static String funcIdCode4002006 = "4002006";

    public static String funcIdCode4002105 = "4002105";
    public static String funcIdCode5001203 = "5001203";
    public static String funcIdCode5001202 = "5001202";
    public static String funcIdCode1101401 = "1101401";
    public static String funcIdCode1101402 = "1101402";
    public static String funcIdCode1101403 = "1101403";
    public static String funcIdCode1201005 = "1201005";
    public static String funcIdCode1201004 = "1201004";
    public static String funcIdCode1201201 = "1201201";
    public static String funcIdCode1101201 = "1101201";
    public static String funcIdCode1201203 = "1201203";
    public static String funcIdCode9001505 = "9001505";
    public static String funcIdCode9001601 = "9001601";
    public static String funcIdCode1101105 = "1101105";
}
